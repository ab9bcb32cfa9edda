// Stand-in for xUtils3's HTTP manager (the library is not served): real requests over HttpURLConnection on a
// background thread, the reply delivered to the callback on the main thread.
package org.xutils.http;

import android.text.TextUtils;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.common.task.Task;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class HttpManager {

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.GET, params, callback);
    }

    /** The result is the body text, or the saved File when the params name a save path. */
    public <T> Callback.Cancelable request(final HttpMethod method, final RequestParams params,
            Callback.CommonCallback<T> callback) {
        return Task.start(new Callable<T>() {
            @SuppressWarnings("unchecked")
            public T call() throws Exception {
                // Unlike xUtils3, which turns the reply into the callback's result type
                // (JSONObject, byte[] and the like), this gives only a String or a File. The cast
                // is unchecked, so a callback of another type fails inside onSuccess and gets
                // onError with isOnCallback true.
                return (T) send(method, params);
            }
        }, callback);
    }

    private static Object send(HttpMethod method, RequestParams p) throws IOException {
        boolean get = method == HttpMethod.GET;
        Map<String, Object> query = new LinkedHashMap<String, Object>(p.queryParams);
        if (get)
            query.putAll(p.bodyParams); // GET carries its parameters in the URL
        StringBuilder url = new StringBuilder(p.uri);
        for (Map.Entry<String, Object> e : query.entrySet()) {
            if (e.getValue() != null)
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(enc(e.getKey())).append('=')
                        .append(enc(String.valueOf(e.getValue())));
        }
        if (x.isDebug())
            Log.d("xUtils", method + " " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(p.connectTimeout);
            conn.setReadTimeout(p.connectTimeout);
            conn.setRequestMethod(method.name());
            File save = p.saveFilePath == null ? null : new File(p.saveFilePath);
            long have = save != null && p.autoResume ? save.length() : 0;
            if (have > 0)
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            if (!get)
                writeBody(conn, p);
            int code = conn.getResponseCode();
            // xUtils3 reports a status of 300 or more as its own HttpException, which carries the
            // code. Here it is a plain IOException, so a caller that tests for HttpException will
            // not match it.
            if (code >= 300)
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
            InputStream in = conn.getInputStream();
            try {
                if (save == null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body);
                    return body.toString("UTF-8");
                }
                OutputStream out = new FileOutputStream(save, code == HttpURLConnection.HTTP_PARTIAL);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                return save;
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** A url-encoded form, or multipart/form-data when asked for or when a value is a File. */
    private static void writeBody(HttpURLConnection conn, RequestParams p) throws IOException {
        boolean multipart = p.multipart;
        for (Object v : p.bodyParams.values())
            multipart |= v instanceof File;
        String boundary = "xUtils" + System.nanoTime();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            ArrayList<String> form = new ArrayList<String>();
            for (Map.Entry<String, Object> e : p.bodyParams.entrySet()) {
                Object v = e.getValue();
                if (v == null)
                    continue;
                if (!multipart) {
                    form.add(enc(e.getKey()) + "=" + enc(String.valueOf(v)));
                    continue;
                }
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
                if (v instanceof File)
                    head += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
                out.write((head + "\r\n\r\n").getBytes("UTF-8"));
                if (v instanceof File) {
                    InputStream in = new FileInputStream((File) v);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(String.valueOf(v).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write((multipart ? "--" + boundary + "--\r\n" : TextUtils.join("&", form)).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
    }
}
