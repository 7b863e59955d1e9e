package schoolserver;

/**
 * Stands in for the school's server: the teacher's sent SMS and sent notifications.
 */
class HistoryApi {

    static void register(SchoolServer s) {
    }
}
