package schoolserver;

/**
 * Stands in for the school's server: photo albums and their pictures.
 */
class AlbumApi {

    static void register(SchoolServer s) {
    }
}
