/*
 * Part of the OA server stand-in (see OaServer): the requests of the contacts area. The tree of
 * units, organs and persons comes from the persons of seed/core.json (each organ of a person sits
 * in its unit) and the external contacts of seed/contacts.json ("externals", in the same form);
 * the address-book groups ("addressGroups": type UNIT with its unitId or PERSON with its owner's
 * userId, members as userIds) from seed/contacts.json.
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContactsApi {

    void register(OaServer server) {
        // One level of the tree: the units at the top (parentId ""), a unit's organs, an organ's
        // persons. scope=1 gives organs only; external contacts only with isContainsExternal=true.
        server.path("/treeNode/getNodes", request -> {
            String parentId = request.param("parentId");
            boolean organsOnly = "1".equals(request.param("scope"));
            Map<Integer, JsonObject> nodes = new LinkedHashMap<>();
            List<JsonObject> persons = new ArrayList<>();
            List<JsonElement> all = new ArrayList<>();
            server.array("persons").forEach(all::add);
            if ("true".equals(request.param("isContainsExternal"))) {
                server.array("externals").forEach(all::add);
            }
            for (JsonElement element : all) {
                JsonObject person = element.getAsJsonObject();
                for (JsonElement o : person.getAsJsonArray("organs")) {
                    JsonObject organ = o.getAsJsonObject();
                    int unitId = organ.get("unitId").getAsInt();
                    int organId = organ.get("organId").getAsInt();
                    if (parentId.isEmpty()) {
                        nodes.put(unitId, organNode(unitId, organ.get("unitName").getAsString(), organ));
                    } else if (parentId.equals(String.valueOf(unitId))) {
                        nodes.put(organId, organNode(organId, organ.get("organName").getAsString(), organ));
                    } else if (parentId.equals(String.valueOf(organId)) && !organsOnly) {
                        persons.add(personNode(person, organ));
                    }
                }
            }
            List<JsonObject> rows = new ArrayList<>(nodes.values());
            rows.addAll(persons);
            return OaServer.ok(rows);
        });
        server.action("get_addressbook_listgroup", request -> {
            JsonObject data = new JsonObject();
            data.add("list", server.gson.toJsonTree(names(groups(server, request, request.param("type")))));
            return OaServer.ok(data);
        });
        server.action("get_addressbook_contactList", request -> {
            JsonObject group = group(server, request, request.param("groupId"));
            return group == null ? OaServer.fail("分组不存在") : OaServer.ok(OaServer.page(members(server, group), request, 10));
        });
        // The selector's group lists carry get_addressbook_groupList in the query and
        // get_select_user in the body; the query's is the one meant, so both names lead here.
        OaServer.Handler groupList = request -> {
            String type = "1".equals(request.param("abType")) ? "UNIT" : "PERSON";
            if (request.param("groupId").isEmpty()) {
                return OaServer.ok(names(groups(server, request, type)));
            }
            JsonObject group = group(server, request, request.param("groupId"));
            return group == null ? OaServer.fail("分组不存在") : OaServer.ok(members(server, group));
        };
        server.action("get_addressbook_groupList", groupList);
        server.action("get_select_user", groupList);
    }

    /** The groups of the kind that the session may see: its unit's (UNIT) or its own (PERSON). */
    private static List<JsonObject> groups(OaServer server, OaServer.Request request, String type) {
        int owner = "UNIT".equals(type) ? request.session.organ().get("unitId").getAsInt() : request.session.userId();
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : server.array("addressGroups")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get("type").getAsString().equals(type) && group.get("owner").getAsInt() == owner) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** The groups as the lists show them: id and name. */
    private static List<JsonObject> names(List<JsonObject> groups) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject group : groups) {
            JsonObject row = new JsonObject();
            row.add("id", group.get("id"));
            row.add("name", group.get("name"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject group(OaServer server, OaServer.Request request, String id) {
        JsonObject group = server.find("addressGroups", "id", id);
        return group != null && groups(server, request, group.get("type").getAsString()).contains(group) ? group : null;
    }

    private static List<JsonObject> members(OaServer server, JsonObject group) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement userId : group.getAsJsonArray("members")) {
            JsonObject person = server.find("persons", "userId", userId.getAsInt());
            rows.add(personNode(person, person.getAsJsonArray("organs").get(0).getAsJsonObject()));
        }
        return rows;
    }

    private static JsonObject organNode(int id, String name, JsonObject organ) {
        JsonObject node = new JsonObject();
        node.addProperty("id", "OrganEO" + id);
        node.addProperty("name", name);
        node.addProperty("type", "Organ");
        node.addProperty("organId", id);
        node.addProperty("organName", name);
        node.addProperty("unitId", organ.get("unitId").getAsString());
        node.addProperty("unitName", organ.get("unitName").getAsString());
        return node;
    }

    private static JsonObject personNode(JsonObject person, JsonObject organ) {
        JsonObject node = new JsonObject();
        int userId = person.has("userId") ? person.get("userId").getAsInt() : 0;
        node.addProperty("id", "PersonEO" + userId);
        node.addProperty("type", "Person");
        node.addProperty("userId", userId);
        for (String field : new String[]{"name", "userName", "personName"}) {
            node.add(field, person.get("personName"));
        }
        node.add("mobile", person.get("mobile"));
        node.add("organId", organ.get("organId"));
        node.add("organName", organ.get("organName"));
        node.addProperty("unitId", organ.get("unitId").getAsString());
        node.add("unitName", organ.get("unitName"));
        return node;
    }
}
