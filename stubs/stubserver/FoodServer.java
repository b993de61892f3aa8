/*
 * Runs an HTTP server on the loopback address that keeps all its data in this object. serve routes
 * each exchange by path, then merges the URL query with a URL-encoded or multipart body into one
 * parameter map. Body keys override query keys, but db_table is read from the query alone. handle
 * then picks the method for that table. Every read or write of the shared maps and lists happens
 * under the instance lock: handle is synchronized, and the image lookup in serve takes the same
 * lock, so the eight pool threads reach that state one at a time. A RuntimeException raised while
 * parsing or handling becomes a 500 reply in the usual envelope.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's PHP server: answers the prefix address (/api/food2shareprefix.php) and
 * the /brireren/getData.php and /brireren/putData.php scripts, where the db_table query parameter
 * picks the handler. Every reply is the {"error": "Yes"|"No", "result": ...} envelope. Users,
 * donations, uploaded photos, request areas, contact details and feedback are kept in memory,
 * seeded from the classpath resource /stubserver/seed.txt; photos are served back under
 * /brireren/images/NAME.
 */
public class FoodServer {

    /** Radius, in kilometres, for volunteers, request areas and open donations around a point. */
    private static final double RADIUS_KM = 50.0;
    private static final String IMAGE_PATH = "/brireren/images/";

    private final HttpServer server;
    private final ExecutorService executor;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Donation> donations = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Request areas: areaName, lat, long, address. */
    private final List<String[]> areas = new ArrayList<>();
    /** Feedback received: userId, text. */
    private final List<String[]> feedback = new ArrayList<>();
    /** Contact details: email, number, address. */
    private String[] contact = {"", "", ""};
    private int nextUserId = 1;
    private int nextFoodId = 1;
    private int nextImageId = 1;

    private static class User {
        String id, type, name, email, number, password, lat, lng, address, ngoName, availability;

        /** Fields in seed order: id, type, name, email, number, password, lat, long, address, ngoName, availability. */
        User(String... f) {
            id = f[0];
            type = f[1];
            name = f[2];
            email = f[3];
            number = f[4];
            password = f[5];
            lat = f[6];
            lng = f[7];
            address = f[8];
            ngoName = f[9];
            availability = f[10];
        }
    }

    private static class Donation {
        String fId, userId, foodtype, quantity, cookedDate, cookedTime, description, address, number;
        String lat, lng, status = "1", volunteerId = "", comment = "", recieveDate = "";
        final List<String> images = new ArrayList<>();
    }

    /** A multipart file part. */
    private static class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    private FoodServer(int port) throws IOException {
        loadSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "FoodServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static FoodServer start(int port) throws IOException {
        FoodServer s = new FoodServer(port);
        s.server.start();
        return s;
    }

    public String prefixUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/food2shareprefix.php";
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/brireren";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on args[0] (default 8080) until the process is killed. */
    public static void main(String[] args) throws IOException {
        FoodServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.prefixUrl());
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        InputStream in = FoodServer.class.getResourceAsStream("/stubserver/seed.txt");
        if (in == null) {
            throw new IOException("classpath resource /stubserver/seed.txt not found");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if (f[0].equals("user") && f.length == 12) {
                    User u = new User(Arrays.copyOfRange(f, 1, 12));
                    users.put(u.id, u);
                    nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
                } else if (f[0].equals("area") && f.length == 5) {
                    areas.add(Arrays.copyOfRange(f, 1, 5));
                } else if (f[0].equals("contact") && f.length == 4) {
                    contact = Arrays.copyOfRange(f, 1, 4);
                } else {
                    throw new IOException("seed.txt: bad line: " + line);
                }
            }
        } finally {
            reader.close();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/food2shareprefix.php")) {
                readAll(ex.getRequestBody());
                sendJson(ex, 200, yes(baseUrl()));
            } else if (path.startsWith(IMAGE_PATH)) {
                byte[] data;
                synchronized (this) {
                    data = images.get(path.substring(IMAGE_PATH.length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes("UTF-8"));
                } else {
                    send(ex, 200, contentType(path), data);
                }
            } else if (path.equals("/brireren/getData.php") || path.equals("/brireren/putData.php")) {
                Map<String, String> query = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), query);
                Map<String, String> params = new HashMap<>(query);
                List<Part> files = new ArrayList<>();
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(type), params, files);
                } else {
                    parseForm(new String(body, "UTF-8"), params);
                }
                sendJson(ex, 200, handle(query.get("db_table"), params, files));
            } else {
                sendJson(ex, 404, no("Not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, no("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(body).getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        } else if (ext.equals("gif") || ext.equals("webp") || ext.equals("bmp")) {
            return "image/" + ext;
        } else if (ext.equals("png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a=b&c=d (URL-encoded, UTF-8) into the map; empty pieces such as a trailing '&' are skipped. */
    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String piece : text.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            String value = eq < 0 ? "" : piece.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        int i = contentType.indexOf("boundary=");
        if (i < 0) {
            return "";
        }
        String b = contentType.substring(i + "boundary=".length());
        int semi = b.indexOf(';');
        b = (semi < 0 ? b : b.substring(0, semi)).trim();
        return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
    }

    /** Splits a multipart/form-data body: parts without a filename go to params, the others to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       List<Part> files) throws IOException {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] first = ("--" + boundary).getBytes("ISO-8859-1");
        byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        byte[] blank = "\r\n\r\n".getBytes("ISO-8859-1");
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        // pos is just past a delimiter: "--" closes the body, otherwise a CRLF starts the next part
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2;
            int end = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (end < 0 || headEnd < 0 || headEnd > end) {
                return;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && filename == null) {
                params.put(name, new String(data, "UTF-8"));
            } else if (name != null) {
                files.add(new Part(name, filename, data));
            }
            pos = end + delim.length;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = from; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> yes(Object result) {
        return obj("error", "Yes", "result", result);
    }

    private static Map<String, Object> no(String message) {
        return obj("error", "No", "result", message);
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    /** The first of the keys whose value is empty, or null when all are given. */
    private static String missing(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (v(p, key).isEmpty()) {
                return key;
            }
        }
        return null;
    }

    /** The point sent as lat and long, or null when either is not a number. */
    private static double[] point(Map<String, String> p) {
        try {
            return new double[]{Double.parseDouble(v(p, "lat")), Double.parseDouble(v(p, "long"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether lat/lng (as stored text) lies within RADIUS_KM of the point (haversine). */
    private static boolean near(double[] at, String lat, String lng) {
        double la, lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lng);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        double dLat = Math.toRadians(la - at[0]);
        double dLng = Math.toRadians(lo - at[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(at[0]))
                * Math.cos(Math.toRadians(la)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1.0, Math.sqrt(a))) <= RADIUS_KM;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private User volunteer(String id) {
        User u = users.get(id);
        return u != null && u.type.equals("v") ? u : null;
    }

    /** Donations newest first. */
    private List<Donation> newestFirst() {
        List<Donation> list = new ArrayList<>(donations.values());
        Collections.reverse(list);
        return list;
    }

    private List<String> imageUrls(Donation d) {
        List<String> urls = new ArrayList<>();
        for (String name : d.images) {
            urls.add(baseUrl() + "/images/" + name);
        }
        return urls;
    }

    /** A donation as volunteerNotification and volunteerHistory list it. */
    private Map<String, Object> notice(Donation d) {
        User donor = users.get(d.userId);
        return obj("f_id", d.fId, "status", d.status, "long", d.lng, "lat", d.lat,
                "description", d.description, "address", d.address, "cooked_time", d.cookedTime,
                "quantity", d.quantity, "cooked_date", d.cookedDate, "donarNumber", d.number,
                "foodtype", d.foodtype, "donarName", donor == null ? "" : donor.name, "Images", imageUrls(d));
    }

    private Map<String, Object> detail(Donation d) {
        return obj("Images", imageUrls(d), "foodtype", d.foodtype, "quantity", d.quantity,
                "cooked_date", d.cookedDate, "cooked_time", d.cookedTime, "status", d.status,
                "address", d.address, "comment", d.comment, "donarNumber", d.number);
    }

    // ---------------------------------------------------------------- handlers

    private synchronized Map<String, Object> handle(String table, Map<String, String> p, List<Part> files) {
        if (table == null) {
            return no("Missing db_table");
        }
        switch (table) {
            case "login": return login(p);
            case "signup": return signup(p);
            case "forgetpassword": return forgetPassword(p);
            case "profile": return profile(p);
            case "editProfile": return editProfile(p, false);
            case "volunteerProfile": return volunteerProfile(p);
            case "editvolunteer": return editProfile(p, true);
            case "volunteerList": return volunteerList(p);
            case "foodDonate": return foodDonate(p);
            case "uploadImage": return uploadImage(p, files);
            case "requestHistory": return requestHistory(p);
            case "volunteerNotification": return volunteerNotification(p);
            case "requestActtion": return requestAction(p);
            case "volunteerHistory": return volunteerHistory(p);
            case "statusChange": return statusChange(p);
            case "foodDetail": return foodDetail(p);
            case "contactUs": return yes(obj("email", contact[0], "number", contact[1], "address", contact[2]));
            case "feedback": return feedback(p);
            default: return no("Unknown db_table: " + table);
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String name = v(p, "username");
        for (User u : users.values()) {
            if (!name.isEmpty() && (u.email.equalsIgnoreCase(name) || u.number.equals(name))
                    && u.password.equals(v(p, "password"))) {
                return yes(obj("userId", u.id, "number", u.number, "name", u.name, "email", u.email, "type", u.type));
            }
        }
        return no("Invalid username or password");
    }

    private Map<String, Object> signup(Map<String, String> p) {
        String gap = missing(p, "name", "email", "number", "password", "type");
        if (gap != null) {
            return no("Please provide " + gap);
        }
        String type = v(p, "type");
        if (!type.equals("u") && !type.equals("v")) {
            return no("Unknown user type: " + type);
        }
        if (byEmail(v(p, "email")) != null) {
            return no("The email " + v(p, "email") + " is already registered");
        }
        User u = new User(String.valueOf(nextUserId++), type, v(p, "name"), v(p, "email"), v(p, "number"),
                v(p, "password"), v(p, "lat"), v(p, "long"), "", "", "");
        users.put(u.id, u);
        return yes("Registration successful, please log in");
    }

    private Map<String, Object> forgetPassword(Map<String, String> p) {
        String email = v(p, "email");
        if (email.isEmpty() || byEmail(email) == null) {
            return no("No account is registered with the email " + email);
        }
        return yes("Password reset instructions have been sent to " + email);
    }

    private Map<String, Object> profile(Map<String, String> p) {
        User u = users.get(v(p, "userId"));
        if (u == null) {
            return no("User not found");
        }
        return yes(obj("name", u.name, "email", u.email, "number", u.number));
    }

    private Map<String, Object> volunteerProfile(Map<String, String> p) {
        User u = volunteer(v(p, "userId"));
        if (u == null) {
            return no("Volunteer not found");
        }
        return yes(obj("number", u.number, "name", u.name, "email", u.email, "address", u.address,
                "ngoName", u.ngoName, "availability", u.availability));
    }

    /** editProfile, or editvolunteer when volunteerFields is set (also address, ngoName, availability). */
    private Map<String, Object> editProfile(Map<String, String> p, boolean volunteerFields) {
        User u = volunteerFields ? volunteer(v(p, "userId")) : users.get(v(p, "userId"));
        if (u == null) {
            return no(volunteerFields ? "Volunteer not found" : "User not found");
        }
        String gap = missing(p, "name", "email", "number");
        if (gap != null) {
            return no("Please provide " + gap);
        }
        User other = byEmail(v(p, "email"));
        if (other != null && other != u) {
            return no("The email " + v(p, "email") + " is already registered");
        }
        u.name = v(p, "name");
        u.email = v(p, "email");
        u.number = v(p, "number");
        if (volunteerFields) {
            u.address = v(p, "address");
            u.ngoName = v(p, "ngoName");
            u.availability = v(p, "availability");
        }
        return yes("Profile updated successfully");
    }

    private Map<String, Object> volunteerList(Map<String, String> p) {
        double[] at = point(p);
        if (at == null) {
            return no("Location not available");
        }
        List<Object> volunteers = new ArrayList<>();
        for (User u : users.values()) {
            if (u.type.equals("v") && near(at, u.lat, u.lng)) {
                volunteers.add(obj("name", u.name, "address", u.address, "email", u.email, "ngoName", u.ngoName,
                        "number", u.number, "availability", u.availability, "lat", u.lat, "long", u.lng,
                        "pinType", "green"));
            }
        }
        List<Object> requestAreas = new ArrayList<>();
        for (String[] a : areas) {
            if (near(at, a[1], a[2])) {
                requestAreas.add(obj("areaName", a[0], "pinType", "red", "long", a[2], "lat", a[1], "address", a[3]));
            }
        }
        return yes(obj("volunteerList", volunteers, "requestArea", requestAreas));
    }

    private Map<String, Object> foodDonate(Map<String, String> p) {
        if (!users.containsKey(v(p, "userId"))) {
            return no("User not found");
        }
        if (v(p, "foodType").isEmpty()) {
            return no("Please provide foodType");
        }
        Donation d = new Donation();
        d.fId = String.valueOf(nextFoodId++);
        d.userId = v(p, "userId");
        d.foodtype = v(p, "foodType");
        d.quantity = v(p, "quantity");
        d.cookedDate = v(p, "cookedDate");
        d.cookedTime = v(p, "cookedTime");
        d.description = v(p, "desc");
        d.address = v(p, "address");
        d.number = v(p, "number");
        d.lat = v(p, "lat");
        d.lng = v(p, "long");
        donations.put(d.fId, d);
        return yes(obj("data_id", d.fId));
    }

    private Map<String, Object> uploadImage(Map<String, String> p, List<Part> files) {
        Donation d = donations.get(v(p, "data_id"));
        if (d == null) {
            return no("Unknown data_id: " + v(p, "data_id"));
        }
        int count = 0;
        for (Part part : files) {
            if (part.name.equals("image")) {
                String ext = part.filename.substring(part.filename.lastIndexOf('.') + 1).toLowerCase();
                String name = "food" + d.fId + "_" + (nextImageId++) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "png");
                images.put(name, part.data);
                d.images.add(name);
                count++;
            }
        }
        if (count == 0) {
            return no("No image received");
        }
        return yes(count + " image(s) uploaded for donation " + d.fId);
    }

    private Map<String, Object> requestHistory(Map<String, String> p) {
        User donor = users.get(v(p, "userId"));
        if (donor == null) {
            return no("User not found");
        }
        List<Object> out = new ArrayList<>();
        for (Donation d : newestFirst()) {
            if (d.userId.equals(donor.id)) {
                User vol = users.get(d.volunteerId);
                out.add(obj("volunteerName", vol == null ? "" : vol.name, "volunteerNumber", vol == null ? "" : vol.number,
                        "f_id", d.fId, "foodtype", d.foodtype, "quantity", d.quantity, "cooked_date", d.cookedDate,
                        "status", d.status, "cooked_time", d.cookedTime, "address", d.address, "comment", d.comment,
                        "description", d.description, "lat", d.lat, "long", d.lng, "Images", imageUrls(d)));
            }
        }
        return yes(out);
    }

    private Map<String, Object> volunteerNotification(Map<String, String> p) {
        double[] at = point(p);
        if (at == null) {
            return no("Location not available");
        }
        List<Object> out = new ArrayList<>();
        for (Donation d : newestFirst()) {
            if (d.status.equals("1") && d.volunteerId.isEmpty() && near(at, d.lat, d.lng)) {
                out.add(notice(d));
            }
        }
        return yes(out);
    }

    private Map<String, Object> volunteerHistory(Map<String, String> p) {
        User vol = volunteer(v(p, "userId"));
        if (vol == null) {
            return no("Volunteer not found");
        }
        List<Object> out = new ArrayList<>();
        for (Donation d : newestFirst()) {
            if (d.volunteerId.equals(vol.id)) {
                Map<String, Object> item = notice(d);
                item.put("recieveDate", d.recieveDate);
                out.add(item);
            }
        }
        return yes(out);
    }

    private Map<String, Object> requestAction(Map<String, String> p) {
        Donation d = donations.get(v(p, "f_id"));
        if (d == null) {
            return no("Food not found");
        }
        User vol = volunteer(v(p, "userId"));
        if (vol == null) {
            return no("Only a volunteer can accept food");
        }
        if (!v(p, "status").equals("0")) {
            return no("Please tick Accept before submitting");
        }
        if (!d.volunteerId.isEmpty() && !d.volunteerId.equals(vol.id)) {
            return no("This food has already been accepted by another volunteer");
        }
        if (!d.status.equals("1") && !d.status.equals("0")) {
            return no("This food has already been closed");
        }
        d.volunteerId = vol.id;
        d.status = "0";
        d.comment = v(p, "comment");
        d.recieveDate = v(p, "recieveDate");
        return yes("Request has been accepted");
    }

    private Map<String, Object> statusChange(Map<String, String> p) {
        Donation d = donations.get(v(p, "f_id"));
        if (d == null) {
            return no("Food not found");
        }
        String status = v(p, "status");
        if (!status.equals("2") && !status.equals("3")) {
            return no("Status must be 2 (rejected) or 3 (picked)");
        }
        if (d.volunteerId.isEmpty() || !d.volunteerId.equals(v(p, "userId"))) {
            return no("This food is not held by you");
        }
        d.status = status;
        d.comment = v(p, "comment");
        d.recieveDate = v(p, "recieveDate");
        return yes(status.equals("2") ? "Food marked as rejected" : "Food marked as picked");
    }

    /** One donation, by f_id. */
    private Map<String, Object> foodDetail(Map<String, String> p) {
        Donation d = donations.get(v(p, "f_id"));
        if (d == null) {
            return no("Food not found");
        }
        List<Object> out = new ArrayList<>();
        out.add(detail(d));
        return yes(out);
    }

    private Map<String, Object> feedback(Map<String, String> p) {
        if (v(p, "feedback").isEmpty()) {
            return no("Please write your feedback");
        }
        feedback.add(new String[]{v(p, "userId"), v(p, "feedback")});
        return yes("Thank you for your feedback");
    }
}
