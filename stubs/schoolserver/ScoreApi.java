package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stands in for the school's server: the current term, subjects and the score tables.
 */
class ScoreApi {

    static void register(SchoolServer s) {
        // A bare 1 or 2.
        s.route("GET", "/api/user/school-current-term", r -> s.state.get("currentTerm"));

        // The subjects this teacher teaches in the class.
        s.route("GET", "/api/school-teacher/subjects", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            JsonArray out = new JsonArray();
            for (JsonObject t : s.where("teaching", "login", r.login())) {
                if (t.get("classId").getAsLong() == classId) {
                    out.add(subject(s.require("subjects", "id", t.get("subjectId").getAsLong())));
                }
            }
            return out;
        });

        // Every subject of a grade group in which the teacher has a class.
        s.route("GET", "/api/school-teacher/all-subjects", r -> {
            long groupId = r.queryLong("groupId");
            boolean mine = false;
            for (JsonObject c : s.where("classes", "groupId", groupId)) {
                mine |= s.teaches(r.login(), c.get("id").getAsLong());
            }
            if (!mine) throw new SchoolServer.Answer(403, "{\"title\":\"not your grade\"}");
            JsonArray out = new JsonArray();
            for (JsonObject subject : s.where("subjects", "groupId", groupId)) out.add(subject(subject));
            return out;
        });

        // One element per kid of the class: the kid's scores of that subject and term, and the comment.
        s.route("GET", "/api/school-teacher/score-tables", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            long subjectId = r.queryLong("subjectId");
            s.require("subjects", "id", subjectId);
            return table(s, classId, subjectId, r.queryLong("term"));
        });

        // Saves every slot sent (an empty score clears the slot) and each kid's comment. Only the
        // subject's teacher in that class may save.
        s.route("POST", "/api/school-teacher/score-tables", r -> {
            JsonObject body = r.body().getAsJsonObject();
            long classId = body.get("classId").getAsLong();
            long subjectId = body.get("subjectId").getAsLong();
            long term = body.get("term").getAsLong();
            s.checkClass(r, classId);
            if (!teachesSubject(s, r.login(), classId, subjectId)) {
                throw new SchoolServer.Answer(403, "{\"title\":\"not your subject\"}");
            }
            for (JsonElement k : body.getAsJsonArray("kidScoreDTOs")) {
                JsonObject dto = k.getAsJsonObject();
                long kidId = dto.get("kidId").getAsLong();
                for (JsonElement e : dto.getAsJsonArray("scoreTables")) {
                    JsonObject slot = e.getAsJsonObject();
                    int index = slot.get("scoreIndex").getAsInt();
                    String score = text(slot.get("score"));
                    JsonObject old = find(s, "scores", kidId, subjectId, term, index);
                    if (score.isEmpty()) {
                        if (old != null) s.list("scores").remove(old);
                    } else if (old != null) {
                        old.addProperty("score", score);
                    } else {
                        JsonObject row = key(kidId, subjectId, term);
                        row.addProperty("id", s.nextId("scores"));
                        row.addProperty("scoreIndex", index);
                        row.addProperty("score", score);
                        s.list("scores").add(row);
                    }
                }
                String evaluate = text(dto.get("evaluate"));
                JsonObject comment = find(s, "scoreComments", kidId, subjectId, term, -1);
                if (comment != null) s.list("scoreComments").remove(comment);
                if (!evaluate.isEmpty()) {
                    comment = key(kidId, subjectId, term);
                    comment.addProperty("evaluate", evaluate);
                    s.list("scoreComments").add(comment);
                }
            }
            return table(s, classId, subjectId, term);
        });
    }

    private static JsonArray table(SchoolServer s, long classId, long subjectId, long term) {
        JsonArray out = new JsonArray();
        for (JsonObject kid : s.kidsOfClass(classId)) {
            long kidId = kid.get("id").getAsLong();
            JsonObject row = new JsonObject();
            row.addProperty("kidId", kidId);
            row.add("kidName", SchoolServer.str(kid, "fullName"));
            row.add("phone", SchoolServer.mainParentPhone(kid));
            JsonObject comment = find(s, "scoreComments", kidId, subjectId, term, -1);
            row.add("evaluate", comment == null ? JsonNull.INSTANCE : comment.get("evaluate"));
            JsonArray scores = new JsonArray();
            for (JsonElement e : s.list("scores")) {
                JsonObject score = e.getAsJsonObject();
                if (same(score, kidId, subjectId, term)) {
                    JsonObject slot = new JsonObject();
                    slot.add("id", score.get("id"));
                    slot.add("score", score.get("score"));
                    slot.add("scoreIndex", score.get("scoreIndex"));
                    scores.add(slot);
                }
            }
            row.add("scoreTables", scores);
            out.add(row);
        }
        return out;
    }

    private static JsonObject subject(JsonObject subject) {
        JsonObject out = new JsonObject();
        out.add("id", subject.get("id"));
        out.add("name", SchoolServer.str(subject, "name"));
        return out;
    }

    private static boolean teachesSubject(SchoolServer s, String login, long classId, long subjectId) {
        for (JsonObject t : s.where("teaching", "login", login)) {
            if (t.get("classId").getAsLong() == classId && t.get("subjectId").getAsLong() == subjectId) return true;
        }
        return false;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static JsonObject key(long kidId, long subjectId, long term) {
        JsonObject o = new JsonObject();
        o.addProperty("kidId", kidId);
        o.addProperty("subjectId", subjectId);
        o.addProperty("term", term);
        return o;
    }

    private static boolean same(JsonObject o, long kidId, long subjectId, long term) {
        return o.get("kidId").getAsLong() == kidId && o.get("subjectId").getAsLong() == subjectId
                && o.get("term").getAsLong() == term;
    }

    /** The entry of state[key] for this kid, subject and term (and slot, unless index is -1). */
    private static JsonObject find(SchoolServer s, String key, long kidId, long subjectId, long term, int index) {
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (same(o, kidId, subjectId, term) && (index < 0 || o.get("scoreIndex").getAsInt() == index)) return o;
        }
        return null;
    }
}
