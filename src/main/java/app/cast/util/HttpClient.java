/*
 * Blocking HTTP helpers that send a string map either as a form-encoded POST body or as a GET
 * query and return the response body as text. Both entry points open the connection through open,
 * which sets 10-second connect and read timeouts, build the form with formEncode, read with
 * readBody, and disconnect in a finally block even when reading fails.
 */
package app.cast.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpClient {

    // Posts the parameters form-encoded and returns the response body.
    public static String post_URL_Data_FormEncode(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body has to be written and closed before readBody, because fetching the input
            // stream is what completes the request.
            OutputStream out = connection.getOutputStream();
            out.write(formEncode(params).getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    // Sends the parameters to url as its query and returns the response body.
    public static String request(String url, Map<String, String> params) throws IOException {
        // The question mark is always appended, so an empty map requests url + "?".
        HttpURLConnection connection = open(url + "?" + formEncode(params));
        try {
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are in milliseconds; the default of 0 would let a silent server block the
        // caller indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    public static String formEncode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order, joined by '&'; a null value still emits its key
        // with an empty value, e.g. {"a b"="x&y", "k"=null} gives "a+b=x%26y&k=".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) {
                form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    public static String readBody(HttpURLConnection connection) throws IOException {
        // For an error status HttpURLConnection throws here instead of returning the error body,
        // so callers see an IOException.
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, count);
            }
            // Decoding runs once over all the bytes, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still comes out whole.
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
