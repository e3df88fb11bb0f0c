/*
 * Part of the OA server stand-in (see OaServer): the requests of the records area, computed from
 * the state that seed/records.json starts.
 */
package oaserver;

class RecordApi {

    void register(OaServer server) {
    }
}
