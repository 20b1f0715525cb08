// Part of the backend stand-in: one API request, decoded from a form, multipart or query string, with its Base64 JSON "value".
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String name;
        public final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    public final String host;
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The decoded "value" JSON object (empty when none was sent); null when it could not be read. */
    public final Map<String, Object> value;

    Req(HttpExchange ex) throws IOException {
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && m.find()) {
            parseMultipart(body, m.group(1));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        value = decodeValue(fields.get("value"));
    }

    public String action() {
        return fields.containsKey("action") ? fields.get("action").trim() : "";
    }

    /** A key of the value JSON as trimmed text, "" when missing. */
    public String str(String key) {
        Object v = value == null ? null : value.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    /** A key of the value JSON as a whole number, or def when missing or not a number. */
    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> decodeValue(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return Collections.emptyMap();
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
            Object parsed = JSON.parse(json);
            return parsed instanceof Map ? (Map<String, Object>) parsed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits the body on the boundary; text parts go to fields, parts with a file name to files. */
    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (int at = all.indexOf(delim); at >= 0; ) {
            int start = at + delim.length();
            int next = all.indexOf("\r\n" + delim, start);
            if (all.startsWith("--", start) || next < 0) {
                break;
            }
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (file.find()) {
                        files.put(name.group(1), new Upload(file.group(1), data));
                    } else {
                        fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next + 2;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
