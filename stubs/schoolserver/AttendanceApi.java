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
                JsonObject saved = s.dayRecord("attendances", "date", kid.get("id").getAsLong(), day);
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
        s.route("POST", "/api/school-teacher/attendances/list", r -> s.upsertByKidAndDay(r, "attendances", "date",
                (in, saved) -> saved.add("status", in.has("status") ? in.get("status") : JsonNull.INSTANCE)));
    }

    static LocalDate day(String instant) {
        if (instant == null) throw new SchoolServer.Answer(400, "{\"title\":\"missing date\"}");
        return SchoolServer.day(instant);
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
