/*
 * Replaces the banner part of the app's backend (http://203.0.113.10/tust/banner.php and the
 * pictures it names under /tust/banner/). The banners are listed in data/banner.json; their
 * pictures are kept in data/banner/.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class BannerHost implements HttpHandler {
    private static final String BASE = "http://203.0.113.10/tust/banner/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ReplacementServer.path(ex);
        JsonArray banners = ReplacementServer.data("banner.json").getAsJsonArray();
        if (path.equals("/tust/banner.php")) {
            // {"code":200,"data":[{"imgUrl": picture, "url": page the banner opens}]}
            JsonArray data = new JsonArray();
            for (JsonElement e : banners) {
                JsonObject banner = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("imgUrl", BASE + banner.get("image").getAsString());
                item.addProperty("url", banner.get("url").getAsString());
                data.add(item);
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.add("data", data);
            ReplacementServer.json(ex, body.toString());
            return;
        }
        // Only pictures named in banner.json are served.
        for (JsonElement e : banners) {
            String image = e.getAsJsonObject().get("image").getAsString();
            if (path.equals("/tust/banner/" + image)) {
                ReplacementServer.send(ex, 200, "image/png", ReplacementServer.dataBytes("banner/" + image));
                return;
            }
        }
        ReplacementServer.send(ex, 404, "text/plain", "no such banner: " + path);
    }
}
