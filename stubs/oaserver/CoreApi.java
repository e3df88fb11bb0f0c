/*
 * Part of the OA server stand-in (see OaServer): login, logout, the person's organs and the
 * switch between them, the to-do counts and the roles.
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

class CoreApi {

    void register(OaServer server) {
        server.path("/checkLogin", request -> {
            JsonObject person = server.find("persons", "uid", request.param("uid"));
            if (person == null || !person.get("password").getAsString().equals(request.param("password"))) {
                return OaServer.fail("用户名或密码错误");
            }
            server.login(request, person);
            return OaServer.ok(personData(request.session));
        });
        server.path("/logout", request -> {
            server.endSession(request);
            return OaServer.ok(null);
        });
        server.path("/getAllPersons4CurrentUser", request -> {
            JsonArray organs = new JsonArray();
            for (JsonElement organ : request.session.person.getAsJsonArray("organs")) {
                JsonObject row = new JsonObject();
                row.add("organId", organ.getAsJsonObject().get("organId"));
                row.add("organName", organ.getAsJsonObject().get("organName"));
                organs.add(row);
            }
            return OaServer.ok(organs);
        });
        server.path("/switchOrgan", request -> {
            int organId = request.intParam("organId", 0);
            for (JsonElement organ : request.session.person.getAsJsonArray("organs")) {
                if (organ.getAsJsonObject().get("organId").getAsInt() == organId) {
                    request.session.organId = organId;
                    return OaServer.ok(personData(request.session));
                }
            }
            return OaServer.fail("没有该部门");
        });
        server.path("/waitCount", request -> {
            JsonObject counts = new JsonObject();
            for (java.util.Map.Entry<String, Function<OaServer.Session, Integer>> counter : server.counters.entrySet()) {
                counts.addProperty(counter.getKey(), counter.getValue().apply(request.session));
            }
            return OaServer.ok(counts);
        });
        server.action("get_has_role", request -> {
            JsonObject roles = new JsonObject();
            JsonArray held = request.session.person.getAsJsonArray("roles");
            for (String code : request.param("roleCodes").split(",")) {
                if (!code.isEmpty()) {
                    roles.addProperty(code, held.contains(new com.google.gson.JsonPrimitive(code)));
                }
            }
            return OaServer.ok(roles);
        });
    }

    /** The person as the login and the switch answer it: the person in the session's organ. */
    static JsonObject personData(OaServer.Session session) {
        JsonObject organ = session.organ();
        JsonObject data = new JsonObject();
        data.add("userId", session.person.get("userId"));
        data.add("uid", session.person.get("uid"));
        data.add("personName", session.person.get("personName"));
        data.addProperty("organId", session.organId);
        data.add("organName", organ.get("organName"));
        data.add("unitId", organ.get("unitId"));
        data.add("unitName", organ.get("unitName"));
        return data;
    }
}
