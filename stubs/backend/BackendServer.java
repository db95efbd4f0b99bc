// Stand-in for the app's servers, which cannot be had here: its REST backend (under /api/v1/), the alert-message
// server (/api/v1/mobilemessages) and the app-status server (/api/v1/apps/status and the APK download), with the
// images the adapters load. A plain JDK HTTP server on 127.0.0.1, its state in memory, seeded from seed.json beside
// this file. Every reply is computed from the request and that state. Run: BackendServer [port] (0 = a free port).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String SEED = "stubs/backend/seed.json";
    private static final String API = "/api/v1/";

    private final HttpServer http;
    private final JSONObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1000;

    private BackendServer(int port, JSONObject seed) throws IOException {
        db = seed;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) throws IOException, JSONException {
        return new BackendServer(port, readSeed());
    }

    private static JSONObject readSeed() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
    }

    /** Back to the seed state, as the server is when it starts; the port stays. */
    public synchronized void reset() throws IOException, JSONException {
        JSONObject seed = readSeed();
        for (String key : keysOf(db)) {
            db.remove(key);
        }
        for (String key : keysOf(seed)) {
            db.put(key, seed.get(key));
        }
        tokens.clear();
        nextId = 1000;
    }

    private static java.util.List<String> keysOf(JSONObject object) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on " + server.url());
    }

    /** The root the setting trotamundos.server takes: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The live state; tests may change it as the server's administrators would. */
    public JSONObject db() {
        return db;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // Read from the raw text: a path starting with "//" would otherwise be taken for a host.
            String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            String path = URLDecoder.decode(target[0], StandardCharsets.UTF_8).replaceAll("/+", "/");
            Map<String, String> query = parseQuery(target.length > 1 ? target[1] : null);
            Map<String, String> form = parseForm(exchange);
            if (path.startsWith("/public/")) {
                send(exchange, 200, "image/png", placeholderPng(path));
            } else if (path.startsWith("/files/")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.startsWith(API)) {
                Object reply = api(path.substring(API.length()).split("/"), query.get("access_token"), form);
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String[] p, String token, Map<String, String> f) throws JSONException {
        String route = p[0] + "/" + (p.length > 1 ? p[1] : "");
        JSONObject tokenUser = userByToken(token);
        boolean appToken = tokenUser == null && token != null && token.startsWith("YOUR_") || "ACCESS_TOKEN_PLACEHOLDER".equals(token);
        if (p[0].equals("apps")) {
            return appStatus(p[2]);
        }
        if (tokenUser == null && !appToken && !route.equals("user/activate")) {
            return success(0);
        }
        switch (route) {
            case "user/socialaccount": return socialAccount(f);
            case "user/checkfield": return success(find("users", "Email", f.get("value")) == null ? 1 : 0);
            case "user/createaccount": return createAccount(f);
            case "user/login": return login(f.get("username"), f.get("password"));
            case "user/activate": return activate(p[2]);
            case "user/sendactivation": return sendActivation(f.get("email"));
            case "user/changepassw": return success(find("users", "Email", f.get("email")) == null ? 0 : 1);
            case "user/postedit": return tokenUser == null ? success(0) : editUser(tokenUser, f);
            case "user/me": return tokenUser == null ? new JSONObject() : publicUser(tokenUser);
            case "user/registerdevice": return registerDevice(f);
            case "user/unregisterdevice": return unregisterDevice(p[2]);
            case "oauth/token": return accessToken(f.get("username"), f.get("password"));
            case "config/app": return config(p[2], p[3]);
            case "stats/add": case "stats/users": case "stats/offers": return stat(route, f);
            case "offers/list": return offers(null, p[2], p[3]);
            case "offers/list_user": return !sameUser(tokenUser, p[2]) ? success(0) : offers(p[2], p[3], p[4]);
            case "offers/view": return offerView(p[2], tokenUser);
            case "offers/flights": return flights(p[2], p[3]);
            case "offers/favorites": return !sameUser(tokenUser, p[2]) ? success(0) : favorites(p[2]);
            case "offers/addfavorite": case "offers/deletefavorite":
                return !sameUser(tokenUser, p[2]) ? success(0) : favorite(p[2], p[3], p[1].startsWith("add"));
            case "travels/list": return !sameUser(tokenUser, p[2]) ? success(0) : travels(p[2], p[3], p[4]);
            case "travels/postedit": return editTravel(tokenUser, f);
            case "travels/delete": return deleteTravel(tokenUser, f.get("ID"));
            case "travels/items": return travelItems(tokenUser, p[4]);
            case "travels/flights": case "travels/hotels": case "travels/trains": case "travels/cars":
                return p[2].equals("delete") ? deleteItem(tokenUser, p[1], f.get("ID")) : editItem(tokenUser, p[1], f);
            case "raffle/active": return raffle(f.get("raffle"));
            case "raffle/inscribe": return inscribe(f);
            case "surveys/active": return survey();
            case "surveys/add": return surveyAnswers(f.get("Data"));
            case "faq/list": return list(db.getJSONObject("faq").optJSONArray(p[2]), "ItemsCount");
            case "mobilemessages/list": return list(db.getJSONObject("alertMessages").optJSONArray(p[2]), "ItemCount");
            default: return success(0);
        }
    }

    // ---- users ----

    private JSONObject socialAccount(Map<String, String> f) throws JSONException {
        JSONObject user = find("users", "Email", f.get("email"));
        if (user == null) {
            return success(0);
        }
        user.put("SocialID", f.get("fb_uid"));
        return success(1).put("Result", publicUser(user));
    }

    private JSONObject createAccount(Map<String, String> f) throws JSONException {
        String email = f.get("Form_Email");
        if (email == null || find("users", "Email", email) != null) {
            return success(0);
        }
        boolean social = f.get("Form_PassW") == null;
        JSONObject user = new JSONObject().put("ID", String.valueOf(nextId++)).put("UserName", email)
                .put("Email", email).put("Name", f.get("Form_Name")).put("LastName", f.get("Form_LastName"))
                .put("Telephone", value(f.get("Form_Telephone"))).put("Country", value(f.get("Form_Country")))
                .put("PassW", social ? UUID.randomUUID().toString().replace("-", "") : f.get("Form_PassW"))
                .put("Street", "").put("StreetOtherData", "").put("City", "").put("ZipCode", "").put("State", "")
                .put("Rol", 1).put("ActiveNewsLetter", 0).put("Activated", social)
                .put("ActivationCode", UUID.randomUUID().toString());
        array("users").put(user);
        if (!social) {
            mailActivation(user);
        }
        return success(1);
    }

    private void mailActivation(JSONObject user) throws JSONException {
        System.out.println("Activation link for " + user.getString("Email") + ": " + url() + API + "user/activate/"
                + user.getString("ActivationCode"));
    }

    private JSONObject activate(String code) throws JSONException {
        JSONObject user = find("users", "ActivationCode", code);
        if (user == null) {
            return success(0);
        }
        user.put("Activated", true);
        return success(1);
    }

    private JSONObject sendActivation(String email) throws JSONException {
        JSONObject user = find("users", "Email", email);
        if (user == null || user.getBoolean("Activated")) {
            return success(0);
        }
        mailActivation(user);
        return success(1).put("AccessToken", "");
    }

    private JSONObject login(String email, String passwordHash) throws JSONException {
        JSONObject user = find("users", "Email", email);
        if (user == null || !user.getString("PassW").equalsIgnoreCase(String.valueOf(passwordHash))) {
            return success(0);
        }
        if (!user.getBoolean("Activated")) {
            return success(-1);
        }
        return success(1).put("Result", publicUser(user));
    }

    private JSONObject accessToken(String email, String passwordHash) throws JSONException {
        JSONObject user = find("users", "Email", email);
        if (user == null || !user.getBoolean("Activated") || !user.getString("PassW").equalsIgnoreCase(String.valueOf(passwordHash))) {
            return success(0);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("ID"));
        return success(1).put("AccessToken", token);
    }

    private JSONObject editUser(JSONObject user, Map<String, String> f) throws JSONException {
        String[][] fields = {{"Form_Name", "Name"}, {"Form_LastName", "LastName"}, {"Form_Email", "Email"},
                {"Form_Telephone", "Telephone"}, {"Form_PassW", "PassW"}, {"Form_Street", "Street"},
                {"Form_City", "City"}, {"Form_ZipCode", "ZipCode"}};
        for (String[] field : fields) {
            if (f.containsKey(field[0])) {
                user.put(field[1], f.get(field[0]));
            }
        }
        if (f.containsKey("Form_ActiveNewsLetter")) {
            user.put("ActiveNewsLetter", "1".equals(f.get("Form_ActiveNewsLetter")) ? 1 : 0);
        }
        return success(1);
    }

    private JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("Activated");
        copy.remove("ActivationCode");
        copy.remove("SocialID");
        return copy;
    }

    private JSONObject registerDevice(Map<String, String> f) throws JSONException {
        array("devices").put(new JSONObject().put("deviceid", f.get("deviceid")).put("userid", f.get("userid"))
                .put("devicetype", f.get("devicetype")));
        return success(1);
    }

    private JSONObject unregisterDevice(String deviceId) throws JSONException {
        JSONObject device = find("devices", "deviceid", deviceId);
        if (device == null) {
            return success(0);
        }
        remove("devices", device);
        return success(1);
    }

    private JSONObject config(String userId, String deviceId) throws JSONException {
        JSONObject survey = db.optJSONObject("survey");
        boolean answered = survey == null;
        JSONArray answers = array("surveyAnswers");
        for (int i = 0; i < answers.length() && !answered; i++) {
            JSONObject answer = answers.getJSONObject(i);
            answered = survey.getString("ID").equals(answer.optString("Form_IDFather"))
                    && (deviceId.equals(answer.optString("Form_IDDevice"))
                    || !userId.equals("0") && userId.equals(answer.optString("Form_IDUser")));
        }
        return success(1).put("Result", new JSONObject().put("has_surveys", answered ? 0 : 1)
                .put("survey_active", answered ? "-1" : survey.getString("ID")));
    }

    private JSONObject stat(String route, Map<String, String> f) throws JSONException {
        array("stats").put(new JSONObject(f).put("Kind", route));
        return success(1);
    }

    // ---- offers ----

    private JSONObject offers(String userId, String perPage, String page) throws JSONException {
        JSONArray all = db.getJSONArray("offers");
        int size = Integer.parseInt(perPage), first = (Integer.parseInt(page) - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = first; i >= 0 && i < all.length() && i < first + size; i++) {
            items.put(offerItem(all.getJSONObject(i), userId));
        }
        return success(1).put("Result", new JSONObject().put("ItemCount", (all.length() + size - 1) / size).put("Items", items));
    }

    private JSONObject offerItem(JSONObject offer, String userId) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"ID", "Title", "Image", "Active", "DatePublish", "DateExpire", "NameCountry",
                "Permalink", "Highlight", "XtraImages"}) {
            item.putOpt(key, offer.opt(key));
        }
        item.put("XtraImagesCount", offer.optJSONArray("XtraImages") == null ? 0 : offer.getJSONArray("XtraImages").length());
        return item.put("IsFavorite", userId != null && isFavorite(userId, offer.getString("ID")) ? 1 : 0);
    }

    private boolean isFavorite(String userId, String offerId) throws JSONException {
        JSONArray favorites = db.getJSONObject("favorites").optJSONArray(userId);
        for (int i = 0; favorites != null && i < favorites.length(); i++) {
            if (favorites.getString(i).equals(offerId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject offerView(String id, JSONObject tokenUser) throws JSONException {
        JSONObject offer = find("offers", "ID", id);
        if (offer == null) {
            return success(0);
        }
        JSONObject data = new JSONObject(offer.toString());
        data.remove("Flights");
        for (String list : new String[]{"XtraImages", "XtraImagesHousing", "XtraFlightsOrigin", "XtraExcursions"}) {
            data.put(list + "Count", data.optJSONArray(list) == null ? 0 : data.getJSONArray(list).length());
        }
        data.put("IsFavorite", tokenUser != null && isFavorite(tokenUser.getString("ID"), id) ? 1 : 0);
        return success(1).put("Result", new JSONObject().put("Data", data));
    }

    private JSONObject flights(String offerId, String originId) throws JSONException {
        JSONObject offer = find("offers", "ID", offerId);
        JSONArray items = new JSONArray(), flights = offer == null ? new JSONArray() : offer.optJSONArray("Flights");
        for (int i = 0; flights != null && i < flights.length(); i++) {
            if (flights.getJSONObject(i).getString("Origin").equals(originId)) {
                items.put(flights.getJSONObject(i));
            }
        }
        return success(offer == null ? 0 : 1).put("Result", new JSONObject().put("Items", items));
    }

    private JSONObject favorites(String userId) throws JSONException {
        JSONArray items = new JSONArray(), offers = db.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (isFavorite(userId, offers.getJSONObject(i).getString("ID"))) {
                items.put(offerItem(offers.getJSONObject(i), userId));
            }
        }
        return success(1).put("Result", new JSONObject().put("Items", items));
    }

    private JSONObject favorite(String userId, String offerId, boolean add) throws JSONException {
        if (find("offers", "ID", offerId) == null) {
            return success(0);
        }
        JSONObject favorites = db.getJSONObject("favorites");
        JSONArray list = favorites.optJSONArray(userId), kept = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            if (!list.getString(i).equals(offerId)) {
                kept.put(list.getString(i));
            }
        }
        if (add) {
            kept.put(offerId);
        }
        favorites.put(userId, kept);
        return success(1);
    }

    // ---- travels ----

    private JSONObject travels(String userId, String perPage, String page) throws JSONException {
        JSONArray mine = new JSONArray(), all = array("travels");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("IDUser").equals(userId)) {
                mine.put(all.getJSONObject(i));
            }
        }
        int size = Integer.parseInt(perPage), first = (Integer.parseInt(page) - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = first; i >= 0 && i < mine.length() && i < first + size; i++) {
            items.put(mine.getJSONObject(i));
        }
        return success(1).put("Result", new JSONObject().put("ItemCount", (mine.length() + size - 1) / size).put("Items", items));
    }

    private Object editTravel(JSONObject tokenUser, Map<String, String> f) throws JSONException {
        if (!sameUser(tokenUser, f.get("Form_IDUser"))) {
            return new JSONObject();
        }
        JSONObject travel = "edit".equals(f.get("System_Action")) ? find("travels", "ID", f.get("System_ID")) : null;
        if (travel == null) {
            if ("edit".equals(f.get("System_Action"))) {
                return new JSONObject();
            }
            travel = new JSONObject().put("ID", String.valueOf(nextId++)).put("Image", "travel.png");
            array("travels").put(travel);
        }
        travel.put("IDUser", f.get("Form_IDUser")).put("Title", f.get("Form_Title"))
                .put("DateInit", f.get("Form_DateInit")).put("DateFinish", value(f.get("Form_DateFinish")));
        return new JSONObject().put("ID", travel.getString("ID")).put("Image", travel.getString("Image"));
    }

    private JSONObject deleteTravel(JSONObject tokenUser, String id) throws JSONException {
        JSONObject travel = find("travels", "ID", id);
        if (travel == null || !sameUser(tokenUser, travel.getString("IDUser"))) {
            return success(0);
        }
        remove("travels", travel);
        for (String kind : new String[]{"flights", "hotels", "trains", "cars"}) {
            JSONObject item;
            while ((item = find(kind, "IDFather", id)) != null) {
                remove(kind, item);
            }
        }
        return success(1);
    }

    private boolean ownsTravel(JSONObject tokenUser, String travelId) throws JSONException {
        JSONObject travel = find("travels", "ID", travelId);
        return travel != null && sameUser(tokenUser, travel.getString("IDUser"));
    }

    private JSONObject travelItems(JSONObject tokenUser, String travelId) throws JSONException {
        if (!ownsTravel(tokenUser, travelId)) {
            return success(0);
        }
        JSONObject result = new JSONObject();
        for (String kind : new String[]{"Flights", "Hotels", "Cars", "Trains"}) {
            JSONArray items = new JSONArray(), all = array(kind.toLowerCase());
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("IDFather").equals(travelId)) {
                    items.put(all.getJSONObject(i));
                }
            }
            result.put(kind + "Count", items.length()).put(kind, items);
        }
        return success(1).put("Result", result);
    }

    private Object editItem(JSONObject tokenUser, String kind, Map<String, String> f) throws JSONException {
        if (!ownsTravel(tokenUser, f.get("Form_IDFather"))) {
            return new JSONObject();
        }
        JSONObject item = "edit".equals(f.get("System_Action")) ? find(kind, "ID", f.get("System_ID")) : null;
        if (item == null) {
            if ("edit".equals(f.get("System_Action"))) {
                return new JSONObject();
            }
            item = new JSONObject().put("ID", String.valueOf(nextId++));
            array(kind).put(item);
        }
        for (Map.Entry<String, String> field : f.entrySet()) {
            if (field.getKey().startsWith("Form_")) {
                item.put(field.getKey().substring(5), field.getValue());
            }
        }
        return new JSONObject().put("ID", item.getString("ID"));
    }

    private JSONObject deleteItem(JSONObject tokenUser, String kind, String id) throws JSONException {
        JSONObject item = find(kind, "ID", id);
        if (item == null || !ownsTravel(tokenUser, item.getString("IDFather"))) {
            return success(0);
        }
        remove(kind, item);
        return success(1);
    }

    // ---- raffle, surveys, lists, status ----

    private JSONObject raffle(String id) throws JSONException {
        JSONObject raffle = find("raffles", "ID", id);
        if (raffle == null) {
            return success(0);
        }
        return success(raffle.getBoolean("Closed") ? 2 : 1).put("Result", raffle);
    }

    private JSONObject inscribe(Map<String, String> f) throws JSONException {
        JSONObject raffle = find("raffles", "ID", f.get("Form_IDFather"));
        JSONArray inscriptions = array("inscriptions");
        if (raffle == null || raffle.getBoolean("Closed") || value(f.get("Form_Email")).isEmpty()) {
            return success(0);
        }
        for (int i = 0; i < inscriptions.length(); i++) {
            JSONObject done = inscriptions.getJSONObject(i);
            if (done.getString("IDFather").equals(f.get("Form_IDFather")) && done.getString("Email").equalsIgnoreCase(f.get("Form_Email"))) {
                return success(0);
            }
        }
        inscriptions.put(new JSONObject().put("IDFather", f.get("Form_IDFather")).put("Email", f.get("Form_Email"))
                .put("NameLastName", f.get("Form_NameLastName")).put("UserNameRRSS", f.get("Form_UserNameRRSS"))
                .put("RRSS", f.get("Form_RRSS")));
        return success(1);
    }

    private JSONObject survey() throws JSONException {
        JSONObject survey = db.optJSONObject("survey");
        if (survey == null) {
            return success(0);
        }
        JSONObject result = new JSONObject(survey.toString());
        JSONArray questions = result.getJSONArray("Questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            question.put("IDFather", survey.getString("ID")).put("AnswersCount", question.getJSONArray("Answers").length());
        }
        return success(1).put("Result", result.put("QuestionsCount", questions.length()));
    }

    private JSONObject surveyAnswers(String data) throws JSONException {
        JSONArray answers = new JSONArray(data == null ? "[]" : data);
        for (int i = 0; i < answers.length(); i++) {
            array("surveyAnswers").put(answers.getJSONObject(i));
        }
        return success(answers.length() > 0 ? 1 : 0);
    }

    private JSONObject list(JSONArray items, String countKey) throws JSONException {
        items = items == null ? new JSONArray() : items;
        return success(1).put("Result", new JSONObject().put(countKey, items.length()).put("Items", items));
    }

    private JSONObject appStatus(String appId) throws JSONException {
        JSONObject status = db.getJSONObject("appStatus").optJSONObject(appId);
        JSONArray items = status == null ? new JSONArray() : new JSONArray().put(status);
        return new JSONObject().put("Success", status != null)
                .put("Result", new JSONObject().put("ItemCount", items.length()).put("Items", items));
    }

    private byte[] apk(String path) {
        // The download is 4096 bytes holding only the two ZIP signature letters and the request
        // path, padded with zeros, so it is no valid archive, whereas a real APK is a complete ZIP
        // file that the package installer can open and install.
        byte[] bytes = new byte[4096];
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        bytes[0] = 'P';
        bytes[1] = 'K';
        System.arraycopy(name, 0, bytes, 4, Math.min(name.length, bytes.length - 4));
        return bytes;
    }

    private byte[] placeholderPng(String path) throws IOException {
        // Any path under /public/ gets an image here, never a 404: a flat 64×48 PNG whose hue
        // comes from the low byte of the path's hash, so one path always gives one colour, whereas
        // an image server sends the stored picture that the path names.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static JSONObject success(int value) throws JSONException {
        return new JSONObject().put("Success", value);
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    private JSONObject userByToken(String token) throws JSONException {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "ID", id);
    }

    /** A user token must belong to the user the request names; the app's own token may name anyone. */
    private static boolean sameUser(JSONObject tokenUser, String userId) throws JSONException {
        return tokenUser == null || tokenUser.getString("ID").equals(userId);
    }

    private JSONArray array(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    private JSONObject find(String collection, String key, String value) throws JSONException {
        JSONArray all = array(collection);
        for (int i = 0; value != null && i < all.length(); i++) {
            if (value.equalsIgnoreCase(all.getJSONObject(i).optString(key, null))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private void remove(String collection, JSONObject object) throws JSONException {
        JSONArray all = array(collection);
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i) == object) {
                all.remove(i);
                return;
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    /** The text parts of a multipart/form-data body. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.startsWith("multipart/form-data")) {
            return values;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4);
            values.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
