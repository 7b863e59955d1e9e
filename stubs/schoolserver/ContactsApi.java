package schoolserver;

/**
 * Stands in for the school's server: contacts: the class's parents and the school's teachers, a kid's record and its edit, notifications and SMS to parents.
 */
class ContactsApi {

    static void register(SchoolServer s) {
    }
}
