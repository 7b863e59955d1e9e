package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the school's server: the template phrases and the daily evaluations of a class's kids.
 */
class EvaluationApi {

    static void register(SchoolServer s) {
        // The school's template phrases, each of a type: LEARN, EAT, SLEEP, SANITARY or GENERAL.
        s.route("GET", "/api/school-teacher/evaluate-samples", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("evaluateSamples")) {
                JsonObject sample = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("type", sample.get("type"));
                row.add("content", sample.get("content"));
                out.add(row);
            }
            return out;
        });
    }
}
