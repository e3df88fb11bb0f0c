/*
 * Part of the OA server stand-in (see OaServer): the requests of the documents area, computed from
 * the state that seed/documents.json starts.
 */
package oaserver;

class DocumentApi {

    void register(OaServer server) {
    }
}
