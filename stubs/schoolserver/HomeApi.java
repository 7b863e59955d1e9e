package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the school's server: the school's notifications to a class's teachers, who has
 * read which, and the counts on the home screen's badges.
 */
class HomeApi {

    static void register(SchoolServer s) {
        s.route("GET", "/api/school-teacher/infor-noti", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            JsonArray unread = new JsonArray();
            for (JsonObject n : notifies(s, classId)) {
                if (!n.getAsJsonArray("readBy").contains(new JsonPrimitive(r.login()))) unread.add(n.get("id"));
            }
            JsonObject out = new JsonObject();
            out.add("notify_ids_unread", unread);
            out.addProperty("notify_unread", unread.size());
            out.addProperty("coach_confirm", unconfirmed(s, "coaches", classId));
            out.addProperty("letter_confirm", unconfirmed(s, "absentLetters", classId));
            return out;
        });

        s.route("GET", "/api/school-teacher/notifies", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : notifies(s, classId)) {
                JsonObject row = n.deepCopy();
                row.remove("readBy");
                row.remove("classId");
                rows.add(row);
            }
            return SchoolServer.page(r, rows);
        });

        s.route("GET", "/api/school-teacher/notifies/{}/read", r -> {
            JsonObject n = s.require("notifies", "id", r.param(0));
            JsonElement classId = n.get("classId");
            if (!classId.isJsonNull()) s.checkClass(r, classId.getAsLong());
            JsonArray readBy = n.getAsJsonArray("readBy");
            if (!readBy.contains(new JsonPrimitive(r.login()))) readBy.add(r.login());
            JsonObject out = new JsonObject();
            out.add("id", n.get("id"));
            return out;
        });
    }

    /** The class's notifications and the school-wide ones, newest first. */
    static List<JsonObject> notifies(SchoolServer s, long classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("notifies")) {
            JsonElement c = e.getAsJsonObject().get("classId");
            if (c.isJsonNull() || c.getAsLong() == classId) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparing((JsonObject n) -> n.get("createdDate").getAsString()).reversed());
        return out;
    }

    /** How many of state[key] (parents' requests) for the class's kids are not yet confirmed. */
    static int unconfirmed(SchoolServer s, String key, long classId) {
        int count = 0;
        for (JsonElement e : s.list(key)) {
            JsonObject request = e.getAsJsonObject();
            JsonObject kid = s.find("kids", "id", request.get("kidId").getAsLong());
            if (kid.get("classId").getAsLong() == classId && !request.get("isAccept").getAsBoolean()) count++;
        }
        return count;
    }
}
