// Part of the backend stand-in: the in-memory state, seeded from /stubdata.json, with SMS codes and uploaded files.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state is one map of plain java.util maps, lists, strings and numbers (top-level keys as in stubdata.json, plus
 * "codes", "verified" and "files" made at run time). Robolectric loads its own copy of these classes into each test's
 * sandbox; that copy reaches the state and the server of the copy the JVM's class loader holds, so there is one of each.
 */
public final class Store {

    private static final Random RANDOM = new Random();
    private static Map<String, Object> db;

    private Store() {
    }

    /** The live state; handlers run while holding its lock. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> db() {
        if (db == null) {
            Class<?> primary = primary(Store.class);
            db = primary != null ? (Map<String, Object>) call(primary, "db") : seed();
        }
        return db;
    }

    /** Puts the state back to the seed (tests call it between tests). */
    public static void reset() {
        Map<String, Object> d = db();
        synchronized (d) {
            d.clear();
            d.putAll(seed());
        }
    }

    /** The last SMS code made for a phone (null when none is pending). */
    public static String lastCode(String phone) {
        Map<String, Object> d = db();
        synchronized (d) {
            return (String) map("codes").get(phone);
        }
    }

    /** Makes a new SMS code for a phone, standing in for the SMS gateway: it is logged and kept for the tests. */
    static String newCode(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        map("codes").put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Whether code is the pending code of phone; a matching code is used up. */
    static boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(map("codes").get(phone))) {
            return false;
        }
        map("codes").remove(phone);
        return true;
    }

    /** A top-level list, made empty when missing. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String key) {
        Object v = db().get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Map<String, Object>>();
            db().put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** A top-level map, made empty when missing. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String key) {
        Object v = db().get(key);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            db().put(key, v);
        }
        return (Map<String, Object>) v;
    }

    /** The first entry of a list whose field equals value as text, or null. */
    public static Map<String, Object> find(String key, String field, String value) {
        for (Map<String, Object> m : list(key)) {
            if (value.equals(str(m, field))) {
                return m;
            }
        }
        return null;
    }

    /** The entries of a list whose field equals value as text. */
    public static List<Map<String, Object>> filter(String key, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(key)) {
            if (value.equals(str(m, field))) {
                out.add(m);
            }
        }
        return out;
    }

    /** One more than the largest numeric field in the list, as text. */
    public static String nextId(String key, String field) {
        long max = 0;
        for (Map<String, Object> m : list(key)) {
            try {
                max = Math.max(max, Long.parseLong(str(m, field)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public static String str(Map<String, Object> m, String field) {
        Object v = m == null ? null : m.get(field);
        return v == null ? "" : String.valueOf(v);
    }

    /** Keeps an uploaded file and gives the path it is served under (on any picture host). */
    public static String saveFile(String dir, Req.Upload up) {
        String name = up.name.replaceAll("[^A-Za-z0-9._-]", "");
        String path = "Uploads/" + dir + "/" + (map("files").size() + 1) + "_" + (name.isEmpty() ? "file" : name);
        map("files").put(path, up.data);
        return path;
    }

    static byte[] file(String path) {
        synchronized (db()) {
            return (byte[]) map("files").get(path);
        }
    }

    /** Whether a picture path is named anywhere in the state. */
    static boolean namesPicture(String path) {
        if (!path.toLowerCase().matches(".+\\.(png|jpe?g|gif|webp)")) {
            return false;
        }
        synchronized (db()) {
            return names(db(), path);
        }
    }

    private static boolean names(Object o, String path) {
        if (o instanceof String) {
            return ((String) o).replaceFirst("^/+", "").equals(path);
        }
        Iterable<?> items = o instanceof Map ? ((Map<?, ?>) o).values() : o instanceof List ? (List<?>) o : null;
        if (items != null) {
            for (Object x : items) {
                if (names(x, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A deep copy into plain LinkedHashMaps and ArrayLists. */
    public static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                m.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) {
                l.add(copy(x));
            }
            return l;
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seed() {
        try (InputStream in = Store.class.getResourceAsStream("/stubdata.json")) {
            if (in == null) {
                throw new IllegalStateException("stubdata.json is not on the class path");
            }
            String text = new String(Req.readAll(in), StandardCharsets.UTF_8).replaceFirst("^//[^\n]*\n", "");
            return (Map<String, Object>) copy(JSON.parse(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The copy of a class held by the JVM's class loader, when c is another copy of it; else null. */
    static Class<?> primary(Class<?> c) {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        if (c.getClassLoader() == sys) {
            return null;
        }
        try {
            Class<?> p = Class.forName(c.getName(), false, sys);
            return p.getClassLoader() == sys ? p : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static Object call(Class<?> c, String method) {
        try {
            return c.getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
