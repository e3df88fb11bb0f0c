/*
 * Part of the OA server stand-in (see OaServer): the requests of the notices area, computed from
 * the state that seed/notices.json starts: the categories, the notices and announcements, and each
 * person's receipts of them (read, replied, the reply).
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class NoticeApi {

    void register(OaServer server) {
        server.counters.put("notice", session -> unread(server, session.userId(), null));
        server.action("get_notice", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : server.array("noticeCategories")) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                category.addProperty("unReadNum", unread(server, request.session.userId(), category.get("code").getAsString()));
                list.add(category);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return OaServer.ok(data);
        });
        server.action("get_notice_list", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : receipts(server, request.param("code"))) {
                JsonObject receipt = element.getAsJsonObject();
                if (receipt.get("userId").getAsInt() == request.session.userId() && receipt.get("code").getAsString().equals(request.param("code"))) {
                    rows.add(row(server, receipt));
                }
            }
            rows.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
            return OaServer.ok(OaServer.page(rows, request, 10));
        });
        server.action("get_notice_show", request -> {
            String code = request.param("code");
            int received = request.intParam("receivedId", 0);
            for (JsonElement element : receipts(server, code)) {
                JsonObject receipt = element.getAsJsonObject();
                if (receipt.get("userId").getAsInt() == request.session.userId() && receipt.get("infoId").getAsInt() == request.intParam("id", 0)
                        && (received == 0 || receipt.get("receivedId").getAsInt() == received)) {
                    receipt.addProperty("isRead", 1);
                    JsonObject data = row(server, receipt);
                    JsonObject info = info(server, receipt);
                    for (String field : new String[]{"createUnitName", "createOrganName", "docPath", "content", "attachs"}) {
                        if (info.has(field)) {
                            data.add(field, info.get(field));
                        }
                    }
                    data.addProperty("hasDoc", info.has("docPath") ? 1 : 0);
                    if (!data.has("attachs")) {
                        data.add("attachs", new JsonArray());
                    }
                    return OaServer.ok(data);
                }
            }
            return OaServer.fail("该通知不存在");
        });
        OaServer.Handler reply = request -> {
            JsonObject receipt = ownReceipt(server, request);
            if (receipt == null) {
                return OaServer.fail("该通知不存在");
            }
            JsonObject row = row(server, receipt);
            if (row.get("isInvalid").getAsInt() == 1 || row.get("isTakeBack").getAsInt() == 1 || row.get("isTimeOut").getAsInt() == 1) {
                return OaServer.fail("该通知不可回复");
            }
            if (request.path.endsWith("meetingReply")) {
                receipt.addProperty("isAttend", request.intParam("isAttend", 0));
            } else if (request.param("replyDesc").trim().isEmpty()) {
                return OaServer.fail("回复内容不能为空");
            }
            receipt.addProperty("isReply", 1);
            receipt.addProperty("replyDesc", request.param("replyDesc"));
            receipt.addProperty("replyDate", OaServer.now());
            return OaServer.ok(null);
        };
        server.path("/notice/meetingReply", reply);
        server.path("/notice/otherReply", reply);
        server.path("/notice/personalForward", request -> {
            JsonObject receipt = ownReceipt(server, request);
            if (receipt == null) {
                return OaServer.fail("该通知不存在");
            }
            JsonArray persons = request.param("personVOList").isEmpty() ? new JsonArray() : JsonParser.parseString(request.param("personVOList")).getAsJsonArray();
            if (persons.size() == 0) {
                return OaServer.fail("请选择接收人");
            }
            JsonObject info = info(server, receipt);
            for (JsonElement person : persons) {
                int userId = person.getAsJsonObject().get("userId").getAsInt();
                JsonObject copy = new JsonObject();
                copy.addProperty("receivedId", server.nextId("noticeReceipts", "receivedId"));
                copy.add("infoId", receipt.get("infoId"));
                copy.addProperty("userId", userId);
                copy.addProperty("code", "Notice_personal");
                copy.addProperty("isRead", 0);
                copy.addProperty("isReply", 0);
                copy.addProperty("forwardPersonName", request.session.person.get("personName").getAsString());
                server.array("noticeReceipts").add(copy);
                JsonObject params = new JsonObject();
                params.addProperty("action", "get_notice_show");
                params.add("id", copy.get("infoId"));
                params.add("receivedId", copy.get("receivedId"));
                params.add("code", copy.get("code"));
                params.addProperty("page_active", "notice_show");
                server.message(userId, "notice", info.get("title").getAsString(), "转发的通知",
                        request.session.person.get("personName").getAsString(), params);
            }
            return OaServer.ok(null);
        });
    }

    /** Announcements are told by their category's code. */
    private static boolean announce(String code) {
        return code.contains("Announce");
    }

    private static JsonArray receipts(OaServer server, String code) {
        return server.array(announce(code) ? "announceReceipts" : "noticeReceipts");
    }

    private static JsonObject info(OaServer server, JsonObject receipt) {
        return server.find(announce(receipt.get("code").getAsString()) ? "announcements" : "notices", "id", receipt.get("infoId").getAsInt());
    }

    /** The person's unread receipts, in one category or (code null) in all. */
    private static int unread(OaServer server, int userId, String code) {
        int count = 0;
        for (String list : new String[]{"noticeReceipts", "announceReceipts"}) {
            for (JsonElement element : server.array(list)) {
                JsonObject receipt = element.getAsJsonObject();
                if (receipt.get("userId").getAsInt() == userId && receipt.get("isRead").getAsInt() == 0
                        && (code == null || code.equals(receipt.get("code").getAsString()))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The session person's notice receipt named by the request's receivedId. */
    private static JsonObject ownReceipt(OaServer server, OaServer.Request request) {
        JsonObject receipt = server.find("noticeReceipts", "receivedId", request.intParam("receivedId", 0));
        return receipt != null && receipt.get("userId").getAsInt() == request.session.userId() ? receipt : null;
    }

    /** A list row: the notice's fields with the receipt's, and whether its reply time is over. */
    private static JsonObject row(OaServer server, JsonObject receipt) {
        JsonObject info = info(server, receipt);
        JsonObject row = new JsonObject();
        row.add("infoId", info.get("id"));
        for (String field : new String[]{"title", "noticeType", "createPersonName", "createDate", "hasReplyLimit", "isInvalid", "isTakeBack", "isByHw"}) {
            row.add(field, info.has(field) ? info.get(field) : new com.google.gson.JsonPrimitive(0));
        }
        for (String field : new String[]{"receivedId", "code", "isRead", "isReply", "isForward", "replyDesc"}) {
            if (receipt.has(field)) {
                row.add(field, receipt.get(field));
            }
        }
        boolean late = info.has("replyLimitDate") && info.get("replyLimitDate").getAsString().compareTo(OaServer.now()) < 0;
        row.addProperty("isTimeOut", row.get("hasReplyLimit").getAsInt() == 1 && late ? 1 : 0);
        return row;
    }
}
