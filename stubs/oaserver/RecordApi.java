/*
 * Part of the OA server stand-in (see OaServer): the requests of the records area, computed from
 * the state that seed/records.json starts: the work log categories, the logs with their leaders'
 * opinions, and who leads whom (a leader reviews the logs of the people they lead).
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RecordApi {

    void register(OaServer server) {
        server.action("get_worklog", request -> {
            JsonObject data = new JsonObject();
            data.add("list", server.array("worklogCategories"));
            return OaServer.ok(data);
        });
        server.action("get_worklog_person", request -> OaServer.ok(OaServer.page(logs(server, request, false), request, 10)));
        server.action("get_worklog_audit", request -> OaServer.ok(OaServer.page(logs(server, request, true), request, 10)));
        server.action("get_worklog_show", request -> {
            JsonObject log = server.find("worklogs", "wlId", request.param("wlId"));
            if (log == null) {
                return OaServer.fail("日志不存在");
            }
            JsonObject data = new JsonObject();
            data.add("wleo", log);
            return OaServer.ok(data);
        });
        server.action("save_approve", request -> {
            JsonObject log = server.find("worklogs", "wlId", request.param("wlId"));
            if (log == null || request.param("desc").trim().isEmpty()) {
                return OaServer.fail(log == null ? "日志不存在" : "批示内容不能为空");
            }
            JsonObject opinion = new JsonObject();
            opinion.addProperty("userId", request.session.userId());
            opinion.add("name", request.session.person.get("personName"));
            opinion.addProperty("desc", request.param("desc"));
            opinion.addProperty("createDate", OaServer.now());
            log.getAsJsonArray("leaderOpinion").add(opinion);
            return OaServer.ok(true);
        });
        server.action("get_title", request -> {
            JsonObject category = server.find("worklogCategories", "id", request.param("wlcId"));
            return OaServer.ok(request.session.person.get("personName").getAsString() + " " + OaServer.now().substring(0, 10)
                    + " " + (category == null ? "工作日志" : category.get("title").getAsString()));
        });
        // One log a day in each category: a second one is answered with data false.
        server.action("save_worklog", request -> {
            int wlcId = request.intParam("wlcId", 0);
            for (JsonElement element : server.array("worklogs")) {
                JsonObject log = element.getAsJsonObject();
                if (log.get("userId").getAsInt() == request.session.userId() && log.get("wlcId").getAsInt() == wlcId
                        && log.get("createDate").getAsString().startsWith(OaServer.now().substring(0, 10))) {
                    return OaServer.ok(false);
                }
            }
            JsonObject log = new JsonObject();
            log.addProperty("wlId", server.nextId("worklogs", "wlId"));
            log.addProperty("wlcId", wlcId);
            log.addProperty("userId", request.session.userId());
            log.add("recorder", request.session.person.get("personName"));
            log.addProperty("title", request.param("title"));
            log.addProperty("achievement", request.param("desc"));
            log.addProperty("createDate", OaServer.now());
            log.add("leaderOpinion", new com.google.gson.JsonArray());
            server.array("worklogs").add(log);
            return OaServer.ok(true);
        });
        // The logs waiting for the person's opinion.
        server.counters.put("worklog", session -> {
            int count = 0;
            for (JsonElement element : server.array("worklogs")) {
                JsonObject log = element.getAsJsonObject();
                boolean waiting = leads(server, session.userId(), log.get("userId").getAsInt());
                for (JsonElement opinion : log.getAsJsonArray("leaderOpinion")) {
                    waiting &= opinion.getAsJsonObject().get("userId").getAsInt() != session.userId();
                }
                count += waiting ? 1 : 0;
            }
            return count;
        });
    }

    /** The logs in category wlcId, newest first: the person's own, or those of the people they lead. */
    private static List<JsonElement> logs(OaServer server, OaServer.Request request, boolean audit) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement element : server.array("worklogs")) {
            JsonObject log = element.getAsJsonObject();
            int author = log.get("userId").getAsInt();
            if (log.get("wlcId").getAsInt() == request.intParam("wlcId", 0)
                    && (audit ? leads(server, request.session.userId(), author) : author == request.session.userId())) {
                rows.add(log);
            }
        }
        rows.sort(Comparator.comparing((JsonElement log) -> log.getAsJsonObject().get("createDate").getAsString()).reversed());
        return rows;
    }

    private static boolean leads(OaServer server, int leaderId, int userId) {
        for (JsonElement element : server.array("worklogLeaders")) {
            JsonObject pair = element.getAsJsonObject();
            if (pair.get("leaderId").getAsInt() == leaderId && pair.get("userId").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }
}
