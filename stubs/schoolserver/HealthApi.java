package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the school's server: the kids' heights, weights and general health records.
 */
class HealthApi {

    private static final String[] GENERAL = {"bloodType", "swim", "allergy", "diet", "ear", "nose", "throat",
            "skin", "eye", "heart", "fat"};

    static void register(SchoolServer s) {
        // The class's kids, each with the latest height and weight (null when none).
        s.route("GET", "/api/school-teacher/kid-healths", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            JsonArray out = new JsonArray();
            for (JsonObject kid : s.kidsOfClass(classId)) {
                List<JsonObject> records = records(s, kid.get("id").getAsLong());
                JsonObject row = new JsonObject();
                row.add("kidId", kid.get("id"));
                row.add("kidName", kid.get("fullName"));
                row.add("parentLogin", SchoolServer.mainParentPhone(kid));
                row.add("height", records.isEmpty() ? JsonNull.INSTANCE : records.get(0).get("height"));
                row.add("weight", records.isEmpty() ? JsonNull.INSTANCE : records.get(0).get("weight"));
                out.add(row);
            }
            return out;
        });

        s.route("GET", "/api/school-teacher/kid-healths/{}/general", r -> {
            s.kidOfTeacher(r, r.param(0));
            JsonObject health = s.require("healths", "kidId", r.param(0));
            JsonObject out = new JsonObject();
            for (String key : GENERAL) out.add(key, SchoolServer.str(health, key));
            return out;
        });

        // Only the kid's homeroom teacher records a height and weight.
        s.route("POST", "/api/school-teacher/kid-heights-weights", r -> {
            JsonObject body = r.body().getAsJsonObject();
            JsonObject kid = s.kidOfTeacher(r, body.get("kidId").getAsLong());
            if (!s.isMaster(r, kid.get("classId").getAsLong())) {
                throw new SchoolServer.Answer(403, "{\"title\":\"not the homeroom teacher\"}");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", s.nextId("heightsWeights"));
            record.add("kidId", kid.get("id"));
            record.add("date", body.get("date"));
            record.add("height", body.get("height"));
            record.add("weight", body.get("weight"));
            s.list("heightsWeights").add(record);
            return record;
        });

        s.route("GET", "/api/school-teacher/kid-heights-weights", r -> {
            JsonObject kid = s.kidOfTeacher(r, r.queryLong("kidId"));
            JsonArray out = new JsonArray();
            for (JsonObject record : records(s, kid.get("id").getAsLong())) {
                JsonObject row = new JsonObject();
                row.add("date", record.get("date"));
                row.add("height", record.get("height"));
                row.add("weight", record.get("weight"));
                out.add(row);
            }
            return out;
        });
    }

    /** The kid's height and weight records, newest date first (the later record first on one day). */
    private static List<JsonObject> records(SchoolServer s, long kidId) {
        List<JsonObject> records = s.where("heightsWeights", "kidId", kidId);
        records.sort(Comparator.comparing((JsonObject o) -> SchoolServer.day(o.get("date").getAsString()))
                .thenComparing(o -> o.get("id").getAsLong()).reversed());
        return records;
    }
}
