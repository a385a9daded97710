/*
 * Part of the stand-in server (see StubServer): the course map service of coursemaps.example, the sync service and the two outside search services.
 */
package server;

class CourseServices {

    static void register() {
    }
}
