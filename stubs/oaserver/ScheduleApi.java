/*
 * Part of the OA server stand-in (see OaServer): the requests of the schedules area, computed from
 * the state that seed/schedules.json starts.
 */
package oaserver;

class ScheduleApi {

    void register(OaServer server) {
    }
}
