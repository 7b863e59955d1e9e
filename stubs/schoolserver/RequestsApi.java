package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the school's server: parents' instructions, absence letters and medicine requests, and their confirmation.
 */
class RequestsApi {

    static void register(SchoolServer s) {
        requests(s, "coaches", "coaches");
        requests(s, "absent-letters", "absentLetters");
        requests(s, "medicine-coaches", "medicineCoaches");
    }

    /**
     * GET /api/school-teacher/{path}?classId=&page=&size= lists the class's requests of state[key],
     * newest first; PUT /api/school-teacher/{path}/{id}/confirm, by the class's homeroom teacher
     * only, sets isAccept and answers the request.
     */
    private static void requests(SchoolServer s, String path, String key) {
        s.route("GET", "/api/school-teacher/" + path, r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list(key)) {
                JsonObject request = e.getAsJsonObject();
                JsonObject kid = s.require("kids", "id", request.get("kidId").getAsLong());
                if (kid.get("classId").getAsLong() == classId) rows.add(row(request, kid));
            }
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("createdDate").getAsString())
                    .thenComparing(o -> o.get("id").getAsLong()).reversed());
            return SchoolServer.page(r, rows);
        });

        s.route("PUT", "/api/school-teacher/" + path + "/{}/confirm", r -> {
            JsonObject request = s.require(key, "id", r.param(0));
            JsonObject kid = s.require("kids", "id", request.get("kidId").getAsLong());
            if (!s.isMaster(r, kid.get("classId").getAsLong())) {
                throw new SchoolServer.Answer(403, "{\"title\":\"not the homeroom teacher\"}");
            }
            request.addProperty("isAccept", true);
            return row(request, kid);
        });
    }

    private static JsonObject row(JsonObject request, JsonObject kid) {
        JsonObject out = request.deepCopy();
        out.add("kidName", kid.get("fullName"));
        return out;
    }
}
