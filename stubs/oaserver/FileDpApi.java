/*
 * Part of the OA server stand-in (see OaServer): the requests of the filedp area, computed from
 * the state that seed/filedp.json starts: sent files ("sentFiles"), their received copies, one per
 * receiver ("recFiles": read or not, reply) and the uploaded attachments ("attachments").
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class FileDpApi {

    void register(OaServer server) {
        server.counters.put("email", session -> {
            int count = 0;
            for (JsonObject rec : received(server, session.userId())) {
                count += 1 - rec.get("isRead").getAsInt();
            }
            return count;
        });
        server.action("get_filedp", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : received(server, request.session.userId())) {
                JsonObject row = row(server, server.find("sentFiles", "sendId", rec.get("sendId")));
                row.add("recFileId", rec.get("recFileId"));
                row.add("isRead", rec.get("isRead"));
                rows.add(0, row);
            }
            return OaServer.ok(OaServer.page(rows, request, 15));
        });
        server.action("get_send_filedp", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement file : server.array("sentFiles")) {
                if (file.getAsJsonObject().get("userId").getAsInt() == request.session.userId()) {
                    rows.add(0, row(server, file.getAsJsonObject()));
                }
            }
            return OaServer.ok(OaServer.page(rows, request, 15));
        });
        server.action("get_filedp_show", request -> {
            JsonObject rec = own(server, request, "recFileId");
            if (rec == null) {
                rec = own(server, request, "sendId");
            }
            if (rec == null) {
                return OaServer.fail("文件不存在");
            }
            rec.addProperty("isRead", 1);
            return OaServer.ok(detail(server, server.find("sentFiles", "sendId", rec.get("sendId"))));
        });
        server.action("get_send_filedp_show", request -> {
            JsonObject file = server.find("sentFiles", "sendId", request.param("sendId"));
            if (file == null || file.get("userId").getAsInt() != request.session.userId()) {
                return OaServer.fail("文件不存在");
            }
            return OaServer.ok(detail(server, file));
        });
        server.action("recReply", request -> {
            JsonObject rec = own(server, request, "recFileId");
            String reply = request.param("replyContent");
            if (rec == null) {
                return OaServer.fail("文件不存在");
            }
            if (reply.isEmpty() || reply.length() > 400) {
                return OaServer.fail("回复内容应为1到400字");
            }
            rec.addProperty("replyContent", reply);
            rec.addProperty("replyDate", OaServer.now());
            return OaServer.ok(null);
        });
        server.action("forwardFile", request -> {
            JsonObject file = server.find("sentFiles", "sendId", request.param("sendId"));
            JsonArray receivers = array(request.param("receivers"));
            if (file == null) {
                return OaServer.fail("文件不存在");
            }
            if (receivers.size() == 0) {
                return OaServer.fail("收件人不能为空");
            }
            deliver(server, request.session, file, receivers);
            return OaServer.ok(null);
        });
        server.path("/uploadAttachment", request -> {
            JsonArray data = new JsonArray();
            for (OaServer.Upload upload : request.files.values()) {
                int id = server.nextId("attachments", "attachmentId");
                String name = upload.fileName;
                // an ASCII path that keeps the extension: the download names its file after it
                String path = "filedp/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                JsonObject attach = new JsonObject();
                attach.addProperty("attachmentId", id);
                attach.addProperty("fileName", name);
                attach.addProperty("filePath", path);
                attach.addProperty("fileSize", upload.content.length);
                server.files.put(path, upload.content);
                server.array("attachments").add(attach);
                data.add(attach);
            }
            return data.size() == 0 ? OaServer.fail("没有上传的文件") : OaServer.ok(data);
        });
        server.action("send_file", request -> {
            JsonArray receivers = array(request.param("receiversStr"));
            if (receivers.size() == 0) {
                return OaServer.fail("请选择收件人");
            }
            if (request.param("fileTitle").trim().isEmpty()) {
                return OaServer.fail("标题不能为空");
            }
            JsonArray attachs = new JsonArray();
            for (JsonElement sent : array(request.param("attachmentsStr"))) {
                JsonObject attach = server.find("attachments", "attachmentId", sent.getAsJsonObject().get("attachmentId"));
                if (attach != null) {
                    attachs.add(attach);
                }
            }
            JsonObject file = new JsonObject();
            file.addProperty("sendId", server.nextId("sentFiles", "sendId"));
            file.addProperty("userId", request.session.userId());
            file.addProperty("fileTitle", request.param("fileTitle"));
            file.addProperty("detailInfo", request.param("detailInfo"));
            file.add("createPersonName", request.session.person.get("personName"));
            file.add("createUnitName", request.session.organ().get("unitName"));
            file.addProperty("sendDate", OaServer.now());
            file.add("attachs", attachs);
            server.array("sentFiles").add(file);
            deliver(server, request.session, file, receivers);
            return OaServer.ok(null);
        });
    }

    /** Each receiver gets an unread copy of the file and a message pointing at it. */
    private static void deliver(OaServer server, OaServer.Session session, JsonObject file, JsonArray receivers) {
        for (JsonElement receiver : receivers) {
            int userId = receiver.getAsJsonObject().get("userId").getAsInt();
            JsonObject rec = new JsonObject();
            rec.addProperty("recFileId", server.nextId("recFiles", "recFileId"));
            rec.add("sendId", file.get("sendId"));
            rec.addProperty("userId", userId);
            rec.add("personName", receiver.getAsJsonObject().get("name"));
            rec.addProperty("isRead", 0);
            server.array("recFiles").add(rec);
            JsonObject params = new JsonObject();
            params.addProperty("action", "get_filedp_show");
            params.add("recFileId", rec.get("recFileId"));
            params.add("sendId", file.get("sendId"));
            params.addProperty("typeId", 0);
            String sender = session.person.get("personName").getAsString();
            server.message(userId, "fileDP", file.get("fileTitle").getAsString(), sender + "发来文件：" + file.get("fileTitle").getAsString(), sender, params);
        }
    }

    private static List<JsonObject> received(OaServer server, int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement rec : server.array("recFiles")) {
            if (rec.getAsJsonObject().get("userId").getAsInt() == userId) {
                list.add(rec.getAsJsonObject());
            }
        }
        return list;
    }

    /** The person's received copy whose field equals the request's, or null. */
    private static JsonObject own(OaServer server, OaServer.Request request, String field) {
        for (JsonObject rec : received(server, request.session.userId())) {
            if (rec.get(field).getAsString().equals(request.param(field))) {
                return rec;
            }
        }
        return null;
    }

    /** A list row of the file: sendId, title, sender, sender's unit, date and receivers. */
    private static JsonObject row(OaServer server, JsonObject file) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"sendId", "fileTitle", "createPersonName", "createUnitName", "sendDate"}) {
            row.add(field, file.get(field));
        }
        row.addProperty("recFileId", 0);
        row.addProperty("isRead", 1);
        row.addProperty("recPersonNames", receiverNames(server, file));
        return row;
    }

    private static JsonObject detail(OaServer server, JsonObject file) {
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"fileTitle", "createPersonName", "sendDate", "detailInfo", "attachs"}) {
            detail.add(field, file.get(field));
        }
        detail.addProperty("recPersonNames", receiverNames(server, file));
        return detail;
    }

    private static String receiverNames(OaServer server, JsonObject file) {
        List<String> names = new ArrayList<>();
        for (JsonElement rec : server.array("recFiles")) {
            if (rec.getAsJsonObject().get("sendId").equals(file.get("sendId"))) {
                names.add(rec.getAsJsonObject().get("personName").getAsString());
            }
        }
        return String.join(",", names);
    }

    private static JsonArray array(String json) {
        try {
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
