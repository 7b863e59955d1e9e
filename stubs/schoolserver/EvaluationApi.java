package schoolserver;

import com.google.gson.JsonArray;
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
                JsonObject saved = s.dayRecord("evaluates", "createdDate", kid.get("id").getAsLong(), day);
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
        s.route("POST", "/api/school-teacher/evaluates/list", r -> s.upsertByKidAndDay(r, "evaluates", "createdDate", (in, saved) -> {
            for (String key : FIELDS) saved.add(key, SchoolServer.str(in, key));
            saved.add("createdBy", r.teacher.get("login"));
            if (in.has("subjectEvaluateChanged") && in.get("subjectEvaluateChanged").getAsBoolean()) saved.addProperty("sent", true);
        }));
    }

    static final String[] FIELDS = {"learn", "eat", "sleep", "sanitary", "general"};
}
