/*
 * Serves every request under /api/ through handle, which is synchronized, so only one request at a
 * time reads or changes the shared maps of users, tokens, OTPs and uploads and the seed JSON,
 * which writes such as new places and reviews change in place. route matches the method and path
 * segments, where "#" takes a numeric id, and hands each request to a handler that returns a JSON
 * object whose status_code also becomes the HTTP status. A Refusal is answered with its status and
 * its message in the request's language, and any other runtime error with 500 and the exception
 * text. GET images/... and uploads/... are answered with file bytes, not JSON. A code from
 * users/otp/send must exist before login or delete-account, and each of these removes the code
 * once it matches. login stores a token that user() later finds by the exact Authorization header
 * value.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the REST API that data/remoteGateway/ApiService.kt calls
 * under the Retrofit base URL. It serves every ApiService endpoint under /api/ on 127.0.0.1, keeps
 * its data in memory (seeded from stubs/backend/seed.json) and computes each answer from that data
 * and the request. Texts stored as {"en": .., "ar": ..} are answered in the X-localization language;
 * relative "image" values are answered as URLs on this server (generated PNGs under images/, uploaded
 * files under uploads/). The OTP that the real backend sends by SMS is printed on stdout.
 */
public final class BackendServer implements HttpHandler {
    static final int PAGE_SIZE = 10;
    static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private final HttpServer server;
    private final JsonObject db;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Multipart.Part> uploads = new HashMap<>();
    private final JsonArray complaints = new JsonArray(), firebaseTokens = new JsonArray();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    private BackendServer(JsonObject seed, int port) throws IOException {
        db = seed;
        expandSeries();
        for (JsonObject p : rows("places")) rerate(p);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/", this);
        server.start();
    }

    /** Starts on the given port (0 = any free port) with the seed from -Dbackend.seed or stubs/backend/seed.json. */
    public static BackendServer start(int port) {
        return start(port, System.getProperty("backend.seed", DEFAULT_SEED));
    }

    public static BackendServer start(int port, String seedPath) {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            return new BackendServer(new JsonParser().parse(r).getAsJsonObject(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : System.getProperty("backend.seed", DEFAULT_SEED));
        System.out.println("Backend stand-in listening at " + s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- read access for tests (answers as the app would see them in English) ----

    /** The last OTP made for this phone and not yet used, or null. */
    public synchronized String lastOtp(String phone) {
        return otps.get(phone);
    }

    public synchronized JsonObject place(int id) {
        JsonObject p = byId("places", id);
        return p == null ? null : out(p, "en", baseUrl()).getAsJsonObject();
    }

    /** The place whose name (in either language) equals the given name, or null. */
    public synchronized JsonObject placeByName(String name) {
        for (JsonObject p : rows("places")) if (texts(p.get("name")).contains(name)) return place(id(p));
        return null;
    }

    public synchronized JsonObject news(int id) {
        JsonObject n = byId("news", id);
        return n == null ? null : out(n, "en", baseUrl()).getAsJsonObject();
    }

    /** Stored contact-us messages: id, name, phone, message. */
    public synchronized JsonArray complaints() {
        return complaints.deepCopy();
    }

    /** Stored firebase-token registrations: player_id, type. */
    public synchronized JsonArray firebaseTokens() {
        return firebaseTokens.deepCopy();
    }

    /** The user with this phone (id, phone, name, image, player_id), or null. */
    public synchronized JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (u.get("phone").getAsString().equals(phone)) return out(u, "en", baseUrl()).getAsJsonObject();
        return null;
    }

    /** Access tokens currently accepted in the Authorization header. */
    public synchronized List<String> accessTokens() {
        return new ArrayList<>(tokens.keySet());
    }

    /** Bytes of an uploaded file, by its URL or its uploads/... path, or null. */
    public synchronized byte[] upload(String url) {
        Multipart.Part p = url.contains("uploads/") ? uploads.get(url.substring(url.indexOf("uploads/"))) : null;
        return p == null ? null : p.data.clone();
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.method.equals("GET") && r.seg.size() == 2 && (r.seg.get(0).equals("images") || r.seg.get(0).equals("uploads"))) {
                serveFile(ex, r.seg.get(0) + "/" + r.seg.get(1));
                return;
            }
            JsonObject body;
            try {
                body = route(r);
            } catch (Refusal e) {
                body = new JsonObject();
                body.addProperty("status_code", e.status);
                body.addProperty("message", r.lang.equals("ar") ? e.ar : e.getMessage());
            }
            send(ex, body.get("status_code").getAsInt(), "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.addProperty("status_code", 500);
            body.addProperty("message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(Req r) {
        if (r.is("GET", "home")) return home(r);
        if (r.is("GET", "categories")) {
            String q = r.q("q");
            return page(r, categories().filter(c -> q.isEmpty() ? !c.has("parent_id") : matches(c.get("name"), q)));
        }
        if (r.is("GET", "categories", "#", "children")) {
            int id = found("categories", r.id());
            return page(r, categories().filter(c -> c.has("parent_id") && c.get("parent_id").getAsInt() == id));
        }
        if (r.is("GET", "categories", "#", "places")) {
            int id = found("categories", r.id());
            return page(r, rows("places").stream().filter(p -> p.has("category_id") && p.get("category_id").getAsInt() == id));
        }
        if (r.is("GET", "places")) return page(r, rows("places").stream().filter(p -> matches(p.get("name"), r.q("q"))));
        if (r.is("GET", "places", "#")) return res(200, r.out(row("places", r.id())));
        if (r.is("GET", "nearest-places")) return nearest(r);
        if (r.is("POST", "places", "#", "reviews")) return addReview(r);
        if (r.is("POST", "places")) return savePlace(r, null);
        if (r.is("POST", "places", "#")) return savePlace(r, row("places", r.id()));
        if (r.is("GET", "news")) return newsList(r);
        if (r.is("GET", "news", "#")) return res(200, r.out(row("news", r.id())));
        if (r.is("POST", "news", "#", "comments")) return addComment(r);
        if (r.is("GET", "offers")) return section(r, "offers");
        if (r.is("GET", "offers", "#")) return res(200, r.out(row("offers", r.id())));
        if (r.is("GET", "services")) return section(r, "services");
        if (r.is("GET", "settings")) return res(200, obj("about", r.out(db.get("about"))));
        if (r.is("GET", "advertisement-categories")) return res(200, r.out(db.get("ad_packages")));
        if (r.is("GET", "temperature-prayers")) {
            JsonObject d = obj("prayers", r.out(db.get("prayers")));
            d.add("temperature", db.get("temperature").deepCopy());
            return res(200, d);
        }
        if (r.is("POST", "contact-us")) return contactUs(r);
        if (r.is("POST", "firebase-token")) return firebaseToken(r);
        if (r.is("POST", "users", "otp", "send")) return sendOtp(r);
        if (r.is("POST", "login")) return login(r);
        if (r.is("GET", "users", "authenticated")) return res(200, loginData(user(r), r));
        if (r.is("POST", "users", "authenticated")) {
            JsonObject u = user(r);
            tokens.remove(r.header("Authorization"));
            return msg(200, r.t("Logged out", "تم تسجيل الخروج"), loginData(u, r));
        }
        if (r.is("POST", "users", "update-profil")) return updateProfile(r);
        if (r.is("POST", "users", "delete-account")) return deleteAccount(r);
        throw new Refusal(404, "Not found", "غير موجود");
    }

    private JsonObject home(Req r) {
        JsonObject d = new JsonObject();
        d.add("categories", r.out(toArray(categories().filter(c -> !c.has("parent_id")).limit(PAGE_SIZE))));
        d.add("places", r.out(toArray(rows("places").stream()
                .sorted(Comparator.comparingInt((JsonObject p) -> -p.get("rate").getAsInt()).thenComparingInt(BackendServer::id)).limit(6))));
        d.add("news", r.out(toArray(latestNews().limit(5))));
        d.add("stories", r.out(db.get("stories")));
        d.add("services", r.out(db.get("services")));
        d.add("advertisements", r.out(db.get("advertisements")));
        d.add("offers", r.out(db.get("offers")));
        d.addProperty("hijri_date", DateTimeFormatter.ofPattern("d MMMM y", Locale.forLanguageTag(r.lang))
                .format(HijrahDate.now(ZoneId.of("Asia/Riyadh"))));
        d.addProperty("streaming_link", db.get("streaming_link").getAsString());
        return res(200, d);
    }

    private JsonObject nearest(Req r) {
        String lat = r.q("latitude"), lng = r.q("longitude");
        if (lat.isEmpty() || lng.isEmpty()) return page(r, rows("places").stream());
        double la = number(lat, "latitude"), lo = number(lng, "longitude");
        return page(r, rows("places").stream().sorted(Comparator.comparingDouble(p -> {
            try {
                return km(la, lo, Double.parseDouble(p.get("latitude").getAsString()), Double.parseDouble(p.get("longitude").getAsString()));
            } catch (RuntimeException e) {
                return Double.MAX_VALUE;
            }
        })));
    }

    private JsonObject addReview(Req r) {
        JsonObject p = row("places", r.id());
        JsonObject review = named(r, "comment");
        int rate = (int) number(r.f("rate"), "rate");
        if (rate < 1 || rate > 5) throw new Refusal(422, "The rate must be from 1 to 5", "التقييم يجب أن يكون من 1 إلى 5");
        review.addProperty("rate", rate);
        p.getAsJsonArray("reviews").add(review);
        rerate(p);
        return msg(201, r.t("Review added", "تمت إضافة التقييم"), null);
    }

    private JsonObject addComment(Req r) {
        JsonObject n = row("news", r.id());
        JsonObject comment = named(r, "comment");
        comment.addProperty("rate", r.f("rate").isEmpty() ? 0 : (int) number(r.f("rate"), "rate"));
        n.getAsJsonArray("comments").add(comment);
        return msg(201, r.t("Comment added", "تمت إضافة التعليق"), null);
    }

    /** A new entry with a fresh id, the form's name and the given required field. */
    private JsonObject named(Req r, String field) {
        String name = required(r.f("name"), "name"), text = required(r.f(field), field);
        JsonObject o = new JsonObject();
        o.addProperty("id", ++seq);
        o.addProperty("name", name);
        o.addProperty(field, text);
        return o;
    }

    private JsonObject savePlace(Req r, JsonObject place) {
        String name = required(r.f("name"), "name");
        boolean created = place == null;
        if (created) {
            place = new JsonObject();
            place.addProperty("id", rows("places").stream().mapToInt(BackendServer::id).max().orElse(0) + 1);
            place.addProperty("status", 1);
            place.add("images", new JsonArray());
            place.add("reviews", new JsonArray());
            place.add("new_social_links", new JsonArray());
            db.getAsJsonArray("places").add(place);
        }
        place.addProperty("name", name);
        for (String k : new String[]{"phone", "description", "longitude", "latitude", "address"})
            if (created || r.has(k)) place.addProperty(k, r.f(k));
        String path = store(r.parts.get("image"));
        if (path != null) {
            place.addProperty("image", path);
            place.getAsJsonArray("images").add(obj("image", new JsonPrimitive(path)));
        }
        rerate(place);
        JsonObject d = obj("message", new JsonPrimitive(created ? r.t("Place added", "تمت إضافة المكان") : r.t("Place updated", "تم تعديل المكان")));
        d.addProperty("id", id(place));
        return msg(created ? 201 : 200, d.get("message").getAsString(), d);
    }

    /** Keeps an uploaded file part and gives its uploads/... path; null when there is no file. */
    private String store(Multipart.Part file) {
        if (file == null || file.data.length == 0) return null;
        String ext = file.filename == null ? "" : file.filename.substring(file.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String path = "uploads/" + (++seq) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
        uploads.put(path, file);
        return path;
    }

    private JsonObject newsList(Req r) {
        String category = r.q("category"), q = r.q("q");
        int cat = category.isEmpty() ? 0 : (int) number(category, "category");
        JsonObject res = page(r, latestNews().filter(n -> (cat == 0 || n.get("category_id").getAsInt() == cat) && matches(n.get("title"), q)));
        JsonObject d = obj("news", res.remove("data"));
        d.add("categories", r.out(db.get("news_categories")));
        res.add("data", d);
        return res;
    }

    /** offers or services, optionally of one category, with that section's categories. */
    private JsonObject section(Req r, String table) {
        String category = r.q("category");
        int cat = category.isEmpty() ? 0 : (int) number(category, "category");
        JsonObject d = obj(table, r.out(toArray(rows(table).stream().filter(o -> cat == 0 || o.get("category_id").getAsInt() == cat))));
        d.add("categories", r.out(db.get(table + "_categories")));
        return res(200, d);
    }

    private JsonObject contactUs(Req r) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"name", "phone", "message"}) {
            JsonElement v = r.json == null ? null : r.json.get(k);
            c.addProperty(k, required(v == null || v.isJsonNull() ? "" : v.getAsString().trim(), k));
        }
        c.addProperty("id", ++seq);
        complaints.add(c);
        String text = r.t("Thank you, your message was received", "شكرا لك، تم استلام رسالتك");
        return msg(200, text, obj("message", new JsonPrimitive(text)));
    }

    private JsonObject firebaseToken(Req r) {
        String id = required(r.f("player_id"), "player_id");
        for (int i = firebaseTokens.size() - 1; i >= 0; i--)
            if (firebaseTokens.get(i).getAsJsonObject().get("player_id").getAsString().equals(id)) firebaseTokens.remove(i);
        JsonObject t = obj("player_id", new JsonPrimitive(id));
        t.addProperty("type", r.f("type"));
        firebaseTokens.add(t);
        return msg(200, r.t("Token saved", "تم حفظ الرمز"), null);
    }

    private JsonObject sendOtp(Req r) {
        String phone = required(r.f("phone"), "phone");
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(phone, code);
        System.out.println("[backend] OTP for " + phone + ": " + code);
        return msg(200, r.t("The code was sent", "تم إرسال الرمز"), null);
    }

    private JsonObject login(Req r) {
        String phone = required(r.f("phone"), "phone"), code = required(r.f("code"), "code");
        if (!code.equals(otps.get(phone))) throw new Refusal(422, "Wrong code", "الرمز غير صحيح");
        otps.remove(phone);
        JsonObject u = users.values().stream().filter(x -> x.get("phone").getAsString().equals(phone)).findFirst().orElse(null);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", ++seq);
            u.addProperty("phone", phone);
            u.addProperty("name", "");
            u.addProperty("image", "");
            users.put(id(u), u);
        }
        u.addProperty("player_id", r.f("player_id"));
        String token = hex(20);
        tokens.put(token, id(u));
        JsonObject d = loginData(u, r);
        d.addProperty("access_token", token);
        d.addProperty("refresh_token", hex(20));
        return msg(200, r.t("Logged in", "تم تسجيل الدخول"), d);
    }

    private JsonObject updateProfile(Req r) {
        JsonObject u = user(r);
        u.addProperty("name", required(r.f("name"), "name"));
        String path = store(r.parts.get("image"));
        if (path != null) u.addProperty("image", path);
        return msg(200, r.t("Profile updated", "تم تحديث الملف الشخصي"), loginData(u, r));
    }

    private JsonObject deleteAccount(Req r) {
        JsonObject u = user(r);
        String phone = u.get("phone").getAsString();
        if (!r.f("code").equals(otps.get(phone))) throw new Refusal(422, "Wrong code", "الرمز غير صحيح");
        otps.remove(phone);
        users.remove(id(u));
        tokens.values().removeIf(v -> v == id(u));
        return msg(200, r.t("Account deleted", "تم حذف الحساب"), null);
    }

    private JsonObject user(Req r) {
        Integer id = tokens.get(r.header("Authorization"));
        if (id == null) throw new Refusal(401, "Unauthenticated", "غير مصرح");
        return users.get(id);
    }

    private JsonObject loginData(JsonObject u, Req r) {
        JsonObject d = r.out(u).getAsJsonObject();
        d.remove("player_id");
        d.addProperty("access_token", r.header("Authorization"));
        d.addProperty("token_type", "bearer");
        d.addProperty("expires_in", 2592000);
        return d;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Multipart.Part up = uploads.get(path);
        if (up != null) {
            send(ex, 200, up.contentType == null ? "application/octet-stream" : up.contentType, up.data);
        } else if (path.startsWith("images/")) {
            send(ex, 200, "image/png", png(path));
        } else {
            send(ex, 404, "application/json", "{\"status_code\":404,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A placeholder picture whose colour follows its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 160, 120);
        g.setColor(new Color(255, 255, 255, 110));
        g.fillOval(45, 25, 70, 70);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    // ---- data helpers ----

    /** Appends the seed's "series" entries: count copies of item, "%d" in texts filled with 1..count, ids continuing the table. */
    private void expandSeries() {
        if (!db.has("series")) return;
        for (JsonElement s : db.getAsJsonArray("series")) {
            JsonArray into = db.getAsJsonArray(s.getAsJsonObject().get("into").getAsString());
            int next = rows(into).stream().mapToInt(BackendServer::id).max().orElse(0);
            for (int i = 1; i <= s.getAsJsonObject().get("count").getAsInt(); i++) {
                JsonObject item = fill(s.getAsJsonObject().get("item"), i).getAsJsonObject();
                item.addProperty("id", ++next);
                into.add(item);
            }
        }
    }

    private static JsonElement fill(JsonElement e, int i) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("%"))
            return new JsonPrimitive(String.format(Locale.ROOT, e.getAsString(), i));
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(fill(x, i));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), fill(x.getValue(), i));
            return o;
        }
        return e;
    }

    /** Sets rate (rounded mean of the reviews) and rate_count from the place's reviews. */
    private static void rerate(JsonObject p) {
        JsonArray reviews = p.getAsJsonArray("reviews");
        int sum = 0;
        for (JsonElement x : reviews) sum += x.getAsJsonObject().get("rate").getAsInt();
        p.addProperty("rate", reviews.size() == 0 ? 0 : Math.round((float) sum / reviews.size()));
        p.addProperty("rate_count", reviews.size());
    }

    /** Place categories, each with has_children. */
    private Stream<JsonObject> categories() {
        List<JsonObject> all = rows("categories");
        return all.stream().map(c -> {
            JsonObject o = c.deepCopy();
            o.addProperty("has_children", all.stream().anyMatch(x -> x.has("parent_id") && x.get("parent_id").getAsInt() == id(c)));
            return o;
        });
    }

    private Stream<JsonObject> latestNews() {
        return rows("news").stream().sorted(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString())
                .thenComparingInt(BackendServer::id).reversed());
    }

    private List<JsonObject> rows(String table) {
        return rows(db.getAsJsonArray(table));
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject byId(String table, int id) {
        return rows(table).stream().filter(o -> id(o) == id).findFirst().orElse(null);
    }

    private JsonObject row(String table, int id) {
        JsonObject o = byId(table, id);
        if (o == null) throw new Refusal(404, "Not found", "غير موجود");
        return o;
    }

    private int found(String table, int id) {
        return id(row(table, id));
    }

    /** One page of the rows (page size PAGE_SIZE) with its paginator. */
    private JsonObject page(Req r, Stream<JsonObject> items) {
        List<JsonObject> all = items.collect(Collectors.toList());
        int page = r.q("page").isEmpty() ? 1 : Math.max(1, (int) number(r.q("page"), "page"));
        JsonArray data = new JsonArray();
        for (JsonObject o : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE)))
            data.add(r.out(o));
        JsonObject p = obj("current_page", new JsonPrimitive(page));
        p.addProperty("pages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JsonObject res = res(200, data);
        res.add("paginator", p);
        return res;
    }

    /** A copy in one language: {"en","ar"} texts become that language's string, relative "image" values become URLs under base. */
    private static JsonElement out(JsonElement e, String lang, String base) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x, lang, base));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (isText(o)) return o.get(lang);
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> x : o.entrySet()) {
            JsonElement v = out(x.getValue(), lang, base);
            if (x.getKey().equals("image") && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().startsWith("http"))
                v = new JsonPrimitive(base + v.getAsString());
            c.add(x.getKey(), v);
        }
        return c;
    }

    private static boolean isText(JsonObject o) {
        return o.has("en") && o.has("ar") && o.entrySet().size() == 2;
    }

    private static List<String> texts(JsonElement e) {
        if (e == null || e.isJsonNull()) return Collections.emptyList();
        if (e.isJsonObject() && isText(e.getAsJsonObject()))
            return Arrays.asList(e.getAsJsonObject().get("en").getAsString(), e.getAsJsonObject().get("ar").getAsString());
        return Collections.singletonList(e.getAsString());
    }

    /** Whether a text (in either language) contains q, ignoring case; an empty q matches all. */
    private static boolean matches(JsonElement text, String q) {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        return needle.isEmpty() || texts(text).stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(needle));
    }

    private static double km(double la1, double lo1, double la2, double lo2) {
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static String required(String value, String field) {
        if (value == null || value.trim().isEmpty())
            throw new Refusal(422, "The " + field + " field is required", "الحقل " + field + " مطلوب");
        return value.trim();
    }

    private static double number(String value, String field) {
        try {
            return Double.parseDouble(required(value, field));
        } catch (NumberFormatException e) {
            throw new Refusal(422, "The " + field + " must be a number", "الحقل " + field + " يجب أن يكون رقما");
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static JsonArray toArray(Stream<JsonObject> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject res(int status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject msg(int status, String message, JsonElement data) {
        JsonObject o = res(status, data);
        o.addProperty("message", message);
        return o;
    }

    /** A refusal: answered with its status and the message in the request's language. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String ar;

        Refusal(int status, String en, String ar) {
            super(en);
            this.status = status;
            this.ar = ar;
        }
    }

    /** One request: path segments after /api/, query, form or multipart fields, JSON body, language. */
    private final class Req {
        final HttpExchange ex;
        final String method, lang, base;
        final List<String> seg = new ArrayList<>();
        final Map<String, String> query, form;
        Map<String, Multipart.Part> parts = new HashMap<>();
        JsonObject json; // null when absent or unreadable
        private int id;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            lang = header("X-localization").toLowerCase(Locale.ROOT).startsWith("ar") ? "ar" : "en";
            String host = header("Host");
            base = host.isEmpty() ? baseUrl() : "http://" + host + "/api/";
            for (String s : ex.getRequestURI().getPath().substring("/api/".length()).split("/")) if (!s.isEmpty()) seg.add(s);
            query = decode(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type").toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8);
            form = type.startsWith("application/x-www-form-urlencoded") ? decode(text) : new HashMap<>();
            if (type.startsWith("multipart/form-data")) parts = Multipart.parse(body, header("Content-Type"));
            if (type.startsWith("application/json") && !text.trim().isEmpty()) {
                try {
                    JsonElement j = new JsonParser().parse(text);
                    json = j.isJsonObject() ? j.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    json = null;
                }
            }
        }

        /** Whether method and path match; "#" matches a numeric segment, read back with id(). */
        boolean is(String m, String... path) {
            if (!method.equals(m) || seg.size() != path.length) return false;
            for (int i = 0; i < path.length; i++) {
                if (path[i].equals("#")) {
                    if (!seg.get(i).matches("\\d{1,9}")) return false;
                    id = Integer.parseInt(seg.get(i));
                } else if (!path[i].equals(seg.get(i))) return false;
            }
            return true;
        }

        int id() {
            return id;
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String q(String k) {
            return query.getOrDefault(k, "");
        }

        boolean has(String k) {
            return form.containsKey(k) || parts.containsKey(k);
        }

        /** A form or multipart text field, trimmed; "" when absent. */
        String f(String k) {
            if (form.containsKey(k)) return form.get(k).trim();
            Multipart.Part p = parts.get(k);
            return p == null || p.filename != null ? "" : p.text().trim();
        }

        String t(String en, String ar) {
            return lang.equals("ar") ? ar : en;
        }

        JsonElement out(JsonElement e) {
            return BackendServer.out(e, lang, base);
        }

        private Map<String, String> decode(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return m;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }
    }
}
