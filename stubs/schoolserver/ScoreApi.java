package schoolserver;

/**
 * Stands in for the school's server: the current term, subjects and the score tables.
 */
class ScoreApi {

    static void register(SchoolServer s) {
    }
}
