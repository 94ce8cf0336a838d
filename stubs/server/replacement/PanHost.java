/*
 * Replacement for the cloud disk pan.tust.edu.cn (the v1 API the app calls): sign-in, the user's
 * groups, folder lists of a group's root or the personal space (root id = user id), group search,
 * join requests and file bytes with Range. State is kept in memory, seeded from data/pan.json; every
 * call but sign_in needs the `token` query parameter that sign_in handed out, or gets 401.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PanHost implements HttpHandler {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static List<JsonObject> users;
    private static List<JsonObject> groups;
    private static List<JsonObject> files;
    /** user id → (group id → activated) */
    private static Map<String, Map<String, Boolean>> relations;
    /** token → user id */
    private static Map<String, String> tokens;
    private static int nextLink;

    static {
        try {
            reset();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static synchronized void reset() throws IOException {
        JsonObject seed = ReplacementServer.data("pan.json").getAsJsonObject();
        users = list(seed, "users");
        groups = list(seed, "groups");
        files = list(seed, "files");
        relations = new HashMap<>();
        for (JsonObject r : list(seed, "relations")) {
            relations.computeIfAbsent(str(r, "user_id"), k -> new LinkedHashMap<>())
                    .put(str(r, "group_id"), r.get("is_activated").getAsBoolean());
        }
        tokens = new HashMap<>();
        nextLink = 1001;
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject().deepCopy()));
        return out;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ReplacementServer.path(ex);
        Map<String, String> p = ReplacementServer.params(ex);
        synchronized (PanHost.class) {
            if (path.equals("/v1/auth/sign_in")) {
                signIn(ex, p);
                return;
            }
            String user = p.get("token") == null ? null : tokens.get(p.get("token"));
            if (user == null) {
                ReplacementServer.send(ex, 401, JSON, "{\"id\":\"401\",\"message\":\"token 无效或已过期\"}");
                return;
            }
            String[] seg = path.split("/");
            if (path.equals("/v1/fileops/list_folder")) {
                listFolder(ex, user, p);
            } else if (path.equals("/v1/search/groups")) {
                search(ex, p);
            } else if (seg.length == 5 && seg[2].equals("users") && seg[4].equals("groups")) {
                if (!seg[3].equals(user)) {
                    error(ex, 403, "无权访问");
                } else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    join(ex, user, p.get("group_id"));
                } else {
                    userGroups(ex, user);
                }
            } else if (seg.length == 6 && seg[2].equals("roots") && seg[4].equals("files")) {
                file(ex, user, seg[3], seg[5]);
            } else {
                error(ex, 404, "not found");
            }
        }
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(code));
        o.addProperty("message", message);
        ReplacementServer.send(ex, code, JSON, o.toString());
    }

    private static void signIn(HttpExchange ex, Map<String, String> p) throws IOException {
        for (JsonObject u : users) {
            if (str(u, "username").equals(p.get("username")) && str(u, "password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, str(u, "id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(nextLink++));
                o.addProperty("user_id", str(u, "id"));
                o.addProperty("token", token);
                ReplacementServer.json(ex, o);
                return;
            }
        }
        // a wrong pair still answers 200; the app reads id "401"
        JsonObject o = new JsonObject();
        o.addProperty("id", "401");
        o.addProperty("message", "用户名或密码错误");
        ReplacementServer.json(ex, o);
    }

    private static JsonObject group(String id) {
        for (JsonObject g : groups) {
            if (str(g, "id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject groupEntry(JsonObject g, boolean activated) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(g, "id"));
        o.addProperty("root_id", str(g, "root_id"));
        o.addProperty("name", str(g, "name"));
        JsonObject relation = new JsonObject();
        relation.addProperty("is_activated", activated);
        o.add("relation", relation);
        return o;
    }

    private static void userGroups(HttpExchange ex, String user) throws IOException {
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, Boolean> r : relations.getOrDefault(user, Map.of()).entrySet()) {
            JsonObject g = group(r.getKey());
            if (g != null) {
                entries.add(groupEntry(g, r.getValue()));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", entries.size());
        o.add("entries", entries);
        ReplacementServer.json(ex, o);
    }

    private static void join(HttpExchange ex, String user, String groupId) throws IOException {
        JsonObject g = groupId == null ? null : group(groupId);
        if (g == null) {
            error(ex, 404, "群组不存在");
            return;
        }
        Map<String, Boolean> mine = relations.computeIfAbsent(user, k -> new LinkedHashMap<>());
        mine.putIfAbsent(groupId, false);
        ReplacementServer.json(ex, groupEntry(g, mine.get(groupId)));
    }

    private static void search(HttpExchange ex, Map<String, String> p) throws IOException {
        String query = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : groups) {
            if (str(g, "name").toLowerCase(Locale.ROOT).contains(query)
                    || str(g, "intro").toLowerCase(Locale.ROOT).contains(query)) {
                found.add(g);
            }
        }
        JsonArray entries = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            JsonObject g = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(g, "id"));
            o.addProperty("root_id", str(g, "root_id"));
            o.addProperty("name", str(g, "name"));
            o.addProperty("intro", str(g, "intro"));
            o.add("type", display("name", "公开群组"));
            o.add("created_at", display("display_value", str(g, "created_at")));
            entries.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", found.size());
        o.add("entries", entries);
        ReplacementServer.json(ex, o);
    }

    private static JsonObject display(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** The personal space (root = own user id) or the root of a group the user is activated in. */
    private static boolean canRead(String user, String root) {
        if (root.equals(user)) {
            return true;
        }
        for (Map.Entry<String, Boolean> r : relations.getOrDefault(user, Map.of()).entrySet()) {
            JsonObject g = group(r.getKey());
            if (r.getValue() && g != null && str(g, "root_id").equals(root)) {
                return true;
            }
        }
        return false;
    }

    private static String trim(String path) {
        return path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    private static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    private static boolean isDir(JsonObject f) {
        return f.has("is_dir") && f.get("is_dir").getAsBoolean();
    }

    private static void listFolder(HttpExchange ex, String user, Map<String, String> p) throws IOException {
        String root = p.getOrDefault("root_id", "");
        String path = trim(p.get("path"));
        if (!canRead(user, root)) {
            error(ex, 403, "无权访问");
            return;
        }
        boolean exists = path.isEmpty();
        JsonArray entries = new JsonArray();
        for (JsonObject f : files) {
            if (!str(f, "root_id").equals(root)) {
                continue;
            }
            String fp = str(f, "path");
            exists |= fp.equals(path) && isDir(f);
            if (!parent(fp).equals(path)) {
                continue;
            }
            String name = fp.substring(fp.lastIndexOf('/') + 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(f, "id"));
            o.addProperty("root_id", root);
            o.addProperty("path", fp);
            o.addProperty("name", name);
            o.addProperty("is_dir", isDir(f));
            o.addProperty("icon", isDir(f) ? "folder" : name.matches("(?i).*\\.(mp4|flv|avi|mkv|rmvb)") ? "video" : "other");
            if (!isDir(f)) {
                long length = length(str(f, "id"));
                JsonObject size = display("display_value", String.format(Locale.ROOT, "%.1f KB", length / 1024.0));
                size.addProperty("value", length);
                o.add("size", size);
            }
            o.add("modified_at", display("display_value", str(f, "modified_at")));
            entries.add(o);
        }
        if (!exists) {
            error(ex, 404, "文件夹不存在");
            return;
        }
        ReplacementServer.json(ex, entries);
    }

    /** Files are not stored: their bytes come from their id, 150 to 400 KB. */
    private static long length(String id) {
        return 150_000 + Math.floorMod(id.hashCode() * 7919L, 250_000L);
    }

    private static void file(HttpExchange ex, String user, String root, String id) throws IOException {
        JsonObject file = null;
        for (JsonObject f : files) {
            if (str(f, "root_id").equals(root) && str(f, "id").equals(id) && !isDir(f)) {
                file = f;
            }
        }
        if (!canRead(user, root) || file == null) {
            error(ex, file == null ? 404 : 403, file == null ? "文件不存在" : "无权访问");
            return;
        }
        byte[] bytes = new byte[(int) length(id)];
        new Random(id.hashCode()).nextBytes(bytes);
        int start = 0;
        int end = bytes.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Integer.parseInt(m.group(2)));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ReplacementServer.send(ex, 416, "text/plain", "");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String type = str(file, "path").endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        byte[] part = new byte[end - start + 1];
        System.arraycopy(bytes, start, part, 0, part.length);
        ReplacementServer.send(ex, code, type, part);
    }
}
