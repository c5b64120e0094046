/*
 * Stand-in for the app's server (the endpoints of com.valvavan.kaaosibase.constant.ApiService), which
 * cannot be had here: home page modules, articles, devices and demo devices with their types and
 * details, feedback per user and the user's info, answered from the data files in stubs/server/data.
 * Every answer is the JSON of the bean that ApiService names, with BaseBean's code and message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.pick;
import static standin.StandInServer.str;

final class AppServer {

    /**
     * Members of each row of the device list answer, in this order; pick turns each into a string
     * and fills an absent one with "".
     */
    private static final List<String> ROW = Arrays.asList(
            "desp", "tpl", "img", "atime", "attrnum", "name", "ctime", "id", "mtime", "tplname");
    private static final List<String> DEMO_ROW = Arrays.asList(
            "atime", "desp", "id", "img", "imgUrl", "name", "tpl", "tplname");
    /**
     * Members of the detail answer's device; attrnum and imgUrl come from full, not from the
     * stored data.
     */
    private static final List<String> DETAIL = Arrays.asList(
            "imgUrl", "desp", "tpl", "img", "atime", "attrnum", "name", "ctime", "id", "mtime", "tplname");
    /**
     * Members of each attribute in the detail answer; id, deviceid, value and the four times are
     * filled in by detail.
     */
    private static final List<String> ATTR = Arrays.asList("instance", "atime", "stime", "mtime", "deviceid",
            "expectvalue", "unit", "metric", "datatype", "displayname", "name", "ctime", "id", "value", "attrtype");
    private static final List<String> ARTICLE = Arrays.asList("createBy", "createTime", "detail", "id",
            "pictureUrl", "relatedSite", "state", "title", "updateBy", "updateTime");
    private static final List<String> FEEDBACK = Arrays.asList("contact", "contactMobile", "createBy", "createTime",
            "detail", "feedbackType", "id", "relatedSite", "reply", "state", "updateBy", "updateTime");

    private final StandInServer server;
    private final JsonObject home;
    private final JsonArray articles;
    private final JsonObject devices;      // user id -> devices
    private final JsonArray demoDevices;
    private final JsonObject attributes;   // device type (tpl) -> attribute definitions
    /**
     * Rows added by addFeedback live only in this in-memory object; nothing in this class writes
     * them back to feedback.json.
     */
    private final JsonObject feedback;     // user id -> feedback rows, oldest first (listed newest first)

    /**
     * Each data file is read once, here; a missing file throws IOException, and a file whose top
     * level is not the expected object or array makes getAsJsonObject or getAsJsonArray throw.
     */
    AppServer(StandInServer server) throws IOException {
        this.server = server;
        home = server.readJson("home.json").getAsJsonObject();
        articles = server.readJson("articles.json").getAsJsonArray();
        devices = server.readJson("devices.json").getAsJsonObject();
        demoDevices = server.readJson("demo-devices.json").getAsJsonArray();
        attributes = server.readJson("attributes.json").getAsJsonObject();
        feedback = server.readJson("feedback.json").getAsJsonObject();
    }

    /**
     * Keys must match StandInServer.serve's lookup of method, a space and the exact path, so a
     * trailing slash or another method finds no route; the user's own devices, feedback and info
     * go through withUser, while the demo routes need no token.
     */
    void register(Map<String, StandInServer.Handler> routes) {
        routes.put("GET /website/pageMoudleDetail", this::homePage);
        routes.put("GET /website/article/loadArticle", this::loadArticles);
        routes.put("GET /website/equipment/list", r -> withUser(r, u -> deviceList(r, userDevices(u))));
        routes.put("GET /website/equipment/tplList", r -> withUser(r, u -> types(r, userDevices(u))));
        routes.put("GET /website/equipment/detail", r -> withUser(r, u -> detail(r, userDevices(u))));
        routes.put("GET /website/equipmentdemo/list", r -> demoList(r, all(demoDevices)));
        routes.put("GET /website/equipmentdemo/tplList", r -> types(r, all(demoDevices)));
        routes.put("GET /website/equipmentdemo/detail", r -> detail(r, all(demoDevices)));
        routes.put("POST /website/userFeedback/update", r -> withUser(r, u -> addFeedback(r, u)));
        routes.put("GET /website/userFeedback/feedbackList", r -> withUser(r, u -> feedbackList(r, u)));
        routes.put("GET /website/getUserInfo", r -> withUser(r, u -> ok(r, userInfo(u))));
    }

    // ---- answers -----------------------------------------------------------------------------

    /** A failed call: success false, with BaseBean's code and message. */
    static JsonObject failure(String code, String message) {
        // Static so that StandInServer.serve can build app-style failures for unknown paths and
        // thrown errors without an AppServer; the code is a string, as in ok.
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /**
     * The HTTP status is 200 even for a failure: the app reads the outcome from success and code
     * in the body.
     */
    private StandInServer.Reply fail(String code, String message) {
        return server.json(200, failure(code, message));
    }

    /** A successful call carrying data (and the request's path as url). */
    private StandInServer.Reply ok(StandInServer.Req r, JsonElement data) {
        // The code is the string "200", not a number, and message is always empty on success.
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("success", true);
        o.addProperty("url", r.path);
        o.addProperty("code", "200");
        o.addProperty("message", "");
        return server.json(200, o);
    }

    /**
     * Like StandInServer.Handler, but handed the user already resolved from the token.
     */
    private interface UserCall {
        StandInServer.Reply handle(JsonObject user) throws Exception;
    }

    /** Runs the call for the user of the request's bearer token, or answers 401. */
    private StandInServer.Reply withUser(StandInServer.Req r, UserCall call) throws Exception {
        // userByToken gives null for a missing, unknown or expired token; a missing header gets
        // the "not logged in" message and any other failure the "login expired" one, both with
        // code "401".
        JsonObject user = server.userByToken(r.bearer());
        if (user != null) return call.handle(user);
        return fail("401", r.bearer() == null ? "未登录，请先登录" : "登录已失效，请重新登录");
    }

    // ---- home and articles -------------------------------------------------------------------

    /** HomeDataBean: {data: {pageDetail: {modules}}} of the page named by relatedSite and enName. */
    private StandInServer.Reply homePage(StandInServer.Req r) {
        // need throws BadRequest for an absent parameter, which serve answers with HTTP 200 and
        // code "400".
        String site = r.need("relatedSite"), name = r.need("enName");
        for (JsonElement e : home.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            if (!str(page, "relatedSite").equals(site) || !str(page, "enName").equals(name)) continue;
            JsonObject detail = new JsonObject();
            // The modules are copied so that rewriting image addresses below leaves the loaded
            // home data relative for later requests.
            detail.add("modules", page.getAsJsonArray("modules").deepCopy());
            for (JsonElement m : detail.getAsJsonArray("modules")) {
                JsonObject value = m.getAsJsonObject().getAsJsonObject("value");
                // Modules without a value or without a list pass through unchanged.
                if (value != null && value.has("list")) {
                    for (JsonElement item : value.getAsJsonArray("list")) absolute(item.getAsJsonObject(), "image");
                }
            }
            JsonObject data = new JsonObject();
            data.add("pageDetail", detail);
            return ok(r, data);
        }
        // Reached only when no page matches both relatedSite and enName; the first matching page
        // wins when several do.
        return fail("404", "没有这个页面: " + site + "/" + name);
    }

    /** Makes a picture address given relative to this server absolute. */
    private void absolute(JsonObject o, String member) {
        String v = str(o, member);
        if (!v.isEmpty() && !v.contains("://")) o.addProperty(member, server.baseUrl() + v);
    }

    /** The articles whose ids are given ("a,b" or "a, b"), in stored order; unknown ids are dropped. */
    private StandInServer.Reply loadArticles(StandInServer.Req r) {
        List<String> ids = new ArrayList<>();
        // An absent ids gives "", which splits to one empty piece and so an empty list and an
        // empty answer; "1, ,2" yields 1 and 2.
        for (String id : r.get("ids").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        JsonArray out = new JsonArray();
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            // Output order follows articles.json, not the query, and a repeated id in the query
            // does not repeat a row.
            if (!ids.contains(str(a, "id"))) continue;
            // pick makes a fresh object, so absolute rewrites only the answer, not the stored
            // article.
            JsonObject row = pick(a, ARTICLE);
            absolute(row, "pictureUrl");
            out.add(row);
        }
        return ok(r, out);
    }

    // ---- devices -----------------------------------------------------------------------------

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        // A null array, as for a user with no entry in devices.json, gives an empty list.
        if (array != null) for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> userDevices(JsonObject user) {
        // devices.json is keyed by the user's id as a string.
        return all(devices.getAsJsonArray(str(user, "id")));
    }

    private JsonArray attributesOf(JsonObject device) {
        // A type with no attribute definitions counts as having none, so its attrnum is "0".
        JsonArray a = attributes.getAsJsonArray(str(device, "tpl"));
        return a == null ? new JsonArray() : a;
    }

    /** The device with its computed members: attrnum and the image host imgUrl. */
    private JsonObject full(JsonObject device) {
        // Copied so the computed members never land in the stored device.
        JsonObject d = device.deepCopy();
        d.addProperty("attrnum", String.valueOf(attributesOf(device).size()));
        d.addProperty("imgUrl", server.baseUrl());
        return d;
    }

    private static List<JsonObject> ofType(List<JsonObject> all, String tplname) {
        // An empty tplname, the value of an absent parameter, means no filter and returns the same
        // list.
        if (tplname.isEmpty()) return all;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : all) if (str(d, "tplname").equals(tplname)) list.add(d);
        return list;
    }

    /**
     * num is 1-based; from is a long so a large num times size cannot overflow. With 45 items and
     * size 20, num 3 gives from 40 and items 40 to 44; num 4 gives from 60, past the end, so an
     * empty list. The result is a view of all.
     */
    private static <T> List<T> page(List<T> all, int num, int size) {
        long from = (long) (num - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static int pages(int total, int size) {
        // Rounds up: 45 items in pages of 20 give (45 + 19) / 20 = 3; no items give 0.
        return (total + size - 1) / size;
    }

    /** LoTDevicesListBean: the data of the top-level bean Data (imgUrl, total, offset, pageTotal, page, rows). */
    private StandInServer.Reply deviceList(StandInServer.Req r, List<JsonObject> all) {
        // positive throws BadRequest for 0, a negative or a non-number, so paging never sees num
        // or size below 1.
        int num = r.positive("pageNum", 1), size = r.positive("pageSize", 20);
        List<JsonObject> matching = ofType(all, r.get("tplname"));
        JsonArray rows = new JsonArray();
        for (JsonObject d : page(matching, num, size)) rows.add(pick(full(d), ROW));
        JsonObject data = new JsonObject();
        data.addProperty("imgUrl", server.baseUrl());
        data.addProperty("total", String.valueOf(matching.size()));
        // The offset is computed from num and size alone, so a page past the end still reports its
        // offset with empty rows.
        data.addProperty("offset", String.valueOf((long) (num - 1) * size));
        data.addProperty("pageTotal", String.valueOf(pages(matching.size(), size)));
        data.addProperty("page", String.valueOf(num));
        data.add("rows", rows);
        return ok(r, data);
    }

    /** LoTDemoBean: a Spring-style page (content, pageNumber, pageSize, pageable, total, totalPages). */
    private StandInServer.Reply demoList(StandInServer.Req r, List<JsonObject> all) {
        int num = r.positive("pageNum", 1), size = r.positive("pageSize", 20);
        List<JsonObject> matching = ofType(all, r.get("tplname"));
        JsonArray content = new JsonArray();
        // Paged and filtered exactly as in deviceList; only the row members and the answer's shape
        // differ.
        for (JsonObject d : page(matching, num, size)) content.add(pick(full(d), DEMO_ROW));
        JsonObject pageable = new JsonObject();
        pageable.add("filters", new JsonArray());
        pageable.add("orders", new JsonArray());
        pageable.addProperty("pageNumber", String.valueOf(num));
        pageable.addProperty("pageSize", String.valueOf(size));
        pageable.add("params", new JsonObject());
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("filters", new JsonArray());
        data.add("orders", new JsonArray());
        data.addProperty("pageNumber", String.valueOf(num));
        data.addProperty("pageSize", String.valueOf(size));
        data.add("pageable", pageable);
        data.addProperty("total", String.valueOf(matching.size()));
        data.addProperty("totalPages", String.valueOf(pages(matching.size(), size)));
        return ok(r, data);
    }

    /** EquipmentTypeBean: the device types in order of first appearance, each with its device count. */
    private StandInServer.Reply types(StandInServer.Req r, List<JsonObject> all) {
        int num = r.positive("pageNum", 1), size = r.positive("pageSize", 20);
        // A LinkedHashMap keeps the types in the order their first device appears; tplname is
        // taken from that first device.
        Map<String, JsonObject> byTpl = new LinkedHashMap<>();
        for (JsonObject d : all) {
            JsonObject row = byTpl.get(str(d, "tpl"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("deviceCount", "0");
                row.addProperty("tpl", str(d, "tpl"));
                row.addProperty("tplname", str(d, "tplname"));
                byTpl.put(str(d, "tpl"), row);
            }
            // The count is kept as a string, parsed and rewritten for each device; a type with two
            // devices goes "0", "1", "2".
            row.addProperty("deviceCount", String.valueOf(Integer.parseInt(str(row, "deviceCount")) + 1));
        }
        JsonArray rows = new JsonArray();
        // Paging here is over types, not devices, and total is the number of distinct types.
        for (JsonObject row : page(new ArrayList<>(byTpl.values()), num, size)) rows.add(row);
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total", String.valueOf(byTpl.size()));
        return ok(r, data);
    }

    /** EquipmentDetailsBean: the device (Data2) with its attributes, each valued from the device. */
    private StandInServer.Reply detail(StandInServer.Req r, List<JsonObject> all) {
        String id = r.need("deviceId");
        for (JsonObject device : all) {
            if (!str(device, "id").equals(id)) continue;
            // values maps attribute names to the device's current values; an attribute with no
            // entry gets "".
            JsonObject values = device.has("values") ? device.getAsJsonObject("values") : new JsonObject();
            JsonArray attrs = new JsonArray();
            for (JsonElement e : attributesOf(device)) {
                // Copied because the definitions are shared by every device of the same type;
                // stamping the original would leak one device's values into another's answer.
                JsonObject a = e.getAsJsonObject().deepCopy();
                // For device "7" and attribute "temp" the id is "7.temp".
                a.addProperty("id", id + "." + str(a, "name"));
                a.addProperty("deviceid", id);
                a.addProperty("value", str(values, str(a, "name")));
                a.addProperty("atime", str(device, "atime"));
                // stime is given the device's atime; the stored devices carry no separate stime.
                a.addProperty("stime", str(device, "atime"));
                a.addProperty("ctime", str(device, "ctime"));
                a.addProperty("mtime", str(device, "mtime"));
                attrs.add(pick(a, ATTR));
            }
            JsonObject data = pick(full(device), DETAIL);
            data.add("attr", attrs);
            return ok(r, data);
        }
        return fail("404", "设备不存在: " + id);
    }

    // ---- feedback and user info --------------------------------------------------------------

    private JsonArray feedbackOf(JsonObject user) {
        // A user seen for the first time gets an empty array stored under their id, so the array
        // returned is the stored one and addFeedback's add lands in feedback.
        String id = str(user, "id");
        if (!feedback.has(id)) feedback.add(id, new JsonArray());
        return feedback.getAsJsonArray(id);
    }

    /** MyFeedbackListBean: the user's feedback, newest first. */
    private StandInServer.Reply feedbackList(StandInServer.Req r, JsonObject user) {
        JsonArray rows = feedbackOf(user), out = new JsonArray();
        // Stored rows are oldest first, so walking from the end lists newest first.
        for (int i = rows.size() - 1; i >= 0; i--) out.add(pick(rows.get(i).getAsJsonObject(), FEEDBACK));
        return ok(r, out);
    }

    /** Stores the JSON body {contact, contactMobile, feedbackType, detail} for the user; data is its new id. */
    private StandInServer.Reply addFeedback(StandInServer.Req r, JsonObject user) {
        JsonObject body;
        try {
            // An empty body makes Gson return null and malformed JSON throws JsonParseException;
            // both end in the 400 failure below.
            body = server.gson.fromJson(r.body, JsonObject.class);
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null) return fail("400", "请求体不是 JSON 对象");
        String type = str(body, "feedbackType");
        // detail is checked before feedbackType, so a body failing both reports the empty detail.
        if (str(body, "detail").trim().isEmpty()) return fail("400", "详细描述不能为空");
        if (!type.equals("0") && !type.equals("1")) return fail("400", "反馈类型应为 0 或 1: " + type);
        // The new id is one past the largest id across all users, so ids stay unique server-wide:
        // ids 1, 2 and 5 give 6. A stored id that is not a whole number makes parseInt throw,
        // which serve answers with code "500".
        int max = 0;
        for (Map.Entry<String, JsonElement> e : feedback.entrySet()) {
            for (JsonElement f : e.getValue().getAsJsonArray()) max = Math.max(max, Integer.parseInt(str(f.getAsJsonObject(), "id")));
        }
        String now = StandInServer.now();
        // Only these four members are taken from the body; an absent one becomes "".
        JsonObject row = pick(body, Arrays.asList("contact", "contactMobile", "feedbackType", "detail"));
        row.addProperty("id", String.valueOf(max + 1));
        row.addProperty("state", "0");
        row.addProperty("reply", "");
        row.addProperty("createBy", str(user, "id"));
        row.addProperty("createTime", now);
        row.addProperty("updateBy", str(user, "id"));
        row.addProperty("updateTime", now);
        row.addProperty("relatedSite", "khaosapp");
        // Picked again so the stored row has FEEDBACK's members in FEEDBACK's order, as
        // feedbackList returns them.
        feedbackOf(user).add(pick(row, FEEDBACK));
        server.log("Feedback " + str(row, "id") + " stored for user " + str(user, "id"));
        // data is the new id as a JSON string, not a number.
        return ok(r, new JsonPrimitive(str(row, "id")));
    }

    /** UserInfoBean's data. */
    private static JsonObject userInfo(JsonObject u) {
        // The stored phone and username are renamed mobile and userName; password and social are
        // left out.
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "id"));
        o.addProperty("uucUserId", str(u, "uucUserId"));
        o.addProperty("mobile", str(u, "phone"));
        o.addProperty("userName", str(u, "username"));
        o.addProperty("gender", str(u, "gender"));
        o.addProperty("portrait", str(u, "portrait"));
        o.addProperty("updateTime", str(u, "updateTime"));
        return o;
    }
}
