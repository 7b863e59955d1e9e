package schoolserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the school's server: the teacher's sent SMS and sent notifications.
 * ContactsApi adds to both lists when the teacher sends.
 */
class HistoryApi {

    static void register(SchoolServer s) {
        s.route("GET", "/api/school-teacher/school-sms-histories-data",
                r -> SchoolServer.page(r, own(s, r, "smsHistory", "date")));

        s.route("GET", "/api/school-teacher/notify-alls/get-own",
                r -> SchoolServer.page(r, own(s, r, "sentNotifies", "createdDate")));
    }

    /** What this teacher sent, newest first, without the sender's login. */
    private static List<JsonObject> own(SchoolServer s, SchoolServer.Request r, String key, String dateKey) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sent : s.where(key, "login", r.login())) {
            JsonObject row = sent.deepCopy();
            row.remove("login");
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> java.time.Instant.parse(row.get(dateKey).getAsString())).reversed());
        return rows;
    }
}
