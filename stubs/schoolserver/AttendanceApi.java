package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

/**
 * Stands in for the school's server: the day's attendance of a class.
 */
class AttendanceApi {

    static void register(SchoolServer s) {
        // One record per kid of the class for that day: the saved status; else an absence letter
        // covering the day (PENDING while unconfirmed, ACCEPTED once confirmed); else present (null).
        s.route("GET", "/api/school-teacher/attendances", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            LocalDate day = day(r.query.get("date"));
            JsonArray out = new JsonArray();
            for (JsonObject kid : s.kidsOfClass(classId)) {
                JsonObject saved = saved(s, kid.get("id").getAsLong(), day);
                JsonObject row = new JsonObject();
                row.add("id", saved == null ? JsonNull.INSTANCE : saved.get("id"));
                row.add("kidId", kid.get("id"));
                row.add("kidName", kid.get("fullName"));
                row.add("parentLogin", SchoolServer.mainParentPhone(kid));
                row.add("status", saved != null ? saved.get("status") : letterStatus(s, kid.get("id").getAsLong(), day));
                row.addProperty("date", SchoolServer.noon(day));
                out.add(row);
            }
            return out;
        });

        // Upsert by kid and day; only the class's homeroom teacher takes attendance. A missing
        // status means present.
        s.route("POST", "/api/school-teacher/attendances/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.body().getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject kid = s.kidOfTeacher(r, in.get("kidId").getAsLong());
                if (!s.isMaster(r, kid.get("classId").getAsLong())) {
                    throw new SchoolServer.Answer(403, "{\"title\":\"not the homeroom teacher\"}");
                }
                LocalDate day = day(in.has("date") && !in.get("date").isJsonNull() ? in.get("date").getAsString() : null);
                JsonObject saved = saved(s, kid.get("id").getAsLong(), day);
                if (saved == null) {
                    saved = new JsonObject();
                    saved.addProperty("id", s.nextId("attendances"));
                    saved.add("kidId", kid.get("id"));
                    saved.addProperty("date", SchoolServer.noon(day));
                    s.list("attendances").add(saved);
                }
                saved.add("status", in.has("status") ? in.get("status") : JsonNull.INSTANCE);
                out.add(saved);
            }
            return out;
        });
    }

    static LocalDate day(String instant) {
        if (instant == null) throw new SchoolServer.Answer(400, "{\"title\":\"missing date\"}");
        return SchoolServer.day(instant);
    }

    private static JsonObject saved(SchoolServer s, long kidId, LocalDate day) {
        for (JsonObject a : s.where("attendances", "kidId", kidId)) {
            if (SchoolServer.day(a.get("date").getAsString()).equals(day)) return a;
        }
        return null;
    }

    private static JsonElement letterStatus(SchoolServer s, long kidId, LocalDate day) {
        for (JsonObject letter : s.where("absentLetters", "kidId", kidId)) {
            if (!day.isBefore(SchoolServer.day(letter.get("fromDate").getAsString()))
                    && !day.isAfter(SchoolServer.day(letter.get("toDate").getAsString()))) {
                return new JsonPrimitive(letter.get("isAccept").getAsBoolean() ? "ACCEPTED" : "PENDING");
            }
        }
        return JsonNull.INSTANCE;
    }
}
