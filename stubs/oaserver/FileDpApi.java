/*
 * Part of the OA server stand-in (see OaServer): the requests of the filedp area, computed from
 * the state that seed/filedp.json starts.
 */
package oaserver;

class FileDpApi {

    void register(OaServer server) {
    }
}
