/*
 * Stand-in for the Bmob SDK's BmobQuery, written from the app's calls. findObjects asks the data
 * service at http://api.bmob.cn/1/classes/<row class's simple name>?limit=&skip=&order= off the
 * main thread, reads {"results":[...]} with Gson and answers the listener on the main thread.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.AsyncTask;

import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BmobQuery<T> {
    public static final String CLASSES_URL = "http://api.bmob.cn/1/classes/";

    private int limit = 100;
    private int skip = 0;
    private String order;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void order(String order) {
        this.order = order;
    }

    public void findObjects(Context context, final FindListener<T> listener) {
        final Class<T> type = rowType(listener);
        final String url = url(type.getSimpleName(), limit, skip, order);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return fetch(url, type);
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                if (result instanceof List) {
                    listener.onSuccess((List<T>) result);
                } else if (result instanceof Failure) {
                    listener.onError(((Failure) result).code, ((Failure) result).getMessage());
                } else {
                    listener.onError(-1, String.valueOf(result));
                }
            }
        }.execute();
    }

    /** The type argument of the listener's class, e.g. MainData for new FindListener<MainData>() {...}. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> rowType(FindListener<T> listener) {
        Type type = listener.getClass().getGenericSuperclass();
        while (type != null) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == FindListener.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                break;
            }
            Class<?> raw = (Class<?>) (type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getRawType() : type);
            type = raw.getGenericSuperclass();
        }
        throw new IllegalArgumentException("FindListener needs a concrete row type: " + listener.getClass());
    }

    /** The data service's query URL for a table. */
    public static String url(String table, int limit, int skip, String order) {
        String url = CLASSES_URL + table + "?limit=" + limit + "&skip=" + skip;
        if (order != null) {
            try {
                url += "&order=" + URLEncoder.encode(order, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return url;
    }

    /** Blocking GET of a query URL; also used by the update stand-in. */
    public static <R> List<R> fetch(String url, Class<R> type) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (Bmob.appId != null) {
                conn.setRequestProperty("X-Bmob-Application-Id", Bmob.appId);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            Gson gson = new Gson();
            JsonObject json;
            try {
                json = gson.fromJson(body, JsonObject.class);
            } catch (RuntimeException e) {
                throw new Failure(status, "bad answer: " + e.getMessage());
            }
            if (status != 200 || json == null || !json.has("results")) {
                // Error answers are {"code":..., "error":"..."}
                int code = json != null && json.has("code") ? json.get("code").getAsInt() : status;
                String error = json != null && json.has("error") ? json.get("error").getAsString() : "HTTP " + status;
                throw new Failure(code, error);
            }
            JsonArray results = json.getAsJsonArray("results");
            List<R> rows = new ArrayList<>();
            for (JsonElement row : results) {
                rows.add(gson.fromJson(row, type));
            }
            return rows;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** An error answer of the data service, with its code. */
    static final class Failure extends IOException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
