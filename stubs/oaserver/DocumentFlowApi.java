/*
 * Part of the OA server stand-in (see OaServer), registered by DocumentApi on the state it
 * describes: a document's form (get_document_show) and its handling workflow (/document/process/*),
 * the sign-in of a received document, the receiving units of a sent one (接收情况) and the next free
 * document numbers. Besides DocumentApi's state:
 * - steps: each kind's (typeId) steps in order; after the last comes the end, 办结. {id, typeId, name,
 *   opinion (the label of the opinion field the step writes), sign (that opinion may carry a
 *   handwritten signature), number (the step writes the document number), persons (the userIds preset
 *   to handle it), toOwner (handled, the document goes on to its owner, the handler of its first
 *   task), backTo (handled, it goes on to the last handler of that step id), beforeStep (it may be
 *   returned to the step before only)}
 * - documents: comments {step, content, dealPersonName, dealDate, useSignatureImg, signatureImgUri},
 *   attachList {caseId, fileName, fileSize, unit, uri under FILE_SERVER}; the number: received
 *   docTypeId, recYear, docNo; sent organGenerationWordId, docYear, docNum.
 * - tasks: finish (a parallel co-handler's task: it is only finished), waiting (serial: the receivers
 *   who get the step after it, one by one), limitDate, smsRemind, backReason; state ended (still open
 *   when another handler ended the process, 办结).
 * - signatures: {path: Base64 PNG}, the persons' signature images, served as files.
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static oaserver.DocumentApi.str;

class DocumentFlowApi {
    private static final String PROCESS = "/document/process/";
    private final OaServer server;
    private final DocumentApi documents;

    DocumentFlowApi(OaServer server, DocumentApi documents) {
        this.server = server;
        this.documents = documents;
    }

    void register() {
        for (Map.Entry<String, JsonElement> file : server.state.getAsJsonObject("signatures").entrySet()) {
            server.files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        server.action("get_document_show", this::show);
        server.action("receive_document_signIn", request -> {
            JsonObject signIn = unsigned(request.session, request.intParam("receiveDocumentId", 0));
            if (signIn == null) {
                return OaServer.fail("签收失败");
            }
            signIn.addProperty("signed", true);
            signIn.addProperty("receiveDate", OaServer.now());
            add("tasks", "t", documents.document(request.intParam("receiveDocumentId", 0)), str(steps(0).get(0), "name"),
                    receiver(0, request.session.organId), request, "签收");
            return OaServer.ok(null);
        });
        server.action("getRecSituationPagination", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject signIn : documents.rows("signIns")) {
                if (signIn.get("documentId").getAsInt() == request.intParam("documentId", -1)) {
                    JsonObject row = signIn.deepCopy();
                    row.add("recSituationId", signIn.get("id"));
                    row.addProperty("status", signIn.get("signed").getAsBoolean() ? "已签收" : "未签收");
                    row.addProperty("signSituation", str(signIn, "receiveDate"));
                    rows.add(row);
                }
            }
            return OaServer.ok(OaServer.page(rows, request, 15));
        });
        server.path("/document/sendDocument/getMaxDocNum", request ->
                OaServer.ok(nextNumber(request, 1, "organGenerationWordId", "docYear", "docNum", "sendDocId")));
        server.path("/document/receiveDocument/getMaxDocNo", request ->
                OaServer.ok(nextNumber(request, 0, "docTypeId", "recYear", "docNo", "receiveDocumentId")));

        server.path(PROCESS + "claimTask", request -> {
            JsonObject task = task(request, 0);
            if (task == null) {
                return OaServer.fail("该任务已被签收");
            }
            task.addProperty("userId", request.session.userId());
            return OaServer.ok(null);
        });
        server.path(PROCESS + "getActivity", request -> {
            JsonObject step = server.find("steps", "id", request.param("activityId"));
            if (step == null) {
                return OaServer.fail("环节不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("canAutoToOwner", step.has("toOwner") ? 1 : 0);
            data.addProperty("previousActivityId", step.has("backTo") ? step.get("backTo").getAsInt() : 0);
            return OaServer.ok(data);
        });
        server.path(PROCESS + "getDefaultHandler4NextActivity", request -> {
            JsonObject next = next(server.find("steps", "id", request.param("activityId")));
            JsonObject data = new JsonObject();
            if (next != null && next.has("persons") && next.getAsJsonArray("persons").size() == 1) {
                JsonObject activity = activity(next);
                data.add("receiver", activity.get("handlePersons"));
                data.add("nextActivity", activity);
                data.add("elementId", activity.get("elementId"));
                data.add("participation", activity.get("participation"));
                data.add("nextActivityName", next.get("name"));
                data.addProperty("canPeriodicAgent", 0);
            }
            return OaServer.ok(data);
        });
        server.path(PROCESS + "getNextActivities", request -> {
            JsonArray activities = new JsonArray();
            JsonObject next = next(server.find("steps", "id", request.param("elementId")));
            if (next != null) {
                activities.add(activity(next));
            }
            activities.add(activity(null));
            return OaServer.ok(activities);
        });
        process("processRun", (request, task) -> {
            JsonObject step = server.find("steps", "id", request.param("elementId"));
            List<JsonObject> receivers = receivers(request);
            if (step == null || receivers.isEmpty()) {
                return OaServer.fail("请选择下一环节及办理人");
            }
            return forward(request, task, str(step, "name"), receivers, request.param("transactType"));
        });
        process("processAutoToOwner", (request, task) -> next(step(task)) == null ? OaServer.fail("没有下一环节")
                : forward(request, task, str(next(step(task)), "name"), List.of(server.find("tasks", "recordId", task.get("recordId"))), "single"));
        process("processAutoToActivityHandler", (request, task) -> {
            JsonObject step = server.find("steps", "id", request.param("previousActivityId"));
            JsonObject last = step == null ? null : last(task, str(step, "name"));
            return last == null ? OaServer.fail("该环节无人办理过") : forward(request, task, str(step, "name"), List.of(last), "single");
        });
        process("processComplete", (request, task) -> {
            if (!request.param("elementId").isEmpty() && !request.param("elementId").equals("end")) {
                return OaServer.fail("请选择办结环节");
            }
            save(request, task);
            done(request, task);
            for (JsonObject other : documents.rows("tasks")) {
                if (other.get("recordId").equals(task.get("recordId")) && str(other, "state").equals("todo")) {
                    other.addProperty("state", "ended");
                }
            }
            return OaServer.ok(null);
        });
        process("taskFinish", (request, task) -> {
            save(request, task);
            done(request, task);
            return OaServer.ok(null);
        });
        server.path(PROCESS + "updateReadTask", request -> {
            JsonObject read = server.find("readTasks", "taskId", request.param("taskId"));
            if (read == null || read.get("userId").getAsInt() != request.session.userId() || !str(read, "state").equals("waitRead")) {
                return OaServer.fail("阅件不存在或已阅");
            }
            read.addProperty("state", "read");
            read.addProperty("readDate", OaServer.now());
            return OaServer.ok(null);
        });
        process("createReadTasks", (request, task) -> {
            for (JsonObject receiver : receivers(request)) {
                add("readTasks", "r", documents.document(task.get("recordId").getAsInt()), "", receiver, request, str(task, "stepName"))
                        .addProperty("smsRemind", "1".equals(request.param("smsRemind")));
            }
            return OaServer.ok(null);
        });
        process("getFallbackOptions", (request, task) -> {
            List<JsonObject> history = history(task);
            JsonArray options = new JsonArray();
            for (JsonObject done : history) {
                JsonObject option = new JsonObject();
                option.add("activityInstId", done.get("taskId"));
                option.addProperty("activityName", str(done, "stepName") + "（" + str(person(done.get("userId").getAsInt()), "personName") + "）");
                options.add(option);
            }
            JsonObject data = new JsonObject();
            data.addProperty("fallbackSet", history.isEmpty() ? "notAllow" : step(task).has("beforeStep") ? "beforeStep" : "allHistoryStep");
            data.add("fallbackOptions", options);
            return OaServer.ok(data);
        });
        process("fallBack", (request, task) -> {
            List<JsonObject> history = history(task);
            JsonObject back = request.param("actinstId").isEmpty() && !history.isEmpty() ? history.get(history.size() - 1)
                    : server.find("tasks", "taskId", request.param("actinstId"));
            if (back == null || !history.contains(back)) {
                return OaServer.fail("没有可退回的环节");
            }
            done(request, task);
            add("tasks", "t", documents.document(task.get("recordId").getAsInt()), str(back, "stepName"), back, request, str(task, "stepName"))
                    .addProperty("backReason", request.param("backReason"));
            return OaServer.ok(null);
        });
    }

    /** A handling request on the person's own to-do task that it names (taskId). */
    private void process(String name, BiFunction<OaServer.Request, JsonObject, JsonObject> operation) {
        server.path(PROCESS + name, request -> {
            JsonObject task = task(request, request.session.userId());
            return task == null ? OaServer.fail("任务不存在或已办理") : operation.apply(request, task);
        });
    }

    /** The form of the document as the person may see and handle it now. */
    private JsonObject show(OaServer.Request request) {
        JsonObject doc = documents.document(request.intParam("recordId", 0));
        if (doc == null) {
            return OaServer.fail("公文不存在");
        }
        int typeId = doc.get("typeId").getAsInt();
        boolean handled = "handled".equals(request.param("showType"));
        JsonObject task = handled ? null : task(request, request.session.userId());
        JsonObject group = handled ? null : task(request, 0);
        JsonObject read = handled ? null : server.find("readTasks", "taskId", request.param("taskId"));
        JsonObject step = task != null ? step(task) : group != null ? step(group) : null;
        JsonArray buttons = new JsonArray();
        if (group != null) {
            button(buttons, "claim", "签收");
        } else if (task != null && task.has("finish") && task.get("finish").getAsBoolean()) {
            button(buttons, "finish", "已阅");
        } else if (task != null) {
            button(buttons, "step_next", "办理");
            button(buttons, "fall_back", "退回");
            button(buttons, "send_read", "分送");
            button(buttons, "complete", "办结");
        }
        if (read != null && read.get("userId").getAsInt() == request.session.userId() && str(read, "state").equals("waitRead")) {
            button(buttons, "has_read", "已阅");
        }
        if (!handled && request.param("taskId").isEmpty() && unsigned(request.session, doc.get("recordId").getAsInt()) != null) {
            button(buttons, "sign_in", "签收");
        }

        JsonObject row = documents.view(doc);
        boolean number = task != null && step.has("number");
        JsonArray fields = new JsonArray();
        fields.add(field("标题", str(doc, "title"), "text", null, null));
        if (typeId == 0) {
            String year = str(doc, "recYear").isEmpty() ? str(doc, "sendDate").substring(0, 4) : str(doc, "recYear");
            fields.add(field("来文单位", str(doc, "sendUnitName"), "text", null, null));
            fields.add(field("来文号", str(doc, "sendDocNum"), "text", null, null));
            fields.add(number ? field("收文编号", null, null, number("docTypeId", server.array("docTypes"), str(doc, "docTypeId"), "recYear", year, "docNo", str(doc, "docNo")), new JsonArray())
                    : field("收文编号", str(doc, "docNo").isEmpty() ? "" : str(row, "docTypeName") + "〔" + year + "〕" + str(doc, "docNo") + "号", "text", null, null));
        } else {
            fields.add(field("文种", str(doc, "docKind"), "text", null, null));
            fields.add(field("拟稿人", str(doc, "createPersonName"), "text", null, null));
            fields.add(number ? field("发文字号", null, null, number("organGenerationWordId", server.array("generationWords"), str(doc, "organGenerationWordId"), "docYear", str(doc, "docYear"), "docNum", str(doc, "docNum")), new JsonArray())
                    : field("发文字号", str(row, "sendDocNum"), "text", null, null));
        }
        for (JsonObject each : steps(typeId)) {
            if (each.has("opinion")) {
                JsonArray comments = new JsonArray();
                for (JsonElement comment : array(doc, "comments")) {
                    if (str(comment.getAsJsonObject(), "step").equals(str(each, "name"))) {
                        comments.add(comment);
                    }
                }
                JsonObject validModel = new JsonObject();
                validModel.addProperty("isNull", false);
                validModel.addProperty("length", 200);
                JsonArray hidden = new JsonArray();
                if (each.has("sign")) {
                    JsonObject sign = new JsonObject();
                    sign.addProperty("id", "webSignFieldId");
                    hidden.add(sign);
                }
                fields.add(field(str(each, "opinion"), comments.toString(), "comment",
                        task != null && each.equals(step) ? input("textarea", "opinion", "", validModel) : null, each.has("sign") ? hidden : null));
            }
        }

        JsonArray hiddenList = new JsonArray();
        String[] hidden = {"taskId", request.param("taskId"), "procInstId", str(doc, "recordId"), "activityId", step == null ? "" : str(step, "id"),
                "moduleCode", typeId == 0 ? "receiveDocument" : "sendDocument", "recordId", str(doc, "recordId"), "typeId", String.valueOf(typeId)};
        for (int i = 0; i < hidden.length; i += 2) {
            JsonObject value = new JsonObject();
            value.addProperty("id", hidden[i]);
            value.addProperty("data", hidden[i + 1]);
            hiddenList.add(value);
        }
        JsonObject data = new JsonObject();
        data.add("fieldList", fields);
        data.add("hiddenList", hiddenList);
        data.add("buttonList", buttons);
        data.add("attachList", array(doc, "attachList"));
        return OaServer.ok(data);
    }

    private static void button(JsonArray buttons, String code, String name) {
        JsonObject button = new JsonObject();
        button.addProperty("code", code);
        button.addProperty("name", name);
        buttons.add(button);
    }

    /** A form field: read-only (no edit), editable (no read data) or both. */
    private static JsonObject field(String label, String read, String dataType, JsonElement edit, JsonArray hidden) {
        JsonObject field = new JsonObject();
        field.addProperty("label", label);
        field.addProperty("fieldRightType", edit == null ? "onlyRead" : read == null ? "singleWrite" : "readSingleWrite");
        if (read != null) {
            JsonObject readElement = new JsonObject();
            readElement.addProperty("data", read);
            readElement.addProperty("dataType", dataType);
            field.add("readElement", readElement);
        }
        field.add("editElement", edit);
        field.add("hiddenElements", hidden);
        return field;
    }

    private static JsonObject input(String type, String name, Object data, JsonObject validModel) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("type", type);
        attribute.addProperty("name", name);
        attribute.add("validModel", validModel);
        JsonObject input = new JsonObject();
        input.add("attribute", attribute);
        input.add("data", data instanceof JsonElement ? (JsonElement) data : new com.google.gson.JsonPrimitive(String.valueOf(data)));
        return input;
    }

    /** The number inputs: the option list (机关代字 or 公文类型), the year (the one given and those beside it), the number. */
    private static JsonArray number(String kind, JsonArray kinds, String value, String yearName, String year, String numberName, String number) {
        JsonArray years = new JsonArray();
        for (int y = Integer.parseInt(year) - 1; y <= Integer.parseInt(year) + 1; y++) {
            JsonObject option = new JsonObject();
            option.addProperty("text", String.valueOf(y));
            option.addProperty("value", String.valueOf(y));
            years.add(option);
        }
        JsonArray inputs = new JsonArray();
        inputs.add(input("select", kind, options(kinds, value), null));
        inputs.add(input("select", yearName, options(years, year), null));
        inputs.add(input("text", numberName, number, null));
        return inputs;
    }

    private static JsonArray options(JsonArray options, String value) {
        JsonArray checked = new JsonArray();
        for (JsonElement option : options) {
            JsonObject copy = option.getAsJsonObject().deepCopy();
            copy.addProperty("isChecked", str(copy, "value").equals(value));
            checked.add(copy);
        }
        return checked;
    }

    /** One more than the highest number of the other documents of the kind with the same word (or type) and year. */
    private int nextNumber(OaServer.Request request, int typeId, String kind, String year, String number, String self) {
        int max = 0;
        for (JsonObject doc : documents.rows("documents")) {
            if (doc.get("typeId").getAsInt() == typeId && !str(doc, "recordId").equals(request.param(self)) && doc.has(number)
                    && str(doc, kind).equals(request.param(kind)) && str(doc, year).equals(request.param(year))) {
                max = Math.max(max, doc.get(number).getAsInt());
            }
        }
        return max + 1;
    }

    /** A step as the next-step dialog reads it; null gives the end. */
    private JsonObject activity(JsonObject step) {
        JsonObject activity = new JsonObject();
        activity.addProperty("elementId", step == null ? "end" : str(step, "id"));
        activity.addProperty("name", step == null ? "办结" : str(step, "name"));
        activity.addProperty("isEndActivity", step == null);
        activity.addProperty("canPeriodicAgent", 0);
        activity.addProperty("isLimit", step != null);
        activity.addProperty("hasTransact", step != null);
        activity.addProperty("defaultTransact", "single");
        activity.addProperty("transactScope", "single,serial,parallel");
        activity.addProperty("participation", "crossDepUser");
        JsonArray persons = new JsonArray();
        for (JsonElement userId : step == null || !step.has("persons") ? new JsonArray() : step.getAsJsonArray("persons")) {
            JsonObject person = person(userId.getAsInt());
            JsonObject organ = person.getAsJsonArray("organs").get(0).getAsJsonObject();
            JsonObject handler = organ.deepCopy();
            handler.add("userId", person.get("userId"));
            handler.add("personName", person.get("personName"));
            handler.add("mobile", person.get("mobile"));
            persons.add(handler);
        }
        activity.add("handlePersons", persons);
        return activity;
    }

    /** The receivers sent (persons, or organs as userId 0), each once, with the organ they get the task in. */
    private List<JsonObject> receivers(OaServer.Request request) {
        Map<String, JsonObject> receivers = new LinkedHashMap<>();
        for (String key : new String[]{"receivers", "recOrgans"}) {
            for (JsonElement element : request.param(key).isEmpty() ? new JsonArray() : JsonParser.parseString(request.param(key)).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                int userId = sent.has("userId") ? sent.get("userId").getAsInt() : 0;
                int organId = sent.has("organId") ? sent.get("organId").getAsInt() : 0;
                if (organId == 0 && person(userId) != null) {
                    organId = person(userId).getAsJsonArray("organs").get(0).getAsJsonObject().get("organId").getAsInt();
                }
                receivers.put(userId + "/" + organId, receiver(userId, organId));
            }
        }
        return new ArrayList<>(receivers.values());
    }

    private static JsonObject receiver(int userId, int organId) {
        JsonObject receiver = new JsonObject();
        receiver.addProperty("userId", userId);
        receiver.addProperty("organId", organId);
        return receiver;
    }

    /**
     * Stores the form, ends the task and gives the document to the receivers at the step: single
     * and serial to the first (serial: the others after them, one by one), parallel to all, the
     * first to handle it and the others to finish their part. A serial task's next receiver gets
     * its step first.
     */
    private JsonObject forward(OaServer.Request request, JsonObject task, String stepName, List<JsonObject> receivers, String mode) {
        save(request, task);
        done(request, task);
        JsonArray waiting = task.getAsJsonArray("waiting");
        if (waiting != null && waiting.size() > 0) {
            stepName = str(task, "stepName");
            receivers = new ArrayList<>();
            for (JsonElement receiver : waiting) {
                receivers.add(receiver.getAsJsonObject());
            }
            mode = "serial";
        }
        JsonObject doc = documents.document(task.get("recordId").getAsInt());
        for (int i = 0; i < receivers.size() && (i == 0 || mode.equals("parallel")); i++) {
            JsonObject next = add("tasks", "t", doc, stepName, receivers.get(i), request, str(task, "stepName"));
            next.addProperty("finish", i > 0);
            if (mode.equals("serial")) {
                JsonArray rest = new JsonArray();
                receivers.subList(1, receivers.size()).forEach(rest::add);
                next.add("waiting", rest);
            }
            next.addProperty("limitDate", request.param("date"));
            next.addProperty("smsRemind", "1".equals(request.param("smsRemind")));
        }
        return OaServer.ok(null);
    }

    /** Stores what the form sent: the document number's parts and the opinion, with its signature. */
    private void save(OaServer.Request request, JsonObject task) {
        JsonObject doc = documents.document(task.get("recordId").getAsInt());
        for (String key : new String[]{"organGenerationWordId", "docYear", "docTypeId", "recYear"}) {
            if (request.params.containsKey(key)) {
                doc.addProperty(key, request.param(key));
            }
        }
        for (String key : new String[]{"docNum", "docNo"}) {
            if (request.params.containsKey(key)) {
                doc.addProperty(key, request.intParam(key, 0));
            }
        }
        String sign = request.param("webSignFieldId");
        if (request.param("opinion").isEmpty() && sign.isEmpty()) {
            return;
        }
        String uri = "sign/" + (sign.isEmpty() ? request.session.person.get("uid").getAsString() : str(task, "taskId")) + ".png";
        if (!sign.isEmpty()) {
            server.files.put(uri, Base64.getDecoder().decode(sign));
        }
        JsonObject comment = new JsonObject();
        comment.add("step", task.get("stepName"));
        comment.addProperty("content", request.param("opinion"));
        comment.add("dealPersonName", request.session.person.get("personName"));
        comment.addProperty("dealDate", OaServer.now());
        comment.addProperty("useSignatureImg", server.files.containsKey(uri));
        comment.addProperty("signatureImgUri", uri);
        array(doc, "comments").add(comment);
    }

    private static void done(OaServer.Request request, JsonObject task) {
        task.addProperty("state", "done");
        task.addProperty("dealTime", OaServer.now());
        task.addProperty("userId", request.session.userId());
    }

    /** Adds a task (to list "tasks") or a read task ("readTasks") of the document for the receiver. */
    private JsonObject add(String list, String prefix, JsonObject doc, String stepName, JsonObject receiver, OaServer.Request request, String prevName) {
        int max = 0;
        for (JsonObject row : documents.rows(list)) {
            max = Math.max(max, Integer.parseInt(str(row, "taskId").substring(1)));
        }
        JsonObject task = new JsonObject();
        task.addProperty("taskId", prefix + (max + 1));
        task.add("recordId", doc.get("recordId"));
        task.addProperty("stepName", stepName);
        task.add("organId", receiver.get("organId"));
        task.add("userId", receiver.get("userId"));
        task.addProperty("state", prefix.equals("t") ? "todo" : "waitRead");
        task.addProperty("arriveDate", OaServer.now());
        task.addProperty("prevName", prevName);
        task.add("preAssignee", request.session.person.get("personName"));
        server.array(list).add(task);
        return task;
    }

    /** The request's to-do task (taskId) in the organ the person works in now: the person's, or the organ's (userId 0). */
    private JsonObject task(OaServer.Request request, int userId) {
        JsonObject task = server.find("tasks", "taskId", request.param("taskId"));
        return task != null && str(task, "state").equals("todo") && task.get("organId").getAsInt() == request.session.organId
                && task.get("userId").getAsInt() == userId ? task : null;
    }

    /** The received document's sign-in that the person may do: unsigned, in their unit, as its document_receiver. */
    private JsonObject unsigned(OaServer.Session session, int receiveDocumentId) {
        for (JsonObject signIn : documents.rows("signIns")) {
            if (signIn.get("receiveDocumentId").getAsInt() == receiveDocumentId && !signIn.get("signed").getAsBoolean()
                    && signIn.get("recUnitId").equals(session.organ().get("unitId"))
                    && session.person.getAsJsonArray("roles").toString().contains("\"document_receiver\"")) {
                return signIn;
            }
        }
        return null;
    }

    /** For each step before the task's, its document's last handled task there; the step before only for beforeStep. */
    private List<JsonObject> history(JsonObject task) {
        List<JsonObject> steps = steps(documents.document(task.get("recordId").getAsInt()).get("typeId").getAsInt());
        List<JsonObject> history = new ArrayList<>();
        for (JsonObject step : steps.subList(0, steps.indexOf(step(task)))) {
            JsonObject last = last(task, str(step, "name"));
            if (last != null) {
                history.add(last);
            }
        }
        return step(task).has("beforeStep") && history.size() > 1 ? history.subList(history.size() - 1, history.size()) : history;
    }

    /** The task's document's last handled task at the step. */
    private JsonObject last(JsonObject task, String stepName) {
        JsonObject last = null;
        for (JsonObject other : documents.rows("tasks")) {
            if (other.get("recordId").equals(task.get("recordId")) && str(other, "stepName").equals(stepName)
                    && str(other, "state").equals("done") && (last == null || str(other, "dealTime").compareTo(str(last, "dealTime")) >= 0)) {
                last = other;
            }
        }
        return last;
    }

    private List<JsonObject> steps(int typeId) {
        List<JsonObject> steps = documents.rows("steps");
        steps.removeIf(step -> step.get("typeId").getAsInt() != typeId);
        return steps;
    }

    private JsonObject step(JsonObject task) {
        for (JsonObject step : steps(documents.document(task.get("recordId").getAsInt()).get("typeId").getAsInt())) {
            if (str(step, "name").equals(str(task, "stepName"))) {
                return step;
            }
        }
        return null;
    }

    /** The step after this one, or null at the last (or none). */
    private JsonObject next(JsonObject step) {
        List<JsonObject> steps = step == null ? new ArrayList<>() : steps(step.get("typeId").getAsInt());
        int index = steps.indexOf(step);
        return index >= 0 && index + 1 < steps.size() ? steps.get(index + 1) : null;
    }

    private JsonObject person(int userId) {
        return server.find("persons", "userId", userId);
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name)) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }
}
