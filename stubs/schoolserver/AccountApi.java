package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;

/**
 * Stands in for the school's server: login, the teacher's account and classes, the server's
 * clock, device tokens and the avatars every screen shows.
 */
class AccountApi {

    static void register(SchoolServer s) {
        s.openRoute("POST", "/api/authenticate", r -> {
            JsonObject body = r.body().getAsJsonObject();
            JsonObject teacher = s.find("teachers", "login", body.get("username").getAsString());
            if (teacher == null || !teacher.get("password").getAsString().equals(body.get("password").getAsString())) {
                throw new SchoolServer.Answer(401, "{\"title\":\"Unauthorized\",\"detail\":\"Bad credentials\"}");
            }
            JsonObject out = new JsonObject();
            out.addProperty("id_token", s.issueToken(teacher.get("login").getAsString()));
            return out;
        });

        s.route("GET", "/api/account", r -> {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"login", "firstName", "lastName", "email"}) {
                out.add(key, r.teacher.get(key));
            }
            out.addProperty("fullName", r.teacher.get("lastName").getAsString() + " " + r.teacher.get("firstName").getAsString());
            return out;
        });

        s.route("GET", "/api/account/avatar", r -> avatar(r.teacher.get("avatar")));

        s.route("GET", "/api/school-teacher/classes", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (!s.teaches(r.login(), c.get("id").getAsLong())) continue;
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("className", c.get("className"));
                row.addProperty("master", c.get("masterLogin").getAsString().equals(r.login()));
                row.add("groupId", c.get("groupId"));
                out.add(row);
            }
            return out;
        });

        s.route("GET", "/api/server/currentTime", r -> new JsonPrimitive(Instant.now().toString()));

        s.route("POST", "/api/user/device_token", r -> {
            JsonObject body = r.body().getAsJsonObject();
            String deviceId = body.get("deviceId").getAsString();
            JsonObject device = s.find("devices", "deviceId", deviceId);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("deviceId", deviceId);
                s.list("devices").add(device);
            }
            device.addProperty("login", r.login());
            JsonElement token = body.get("deviceToken");
            if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
                device.remove("deviceToken");
            } else {
                device.add("deviceToken", token);
            }
            return device;
        });

        // A teacher's or a parent's picture, by login.
        s.route("GET", "/api/user/{}/avatar", r -> {
            JsonObject user = s.find("teachers", "login", r.params[0]);
            for (JsonElement kid : s.list("kids")) {
                for (JsonElement parent : kid.getAsJsonObject().getAsJsonArray("parents")) {
                    if (user == null && parent.getAsJsonObject().get("phone").getAsString().equals(r.params[0])) {
                        user = parent.getAsJsonObject();
                    }
                }
            }
            if (user == null) throw new SchoolServer.Answer(404, "{\"title\":\"no such user\"}");
            return avatar(user.get("avatar"));
        });

        s.route("GET", "/api/school-teacher/kid-avatars", r -> {
            JsonObject out = new JsonObject();
            out.add("img", SchoolServer.str(s.kidOfTeacher(r, r.queryLong("kidId")), "avatar"));
            return out;
        });
    }

    private static JsonObject avatar(JsonElement picture) {
        JsonObject out = new JsonObject();
        out.add("avatar", picture == null ? com.google.gson.JsonNull.INSTANCE : picture);
        return out;
    }
}
