package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the school's server: contacts: the class's parents and the school's teachers, a kid's record and its edit, notifications and SMS to parents.
 * A parent's picture and a kid's picture are served by AccountApi.
 */
class ContactsApi {

    /** The length of one SMS; a longer text costs one more message per part. */
    static final int SMS_PART = 153;

    static void register(SchoolServer s) {
        // One row per kid of the class: the kid's representative parent.
        s.route("GET", "/api/school-teacher/contact/parent", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            JsonArray out = new JsonArray();
            for (JsonObject kid : s.kidsOfClass(classId)) {
                JsonObject parent = SchoolServer.mainParent(kid);
                JsonObject row = new JsonObject();
                row.add("fullName", SchoolServer.str(parent, "fullName"));
                row.add("login", SchoolServer.str(parent, "phone"));
                row.add("kidName", kid.get("fullName"));
                row.add("email", SchoolServer.str(parent, "email"));
                row.add("kidId", kid.get("id"));
                out.add(row);
            }
            return out;
        });

        // Every teacher of the school, with the class each one heads (null for none).
        s.route("GET", "/api/school-teacher/contact/teacher", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("teachers")) {
                JsonObject teacher = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"login", "firstName", "lastName", "email"}) {
                    row.add(key, SchoolServer.str(teacher, key));
                }
                JsonObject headed = s.find("classes", "masterLogin", teacher.get("login").getAsString());
                row.add("className", headed == null ? JsonNull.INSTANCE : headed.get("className"));
                out.add(row);
            }
            return out;
        });

        s.route("GET", "/api/school-teacher/kids/{}", r -> kidRecord(s.kidOfTeacher(r, r.param(0))));

        // The kid's own fields and its parents, matched by id (else by FATHER/MOTHER); a parent
        // without a match is added.
        s.route("PUT", "/api/school-teacher/update-kid", r -> {
            JsonObject body = r.body().getAsJsonObject();
            JsonObject kid = s.kidOfTeacher(r, body.get("id").getAsLong());
            for (String key : new String[]{"fullName", "gender", "dateOfBirth", "address"}) {
                kid.add(key, SchoolServer.str(body, key));
            }
            JsonArray parents = kid.getAsJsonArray("parents");
            for (JsonElement e : body.getAsJsonArray("parents")) {
                JsonObject edited = e.getAsJsonObject();
                JsonObject parent = null;
                for (JsonElement p : parents) {
                    JsonObject old = p.getAsJsonObject();
                    boolean sameId = edited.has("id") && old.get("id").equals(edited.get("id"));
                    boolean sameType = !edited.has("id") && old.get("parentKidType").equals(edited.get("parentKidType"));
                    if (sameId || sameType) parent = old;
                }
                if (parent == null) {
                    long id = nextParentId(s);
                    parent = new JsonObject();
                    parent.addProperty("id", id);
                    parent.addProperty("parentKidId", 100 + id);
                    parent.add("avatar", JsonNull.INSTANCE);
                    parents.add(parent);
                }
                for (String key : new String[]{"phone", "mainParent", "email", "fullName", "parentKidType"}) {
                    parent.add(key, SchoolServer.str(edited, key));
                }
            }
            return kidRecord(kid);
        });

        // The school's SMS budget pays one message per kid (to the representative parent) and
        // per part of the text.
        s.route("POST", "/api/school-teachers/sms-kids", r -> {
            JsonObject body = r.body().getAsJsonObject();
            List<JsonObject> kids = kidsOf(s, r, body);
            String content = body.get("content").getAsString();
            if (!r.teacher.get("smsActive").getAsBoolean()) throw refusal("sms.notactive");
            int cost = kids.size() * Math.max(1, (content.length() + SMS_PART - 1) / SMS_PART);
            if (s.state.get("smsBudget").getAsInt() < cost) throw refusal("buget.notenough");
            Instant now = Instant.now();
            for (JsonObject sent : s.where("smsHistory", "login", r.login())) {
                if (Duration.between(Instant.parse(sent.get("date").getAsString()), now).getSeconds() < 30) {
                    throw refusal("sms.30s.error");
                }
            }
            s.state.addProperty("smsBudget", s.state.get("smsBudget").getAsInt() - cost);
            for (JsonObject kid : kids) {
                JsonObject parent = SchoolServer.mainParent(kid);
                JsonObject sms = new JsonObject();
                sms.addProperty("id", s.nextId("smsHistory"));
                sms.addProperty("login", r.login());
                sms.addProperty("date", now.toString());
                sms.add("sentToName", SchoolServer.str(parent, "fullName"));
                sms.add("sentToNumber", SchoolServer.str(parent, "phone"));
                sms.addProperty("content", content);
                sms.add("className", s.require("classes", "id", kid.get("classId").getAsLong()).get("className"));
                s.list("smsHistory").add(sms);
            }
            JsonObject out = new JsonObject();
            out.addProperty("smsBudget", s.state.get("smsBudget").getAsInt());
            return out;
        });

        // Kept for the parents of the given kids, and for the teacher's sent history.
        s.route("POST", "/api/school-teacher/notify-alls", r -> {
            JsonObject body = r.body().getAsJsonObject();
            JsonArray parentLogins = new JsonArray();
            for (JsonObject kid : kidsOf(s, r, body)) {
                for (JsonElement p : kid.getAsJsonArray("parents")) {
                    parentLogins.add(p.getAsJsonObject().get("phone"));
                }
            }
            JsonObject notify = new JsonObject();
            notify.addProperty("id", s.nextId("sentNotifies"));
            notify.addProperty("login", r.login());
            notify.addProperty("createdDate", Instant.now().toString());
            notify.add("title", SchoolServer.str(body, "title"));
            notify.add("content", body.get("content"));
            notify.add("kidIds", body.get("kidIds"));
            notify.add("parentLogins", parentLogins);
            s.list("sentNotifies").add(notify);
            return notify;
        });
    }

    /** The body's kidIds, each the teacher's (else 403); none is a 400. */
    private static List<JsonObject> kidsOf(SchoolServer s, SchoolServer.Request r, JsonObject body) {
        List<JsonObject> kids = new ArrayList<>();
        JsonArray ids = body.has("kidIds") ? body.getAsJsonArray("kidIds") : new JsonArray();
        for (JsonElement id : ids) kids.add(s.kidOfTeacher(r, id.getAsLong()));
        if (kids.isEmpty()) throw new SchoolServer.Answer(400, "{\"title\":\"no kid chosen\"}");
        return kids;
    }

    private static SchoolServer.Answer refusal(String errorKey) {
        return new SchoolServer.Answer(400, "{\"title\":\"SMS refused\",\"errorKey\":\"" + errorKey + "\"}");
    }

    private static long nextParentId(SchoolServer s) {
        long max = 0;
        for (JsonElement kid : s.list("kids")) {
            for (JsonElement p : kid.getAsJsonObject().getAsJsonArray("parents")) {
                max = Math.max(max, p.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    private static JsonObject kidRecord(JsonObject kid) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "fullName", "nickName", "gender", "dateOfBirth", "address"}) {
            out.add(key, SchoolServer.str(kid, key));
        }
        JsonArray parents = new JsonArray();
        for (JsonElement p : kid.getAsJsonArray("parents")) {
            JsonObject parent = p.getAsJsonObject().deepCopy();
            parent.remove("avatar");
            parents.add(parent);
        }
        out.add("parents", parents);
        return out;
    }
}
