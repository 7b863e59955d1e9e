package schoolserver;

/**
 * Stands in for the school's server: the day's attendance of a class.
 */
class AttendanceApi {

    static void register(SchoolServer s) {
    }
}
