// Stand-in for xUtils 2's RequestParams: named text and file parameters, written as a query string, a form or multipart body.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps parameters in insertion order in two parallel lists, so duplicate names stay and a null
 * text is stored as empty. toQueryString URL-encodes the text pairs and skips files. writeBody
 * buffers the whole body in memory so it can set a fixed length. Without files the body is a UTF-8
 * form. With any file it is multipart, with a boundary built from the current time and each file's
 * type guessed from its name, or application/octet-stream.
 */
public class RequestParams {

    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    /** The text parameters as name=value pairs joined by '&' (files are left out). */
    public String toQueryString() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (values.get(i) instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                    .append(URLEncoder.encode((String) values.get(i), "UTF-8"));
        }
        return sb.toString();
    }

    /** Writes the parameters as the request body: multipart/form-data when a file is present, else a form. */
    public void writeBody(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (!values.stream().anyMatch(v -> v instanceof File)) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body.write(toQueryString().getBytes("UTF-8"));
        } else {
            String boundary = "----RequestParams" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (int i = 0; i < names.size(); i++) {
                Object value = values.get(i);
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"")
                        .getBytes("UTF-8"));
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    body.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            body.write(buf, 0, n);
                        }
                    }
                } else {
                    body.write(("\r\n\r\n" + value).getBytes("UTF-8"));
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.size());
        try (OutputStream out = conn.getOutputStream()) {
            body.writeTo(out);
        }
    }
}
