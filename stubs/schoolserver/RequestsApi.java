package schoolserver;

/**
 * Stands in for the school's server: parents' instructions, absence letters and medicine requests, and their confirmation.
 */
class RequestsApi {

    static void register(SchoolServer s) {
    }
}
