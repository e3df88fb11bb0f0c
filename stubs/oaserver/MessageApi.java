/*
 * Part of the OA server stand-in (see OaServer): the requests of the messages area, computed from
 * the state that seed/messages.json starts: each message of a person's message centre, with the
 * request fields (params) that reading it answers.
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class MessageApi {

    void register(OaServer server) {
        // The person's messages, newest first, of the listed modules (all when none is listed)
        // whose title holds the text.
        server.action("use_handle_msg", request -> {
            List<String> modules = Arrays.asList(request.param("module").split(","));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : server.array("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("userId").getAsInt() == request.session.userId()
                        && (request.param("module").isEmpty() || modules.contains(message.get("module").getAsString()))
                        && message.get("title").getAsString().contains(request.param("title"))) {
                    JsonObject row = message.deepCopy();
                    row.remove("params");
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("createDate").getAsString())
                    .thenComparing(row -> row.get("id").getAsInt()).reversed());
            return OaServer.ok(OaServer.page(rows, request, 30));
        });
        server.action("read_msg", request -> {
            JsonObject message = server.find("messages", "id", request.param("id"));
            if (message == null || message.get("userId").getAsInt() != request.session.userId()) {
                return OaServer.fail("该消息不存在");
            }
            message.addProperty("messageStatus", 1);
            return OaServer.ok(message.get("params"));
        });
    }
}
