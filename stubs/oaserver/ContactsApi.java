/*
 * Part of the OA server stand-in (see OaServer): the requests of the contacts area, computed from
 * the state that seed/contacts.json starts.
 */
package oaserver;

class ContactsApi {

    void register(OaServer server) {
    }
}
