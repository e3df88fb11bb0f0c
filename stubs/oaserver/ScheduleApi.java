/*
 * Part of the OA server stand-in (see OaServer): the requests of the schedules area, computed from
 * the state that seed/schedules.json starts: each person's schedules, dates kept as yyyy-MM-dd HH:mm.
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class ScheduleApi {

    void register(OaServer server) {
        // The person's schedules, the latest start first.
        server.action("get_scheduler", request -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement element : server.array("schedules")) {
                if (element.getAsJsonObject().get("userId").getAsInt() == request.session.userId()) {
                    rows.add(element);
                }
            }
            rows.sort(Comparator.comparing((JsonElement row) -> row.getAsJsonObject().get("startDate").getAsString()).reversed());
            return OaServer.ok(OaServer.page(rows, request, 10));
        });
        // The app sends the dates unpadded, as y-M-d H:m.
        server.action("save_scheduler", request -> {
            SimpleDateFormat in = new SimpleDateFormat("y-M-d H:m", Locale.CHINA);
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            in.setLenient(false);
            JsonObject schedule = new JsonObject();
            try {
                schedule.addProperty("startDate", out.format(in.parse(request.param("startDate"))));
                schedule.addProperty("endDate", out.format(in.parse(request.param("endDate"))));
            } catch (ParseException e) {
                return OaServer.fail("日期格式不正确");
            }
            schedule.addProperty("id", server.nextId("schedules", "id"));
            schedule.addProperty("userId", request.session.userId());
            schedule.addProperty("title", request.param("title"));
            schedule.addProperty("grade", request.intParam("grade", 0));
            schedule.addProperty("item", request.param("item"));
            schedule.addProperty("isPublic", request.intParam("isPublic", 0));
            server.array("schedules").add(schedule);
            return OaServer.ok(null);
        });
        // The person's schedules not yet ended.
        server.counters.put("scheduler", session -> {
            int count = 0;
            for (JsonElement element : server.array("schedules")) {
                JsonObject schedule = element.getAsJsonObject();
                if (schedule.get("userId").getAsInt() == session.userId()
                        && schedule.get("endDate").getAsString().compareTo(OaServer.now().substring(0, 16)) >= 0) {
                    count++;
                }
            }
            return count;
        });
    }
}
