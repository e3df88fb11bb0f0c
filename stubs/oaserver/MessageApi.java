/*
 * Part of the OA server stand-in (see OaServer): the requests of the messages area, computed from
 * the state that seed/messages.json starts.
 */
package oaserver;

class MessageApi {

    void register(OaServer server) {
    }
}
