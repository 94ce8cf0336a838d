/*
 * Fetches a url's response body as a string. getRequest and postRequest differ only in the method
 * they pass to requestData. requestData opens an HttpURLConnection, and only on status 200 hands
 * its stream to readStream, which decodes it as UTF-8. Exceptions are printed, not thrown.
 */
package com.jalmeto.tust.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Blocking HTTP helpers for AsyncTask.doInBackground. Both return the body read as UTF-8, or ""
 * when the request fails or the code is not 200, so callers can hand the result to org.json.
 */
public class NetRequest {

    public static String getRequest(String url) {
        return requestData(url, "GET");
    }

    //  POST表单提交 (the parameters travel in the url's query)
    public static String postRequest(String url) {
        return requestData(url, "POST");
    }

    private static String requestData(String strUrl, String method) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            // Output is enabled for POST only, since on an HttpURLConnection setDoOutput(true)
            // would turn a GET into a POST.
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
            }
            // Any other status skips the body and falls through to return "".
            if (conn.getResponseCode() == 200) {   //  判断是否返回连接成功
                InputStream is = conn.getInputStream();
                return readStream(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after readStream's result is returned, so the body is
            // fully read before the connection is dropped.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    private static String readStream(InputStream is) {   //  把返回的数据流转换为String字符串
        String str = "";
        String readLine = null;
        try {
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            while ((readLine = br.readLine()) != null) {
                // Lines are joined with no separator, so a body of the lines "a" and "b" comes
                // back as "ab".
                str += readLine;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
