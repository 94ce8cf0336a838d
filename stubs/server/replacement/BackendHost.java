/*
 * Replaces the app's own backend at http://203.0.113.10/tust/ (all but the banners): the
 * university's news and notice lists (news.php, notice.php), the college feeds
 * (school/<dir>/<name>news.php and ...notice.php), the article pages the college feeds point at
 * (article/<dir>-<news|notice>-<n>.html), newscontent.php?url= (any listed article by its url) and
 * studyclassroom.php (free rooms of each campus and section). Lists come from data/school.json,
 * where each college has a few title patterns that are numbered out to its item count; rooms from
 * data/studyclassroom.json. Lists answer {code, data:[{title,url,date}]}, 10 a page by ?page=N.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackendHost implements HttpHandler {
    private static final String HOST = "http://203.0.113.10";
    private static final String[] KINDS = {"news", "notice"};
    private static final String[] KIND_NAMES = {"新闻", "公告"};

    /** One list entry; source and kind name its feed on the article page. */
    private record Item(String title, String url, String date, String source, String kind) {
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ReplacementServer.path(ex);
        Map<String, String> params = ReplacementServer.params(ex);
        if (path.equals("/tust/studyclassroom.php")) {
            classrooms(ex);
            return;
        }
        Map<String, List<Item>> feeds = feeds();
        if (path.equals("/tust/newscontent.php")) {
            article(ex, find(feeds, params.get("url")));
        } else if (path.startsWith("/tust/article/")) {
            article(ex, find(feeds, HOST + path));
        } else if (feeds.containsKey(path)) {
            page(ex, feeds.get(path), params.get("page"));
        } else {
            ReplacementServer.send(ex, 404, "text/plain", "no such page: " + path);
        }
    }

    /** Every list by its path, newest item first. */
    private static Map<String, List<Item>> feeds() throws IOException {
        JsonObject school = ReplacementServer.data("school.json").getAsJsonObject();
        Map<String, List<Item>> feeds = new LinkedHashMap<>();
        for (int k = 0; k < KINDS.length; k++) {
            List<Item> items = new ArrayList<>();
            for (JsonElement e : school.getAsJsonArray(KINDS[k])) {
                JsonObject o = e.getAsJsonObject();
                items.add(new Item(o.get("title").getAsString(), o.get("url").getAsString(),
                        o.get("date").getAsString(), "天津科技大学", KIND_NAMES[k]));
            }
            feeds.put("/tust/" + KINDS[k] + ".php", items);
        }
        // the home feed's news (the Bmob table), found by newscontent.php only
        List<Item> rows = new ArrayList<>();
        for (JsonElement e : ReplacementServer.data("bmob/MainData.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            rows.add(new Item(o.get("title").getAsString(), o.get("url").getAsString(),
                    o.get("createdAt").getAsString().substring(0, 10), "天津科技大学", KIND_NAMES[0]));
        }
        feeds.put("MainData", rows);
        LocalDate latest = LocalDate.parse(school.get("latest").getAsString());
        JsonArray colleges = school.getAsJsonArray("colleges");
        for (int c = 0; c < colleges.size(); c++) {
            JsonObject college = colleges.get(c).getAsJsonObject();
            String path = college.get("path").getAsString();
            String dir = path.substring(0, path.indexOf('/'));
            String name = college.get("name").getAsString();
            for (int k = 0; k < KINDS.length; k++) {
                int count = college.getAsJsonArray("count").get(k).getAsInt();
                JsonArray titles = college.getAsJsonArray(KINDS[k]);
                List<Item> items = new ArrayList<>();
                // item n of count (n = count is the newest); news every 4 days, notices every 6
                for (int i = 0; i < count; i++) {
                    int n = count - i;
                    String title = titles.get(i % titles.size()).getAsString().replace("{n}", String.valueOf(n));
                    String date = latest.minusDays((long) i * (4 + 2 * k) + c + k).toString();
                    String url = HOST + "/tust/article/" + dir + "-" + KINDS[k] + "-" + n + ".html";
                    items.add(new Item(title, url, date, name, KIND_NAMES[k]));
                }
                feeds.put("/tust/school/" + path + KINDS[k] + ".php", items);
            }
        }
        return feeds;
    }

    private static void page(HttpExchange ex, List<Item> items, String pageParam) throws IOException {
        JsonObject body = new JsonObject();
        JsonArray data = new JsonArray();
        int page;
        try {
            page = pageParam == null ? 1 : Integer.parseInt(pageParam.trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            body.addProperty("code", 400);
            body.addProperty("msg", "page must be 1 or more");
        } else {
            int size = ReplacementServer.data("school.json").getAsJsonObject().get("pageSize").getAsInt();
            // a page past the end is still a good answer, only empty
            for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("title", items.get(i).title());
                o.addProperty("url", items.get(i).url());
                o.addProperty("date", items.get(i).date());
                data.add(o);
            }
            body.addProperty("code", 200);
        }
        body.add("data", data);
        ReplacementServer.json(ex, body.toString());
    }

    private static Item find(Map<String, List<Item>> feeds, String url) {
        for (List<Item> items : feeds.values()) {
            for (Item item : items) {
                if (item.url().equals(url)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void article(HttpExchange ex, Item item) throws IOException {
        if (item == null) {
            ReplacementServer.send(ex, 404, "text/html; charset=utf-8", html("文章不存在", "<p>该文章不存在或已被删除。</p>"));
            return;
        }
        String body = "<p style=\"color:#888\">" + esc(item.source()) + " " + item.kind() + " · " + item.date() + "</p>"
                + "<p>" + esc(item.source()) + "于" + item.date() + "发布" + item.kind() + "：" + esc(item.title()) + "。</p>";
        ReplacementServer.send(ex, 200, "text/html; charset=utf-8", html(item.title(), body));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** {"code":200,"data":[{"compus", "content":[{"section", "classroom":[free rooms]}]}]} */
    private static void classrooms(HttpExchange ex) throws IOException {
        JsonObject rooms = ReplacementServer.data("studyclassroom.json").getAsJsonObject();
        JsonArray data = new JsonArray();
        for (JsonElement e : rooms.getAsJsonArray("campuses")) {
            JsonObject campus = e.getAsJsonObject();
            JsonObject busy = campus.getAsJsonObject("busy");
            JsonArray content = new JsonArray();
            for (JsonElement section : rooms.getAsJsonArray("sections")) {
                JsonArray taken = busy.has(section.getAsString()) ? busy.getAsJsonArray(section.getAsString()) : new JsonArray();
                JsonArray free = new JsonArray();
                for (JsonElement room : campus.getAsJsonArray("rooms")) {
                    if (!taken.contains(room)) {
                        free.add(room);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("section", section);
                o.add("classroom", free);
                content.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("compus", campus.get("compus"));
            o.add("content", content);
            data.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.add("data", data);
        ReplacementServer.json(ex, body.toString());
    }
}
