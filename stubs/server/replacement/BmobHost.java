/*
 * Replaces the Bmob data service (api.bmob.cn) behind the Bmob stand-in: GET /1/classes/<Table>
 * with limit, skip and order (comma-separated columns, "-" for descending, e.g. "-createdAt")
 * answers {"results":[rows]}. Tables are seeded from data/bmob/<Table>.json (a JSON array of rows)
 * and kept in memory; an unknown table or a bad request answers {"code":...,"error":"..."}.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BmobHost implements HttpHandler {
    private static final String CLASSES = "/1/classes/";
    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();

    /** Forgets every change; tables are read again from their seed files when next asked for. */
    static synchronized void reset() throws IOException {
        TABLES.clear();
    }

    /** For tests: adds a row (e.g. a newer AppVersion), stamped now unless it has its own times. */
    public static synchronized void addRow(String table, JsonObject row) throws IOException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (!row.has("objectId")) {
            row.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        }
        if (!row.has("createdAt")) {
            row.addProperty("createdAt", now);
        }
        if (!row.has("updatedAt")) {
            row.addProperty("updatedAt", row.get("createdAt").getAsString());
        }
        table(table).add(row);
    }

    private static List<JsonObject> table(String name) throws IOException {
        List<JsonObject> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            for (JsonElement row : ReplacementServer.data("bmob/" + name + ".json").getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            TABLES.put(name, rows);
        }
        return rows;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ReplacementServer.path(ex);
        String name = path.startsWith(CLASSES) ? path.substring(CLASSES.length()) : "";
        // Only GET is served here; the Bmob REST service also takes POST on /1/classes/<Table> to
        // add a row, which this stub answers with 404.
        if (!"GET".equals(ex.getRequestMethod()) || !name.matches("\\w+")) {
            error(ex, 404, "no such route: " + ex.getRequestMethod() + " " + path);
            return;
        }
        // Only limit, skip and order are read. A where filter, keys or count, which Bmob accepts
        // on this route, are ignored here, so every row of the table can come back. The X-Bmob
        // application id and REST key headers that the real service requires are not checked.
        Map<String, String> params = ReplacementServer.params(ex);
        int limit, skip;
        try {
            limit = Integer.parseInt(params.getOrDefault("limit", "100"));
            skip = Integer.parseInt(params.getOrDefault("skip", "0"));
        } catch (NumberFormatException e) {
            error(ex, 400, "bad limit or skip");
            return;
        }
        List<JsonObject> rows;
        synchronized (BmobHost.class) {
            try {
                rows = new ArrayList<>(table(name));
            } catch (IOException e) {
                error(ex, 404, "no such table: " + name);
                return;
            }
        }
        String order = params.get("order");
        if (order != null && !order.isEmpty()) {
            Comparator<JsonObject> comparator = null;
            for (String key : order.split(",")) {
                boolean descending = key.startsWith("-");
                String column = descending ? key.substring(1) : key;
                Comparator<JsonObject> byColumn = (a, b) -> compare(a.get(column), b.get(column));
                byColumn = descending ? byColumn.reversed() : byColumn;
                comparator = comparator == null ? byColumn : comparator.thenComparing(byColumn);
            }
            rows.sort(comparator);
        }
        JsonArray results = new JsonArray();
        for (int i = Math.max(skip, 0); i < rows.size() && results.size() < Math.max(limit, 0); i++) {
            results.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        ReplacementServer.json(ex, answer);
    }

    /** Numbers by value, anything else by its text; a missing value comes first. */
    private static int compare(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull(), bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return Boolean.compare(!aNull, !bNull);
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()
                && ((JsonPrimitive) a).isNumber() && ((JsonPrimitive) b).isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return text(a).compareTo(text(b));
    }

    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", status);
        answer.addProperty("error", message);
        ReplacementServer.send(ex, status, "application/json; charset=utf-8",
                ReplacementServer.GSON.toJson(answer));
    }
}
