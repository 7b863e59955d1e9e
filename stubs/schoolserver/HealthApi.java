package schoolserver;

/**
 * Stands in for the school's server: the kids' heights, weights and general health records.
 */
class HealthApi {

    static void register(SchoolServer s) {
    }
}
