package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Stands in for the school's server: the template phrases and the daily evaluations of a class's kids.
 */
class EvaluationApi {

    static void register(SchoolServer s) {
        // The school's template phrases, each of a type: LEARN, EAT, SLEEP, SANITARY or GENERAL.
        s.route("GET", "/api/school-teacher/evaluate-samples", r -> s.list("evaluateSamples"));

        // One record per kid of the class for that day; a kid without one has null fields.
        s.route("GET", "/api/school-teacher/evaluates", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            LocalDate day = AttendanceApi.day(r.query.get("createdDate"));
            JsonArray out = new JsonArray();
            for (JsonObject kid : s.kidsOfClass(classId)) {
                JsonObject saved = saved(s, kid.get("id").getAsLong(), day);
                JsonObject row = new JsonObject();
                row.add("id", saved == null ? JsonNull.INSTANCE : saved.get("id"));
                for (String key : FIELDS) row.add(key, saved == null ? JsonNull.INSTANCE : SchoolServer.str(saved, key));
                row.addProperty("createdDate", SchoolServer.noon(day));
                row.add("createdBy", saved == null ? JsonNull.INSTANCE : saved.get("createdBy"));
                row.add("kidId", kid.get("id"));
                row.add("kidName", kid.get("fullName"));
                row.add("parentLogin", SchoolServer.mainParentPhone(kid));
                row.add("subjectEvaluateChanged", JsonNull.INSTANCE);
                row.add("sent", saved == null ? JsonNull.INSTANCE : SchoolServer.str(saved, "sent"));
                out.add(row);
            }
            return out;
        });

        // Upsert by kid and day, by the class's homeroom teacher. A general comment flagged as
        // changed is sent to the parents.
        s.route("POST", "/api/school-teacher/evaluates/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.body().getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject kid = s.kidOfTeacher(r, in.get("kidId").getAsLong());
                if (!s.isMaster(r, kid.get("classId").getAsLong())) {
                    throw new SchoolServer.Answer(403, "{\"title\":\"not the homeroom teacher\"}");
                }
                LocalDate day = AttendanceApi.day(in.has("createdDate") && !in.get("createdDate").isJsonNull() ? in.get("createdDate").getAsString() : null);
                JsonObject saved = saved(s, kid.get("id").getAsLong(), day);
                if (saved == null) {
                    saved = new JsonObject();
                    saved.addProperty("id", s.nextId("evaluates"));
                    saved.add("kidId", kid.get("id"));
                    saved.addProperty("createdDate", SchoolServer.noon(day));
                    s.list("evaluates").add(saved);
                }
                for (String key : FIELDS) saved.add(key, SchoolServer.str(in, key));
                saved.add("createdBy", r.teacher.get("login"));
                if (in.has("subjectEvaluateChanged") && in.get("subjectEvaluateChanged").getAsBoolean()) saved.addProperty("sent", true);
                out.add(saved);
            }
            return out;
        });
    }

    static final String[] FIELDS = {"learn", "eat", "sleep", "sanitary", "general"};

    private static JsonObject saved(SchoolServer s, long kidId, LocalDate day) {
        for (JsonObject ev : s.where("evaluates", "kidId", kidId)) {
            if (SchoolServer.day(ev.get("createdDate").getAsString()).equals(day)) return ev;
        }
        return null;
    }
}
