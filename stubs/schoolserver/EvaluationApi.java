package schoolserver;

/**
 * Stands in for the school's server: the template phrases and the daily evaluations of a class's kids.
 */
class EvaluationApi {

    static void register(SchoolServer s) {
    }
}
