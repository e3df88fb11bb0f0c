/*
 * Part of the OA server stand-in (see OaServer): the requests of the documents area, computed from
 * the state that seed/documents.json starts.
 *
 * The state (all in server.state):
 * - documents: {recordId (one number space for received and sent), typeId 0 received | 1 sent, title}
 *   received: receiveDocumentId (= recordId), sendDocNum (来文号), docTypeId (a docTypes value),
 *     sendUnitName, sendDate (yyyy-MM-dd), documentId (the sent document it came from, if any)
 *   sent: docKind (a docKinds value), organGenerationWordId (a generationWords value), docYear, docNum
 *     (sendDocNum = word〔docYear〕docNum号, empty while docNum is 0), createPersonId, createPersonName,
 *     draftDate, documentId (0 until it is sent out; then the key of its signIns)
 * - tasks: {taskId "t..", recordId, stepName, organId, userId (0: a task of the whole organ, to claim),
 *   state todo | done, arriveDate, dealTime, prevName, preAssignee (the step and person it came from)}
 * - readTasks: {taskId "r..", recordId, organId, userId, state waitRead | read, arriveDate, readDate,
 *   prevName, preAssignee (the step and person that sent it for reading)}
 * - signIns: {id, documentId, receiveDocumentId, recUnitId, recUnitName, signed, receiveDate (when signed)}:
 *   a document received by a unit; a document_receiver of that unit signs it in.
 * - favorites: {id, userId, docId, docName, type RECEIVE | SEND, createDate}
 * - docTypes, generationWords, docKinds: {text, value}, the option lists of the search dialog.
 * The form and the workflow of a document are DocumentFlowApi's.
 * A person sees the tasks of the organ they work in now. A document's current step is the step of
 * its todo tasks, "办结" once all its tasks are done, "待签收" before it has any.
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DocumentApi {
    private OaServer server;

    void register(OaServer server) {
        this.server = server;
        server.action("get_document_deal", request -> OaServer.ok(OaServer.page(
                deal(request.session, request.intParam("typeId", 0), request.param("state")), request, 10)));
        server.action("get_document_handled", request -> {
            List<JsonObject> rows = handled(request.session, request.intParam("typeId", 0));
            rows.removeIf(row -> !matches(row, request));
            return OaServer.ok(OaServer.page(rows, request, 10));
        });
        server.action("get_document_sended", request -> OaServer.ok(OaServer.page(sended(request.session), request, 10)));
        server.action("get_sign_rec", request -> OaServer.ok(OaServer.page(
                signRec(request.session, Boolean.parseBoolean(request.param("isSign"))), request, 10)));
        server.path("/getDocTypeOptions", request -> OaServer.ok(server.array("docTypes")));
        server.path("/getGenerationWordOptions", request -> OaServer.ok(server.array("generationWords")));
        server.path("/getDocKindOptions", request -> OaServer.ok(server.array("docKinds")));
        server.action("save_doc_collect", request -> {
            int userId = request.session.userId();
            for (JsonObject favorite : rows("favorites")) {
                if (favorite.get("userId").getAsInt() == userId && str(favorite, "docId").equals(request.param("docId"))
                        && str(favorite, "type").equals(request.param("type"))) {
                    return OaServer.fail("已收藏过该公文");
                }
            }
            JsonObject favorite = new JsonObject();
            favorite.addProperty("id", server.nextId("favorites", "id"));
            favorite.addProperty("userId", userId);
            favorite.addProperty("docId", request.intParam("docId", 0));
            favorite.addProperty("docName", request.param("docName"));
            favorite.addProperty("type", request.param("type"));
            favorite.addProperty("createDate", OaServer.now());
            server.array("favorites").add(favorite);
            return OaServer.ok(null);
        });
        server.action("get_doc_collect_page", request -> {
            List<JsonObject> rows = rows("favorites");
            rows.removeIf(favorite -> favorite.get("userId").getAsInt() != request.session.userId());
            rows.sort(Comparator.comparing((JsonObject favorite) -> favorite.get("id").getAsInt()).reversed());
            return OaServer.ok(OaServer.page(rows, request, 15));
        });
        server.action("delete_doc_collect", request -> {
            for (JsonObject favorite : rows("favorites")) {
                if (str(favorite, "id").equals(request.param("id")) && favorite.get("userId").getAsInt() == request.session.userId()) {
                    server.array("favorites").remove(favorite);
                    return OaServer.ok(null);
                }
            }
            return OaServer.fail("该收藏不存在");
        });
        server.counters.put("unsigned", session -> signRec(session, false).size());
        server.counters.put("deal", session -> deal(session, 0, "").size() + deal(session, 1, "").size());
        server.counters.put("read", session -> deal(session, 0, "waitRead").size() + deal(session, 1, "waitRead").size());
        server.counters.put("dealRead", session -> deal(session, 0, "read").size() + deal(session, 1, "read").size());
        server.counters.put("dealt", session -> handled(session, 0).size() + handled(session, 1).size());
        server.counters.put("sent", session -> sended(session).size());
        new DocumentFlowApi(server, this).register();
    }

    /** The to-do tasks (no state) or the read tasks in the state, of the person's organ, newest first. */
    private List<JsonObject> deal(OaServer.Session session, int typeId, String state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : rows(state.isEmpty() ? "tasks" : "readTasks")) {
            JsonObject doc = document(task.get("recordId").getAsInt());
            int userId = task.get("userId").getAsInt();
            if (doc.get("typeId").getAsInt() == typeId && task.get("organId").getAsInt() == session.organId
                    && str(task, "state").equals(state.isEmpty() ? "todo" : state)
                    && (userId == session.userId() || userId == 0 && state.isEmpty())) {
                JsonObject row = view(doc);
                for (String field : new String[]{"taskId", "arriveDate", "prevName", "preAssignee"}) {
                    row.addProperty(field, str(task, field));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "arriveDate")).reversed());
        return rows;
    }

    /** The documents of the type that the person has handled a task of, in this organ, latest first. */
    private List<JsonObject> handled(OaServer.Session session, int typeId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : rows("documents")) {
            String dealTime = dealTime(doc, session);
            if (doc.get("typeId").getAsInt() == typeId && !dealTime.isEmpty()) {
                JsonObject row = view(doc);
                row.addProperty("dealTime", dealTime);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "dealTime")).reversed());
        return rows;
    }

    /** The sent documents that the person drafted and that have been sent out. */
    private List<JsonObject> sended(OaServer.Session session) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : rows("documents")) {
            if (doc.get("typeId").getAsInt() == 1 && doc.get("documentId").getAsInt() > 0
                    && doc.get("createPersonId").getAsInt() == session.userId()) {
                JsonObject row = view(doc);
                row.addProperty("dealTime", dealTime(doc, null));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "draftDate")).reversed());
        return rows;
    }

    /** When the document's tasks were last handled: by the session's person in its organ, or by anyone. */
    private String dealTime(JsonObject doc, OaServer.Session session) {
        String dealTime = "";
        for (JsonObject task : rows("tasks")) {
            if (task.get("recordId").equals(doc.get("recordId")) && str(task, "state").equals("done")
                    && (session == null || task.get("userId").getAsInt() == session.userId() && task.get("organId").getAsInt() == session.organId)
                    && str(task, "dealTime").compareTo(dealTime) > 0) {
                dealTime = str(task, "dealTime");
            }
        }
        return dealTime;
    }

    /** The documents received by the unit of the person's organ, signed in or not; none for a non-receiver. */
    private List<JsonObject> signRec(OaServer.Session session, boolean signed) {
        List<JsonObject> rows = new ArrayList<>();
        boolean receiver = session.person.getAsJsonArray("roles").toString().contains("\"document_receiver\"");
        for (JsonObject signIn : rows("signIns")) {
            if (receiver && signIn.get("recUnitId").equals(session.organ().get("unitId")) && signIn.get("signed").getAsBoolean() == signed) {
                JsonObject row = view(document(signIn.get("receiveDocumentId").getAsInt()));
                if (signed) {
                    row.addProperty("receiveDate", str(signIn, "receiveDate"));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "sendDate")).reversed());
        return rows;
    }

    /** The document as the lists read it: its own fields and the ones computed from the state. */
    JsonObject view(JsonObject doc) {
        JsonObject row = doc.deepCopy();
        int recordId = doc.get("recordId").getAsInt();
        row.addProperty("docTitle", str(doc, "title"));
        List<String> steps = new ArrayList<>();
        boolean started = false;
        for (JsonObject task : rows("tasks")) {
            if (task.get("recordId").getAsInt() == recordId) {
                started = true;
                if (str(task, "state").equals("todo") && !steps.contains(str(task, "stepName"))) {
                    steps.add(str(task, "stepName"));
                }
            }
        }
        String step = !steps.isEmpty() ? String.join(",", steps) : started ? "办结" : "待签收";
        row.addProperty("curStep", step);
        row.addProperty("curActivityName", step);
        if (doc.get("typeId").getAsInt() == 0) {
            row.addProperty("docTypeName", text("docTypes", str(doc, "docTypeId")));
        } else {
            row.addProperty("sendDocId", recordId);
            row.addProperty("sendDocNum", doc.get("docNum").getAsInt() == 0 ? ""
                    : text("generationWords", str(doc, "organGenerationWordId")) + "〔" + str(doc, "docYear") + "〕" + str(doc, "docNum") + "号");
        }
        return row;
    }

    /** The search dialog's filters: an empty field leaves its filter out; the dates bound the handling day. */
    private static boolean matches(JsonObject row, OaServer.Request request) {
        String day = str(row, "dealTime").length() < 10 ? "" : str(row, "dealTime").substring(0, 10);
        return str(row, "docTitle").contains(request.param("docTitle"))
                && str(row, "sendDocNum").contains(request.param(request.params.containsKey("docNo") ? "docNo" : "docNum"))
                && str(row, "sendDate").startsWith(request.param("sendYear"))
                && is(request.param("docYear"), str(row, "docYear"))
                && is(request.param("docTypeId"), str(row, "docTypeId"))
                && is(request.param("docKind"), str(row, "docKind"))
                && is(request.param("organGenerationWordId"), str(row, "organGenerationWordId"))
                && (request.param("startDate").isEmpty() || day.compareTo(date(request.param("startDate"))) >= 0)
                && (request.param("endDate").isEmpty() || day.compareTo(date(request.param("endDate"))) <= 0);
    }

    private static boolean is(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    /** The app's dates come as yyyy-M-d. */
    private static String date(String text) {
        return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
    }

    JsonObject document(int recordId) {
        return server.find("documents", "recordId", recordId);
    }

    private String text(String options, String value) {
        JsonObject option = server.find(options, "value", value);
        return option == null ? "" : str(option, "text");
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.array(name)) {
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
