package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the school's server: photo albums and their pictures. A class's albums are read
 * and changed by the teachers of that class; the school's albums (no class) are read by every
 * teacher and changed by none.
 */
class AlbumApi {

    static void register(SchoolServer s) {
        // The class's albums and the school's, newest first, paged.
        s.route("GET", "/api/school-teacher/album-pictures", r -> {
            long classId = r.queryLong("classId");
            s.checkClass(r, classId);
            List<JsonObject> albums = new ArrayList<>();
            for (JsonElement e : s.list("albums")) {
                JsonObject album = e.getAsJsonObject();
                if (album.get("classId").isJsonNull() || album.get("classId").getAsLong() == classId) albums.add(album);
            }
            albums.sort(Comparator.comparing((JsonObject a) -> Instant.parse(a.get("createdDate").getAsString())).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject album : albums) rows.add(row(s, album));
            return SchoolServer.page(r, rows);
        });

        s.route("GET", "/api/school-teacher/album-pictures/{}/pictureIds", r -> {
            JsonObject album = readable(s, r, r.param(0));
            JsonArray ids = new JsonArray();
            for (JsonObject picture : s.where("pictures", "albumId", album.get("id").getAsLong())) ids.add(picture.get("id"));
            return ids;
        });

        s.route("GET", "/api/school-teacher/pictures/{}", r -> {
            JsonObject picture = s.require("pictures", "id", r.param(0));
            readable(s, r, picture.get("albumId").getAsLong());
            JsonObject out = new JsonObject();
            out.add("id", picture.get("id"));
            out.add("albumPictureId", picture.get("albumId"));
            out.add("imgData", picture.get("imgData"));
            out.add("imgDataContentType", picture.get("imgDataContentType"));
            return out;
        });

        s.route("DELETE", "/api/school-teacher/pictures/{}", r -> {
            JsonObject picture = s.require("pictures", "id", r.param(0));
            writable(s, r, picture.get("albumId").getAsLong());
            s.list("pictures").remove(picture);
            return null;
        });

        // The album goes with its pictures.
        s.route("DELETE", "/api/school-teacher/album-pictures/{}", r -> {
            JsonObject album = writable(s, r, r.param(0));
            s.list("albums").remove(album);
            Iterator<JsonElement> it = s.list("pictures").iterator();
            while (it.hasNext()) {
                if (it.next().getAsJsonObject().get("albumId").getAsLong() == album.get("id").getAsLong()) it.remove();
            }
            return null;
        });

        // {name, description, albumPictureType:"CLASS", sclclassId} → the album as the list shows it.
        s.route("POST", "/api/school-teacher/album-pictures", r -> {
            JsonObject body = r.body().getAsJsonObject();
            long classId = body.get("sclclassId").getAsLong();
            s.checkClass(r, classId);
            JsonObject album = new JsonObject();
            album.addProperty("id", s.nextId("albums"));
            album.add("name", body.get("name"));
            album.add("description", SchoolServer.str(body, "description"));
            album.addProperty("albumPictureType", "CLASS");
            album.addProperty("classId", classId);
            album.addProperty("createdDate", Instant.now().toString());
            s.list("albums").add(album);
            return row(s, album);
        });

        // {imgData (Base64), imgDataContentType, albumPictureId} → {id, albumPictureId}.
        s.route("POST", "/api/school-teacher/pictures", r -> {
            JsonObject body = r.body().getAsJsonObject();
            JsonObject album = writable(s, r, body.get("albumPictureId").getAsLong());
            JsonObject picture = new JsonObject();
            picture.addProperty("id", s.nextId("pictures"));
            picture.add("albumId", album.get("id"));
            picture.add("imgData", body.get("imgData"));
            picture.add("imgDataContentType", SchoolServer.str(body, "imgDataContentType"));
            s.list("pictures").add(picture);
            JsonObject out = new JsonObject();
            out.add("id", picture.get("id"));
            out.add("albumPictureId", album.get("id"));
            return out;
        });
    }

    private static JsonObject row(SchoolServer s, JsonObject album) {
        JsonObject out = new JsonObject();
        out.add("id", album.get("id"));
        out.add("name", album.get("name"));
        out.add("description", SchoolServer.str(album, "description"));
        out.add("albumPictureType", album.get("albumPictureType"));
        JsonElement classId = album.get("classId");
        out.add("sclclassName", classId.isJsonNull() ? classId : s.require("classes", "id", classId.getAsLong()).get("className"));
        return out;
    }

    /** The album, if it is the school's or of a class this teacher teaches; else 404 or 403. */
    private static JsonObject readable(SchoolServer s, SchoolServer.Request r, long albumId) {
        JsonObject album = s.require("albums", "id", albumId);
        if (!album.get("classId").isJsonNull()) s.checkClass(r, album.get("classId").getAsLong());
        return album;
    }

    /** The album, if it is of a class this teacher teaches; the school's albums are not the teacher's to change. */
    private static JsonObject writable(SchoolServer s, SchoolServer.Request r, long albumId) {
        JsonObject album = s.require("albums", "id", albumId);
        if (album.get("classId").isJsonNull()) throw new SchoolServer.Answer(403, "{\"title\":\"a school album\"}");
        s.checkClass(r, album.get("classId").getAsLong());
        return album;
    }
}
