/*
 * Part of the stand-in server (see StubServer): the member and clubhouse services of host service.example and the GET handlers beside them.
 */
package server;

class MemberServices {

    static void register() {
    }
}
