/*
 * Part of the OA server stand-in (see OaServer): the requests of the notices area, computed from
 * the state that seed/notices.json starts.
 */
package oaserver;

class NoticeApi {

    void register(OaServer server) {
    }
}
