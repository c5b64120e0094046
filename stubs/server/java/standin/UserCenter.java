/*
 * Stand-in for the user center that the login library com.valtedor.user talks to, which cannot be had
 * here: SMS codes (written to the server's log), OAuth-style tokens (SMS, password, refresh, social),
 * the user's info, phone and social binds, the profile page and the protocol pages. It shares its users
 * and tokens with AppServer. Errors are {"error": code, "error_description": text}.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.str;

/**
 * Maps each user-center route to a handler that runs under the shared StandInServer's lock and
 * works on its in-memory users and tokens. A phone proven by an SMS code registers a new user if
 * it is unknown, and no change is written back to the data files.
 */
final class UserCenter {

    private static final List<String> SOCIAL_TYPES = Arrays.asList("weibo", "wechat", "qq");

    private final StandInServer server;

    UserCenter(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, StandInServer.Handler> routes) {
        routes.put("POST /uuc/sms/send", this::sendSms);
        routes.put("POST /uuc/oauth/token", this::token);
        routes.put("GET /uuc/user/info", this::userInfo);
        routes.put("POST /uuc/user/bind/phone", this::bindPhone);
        routes.put("POST /uuc/social/bind", this::socialBind);
        // WeChat's code exchange: this stand-in issues no WeChat codes (there is no WeChat here), so
        // every code it is asked about is one it never issued.
        routes.put("GET /uuc/sns/oauth2/access_token", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return server.json(200, o);
        });
        routes.put("GET /uuc/profile", this::profile);
        routes.put("GET /uuc/protocol/user.html", r -> StandInServer.html(200, server.readText("protocol/user.html")));
        routes.put("GET /uuc/protocol/privacy.html", r -> StandInServer.html(200, server.readText("protocol/privacy.html")));
    }

    static StandInServer.Reply error(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new StandInServer.Reply(status, "application/json; charset=utf-8", o.toString());
    }

    private static String phone(StandInServer.Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new StandInServer.BadRequest("手机号格式不正确: " + phone);
        return phone;
    }

    private StandInServer.Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return server.json(200, o);
    }

    private StandInServer.Reply sendSms(StandInServer.Req r) {
        server.sendSms(phone(r));
        JsonObject o = new JsonObject();
        o.addProperty("delay", 60);
        return server.json(200, o);
    }

    private StandInServer.Reply token(StandInServer.Req r) {
        String grant = r.need("grant_type");
        switch (grant) {
            case "sms_code": {
                if (!server.clientOk(r.get("client_id"), r.get("client_secret"))) {
                    return error(401, "invalid_client", "客户端认证失败");
                }
                String phone = phone(r);
                if (!server.takeSms(phone, r.need("code"))) return error(400, "invalid_grant", "验证码错误或已过期");
                JsonObject user = server.user("phone", phone);
                if (user == null) user = server.register(phone);
                return server.json(200, server.issueTokens(str(user, "id")));
            }
            case "password": {
                String login = r.need("username");
                JsonObject user = server.user("username", login);
                if (user == null) user = server.user("phone", login);
                String password = r.need("password");
                if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(password)) {
                    return error(400, "invalid_grant", "用户名或密码错误");
                }
                return server.json(200, server.issueTokens(str(user, "id")));
            }
            case "refresh_token": {
                JsonObject pair = server.refresh(r.need("refresh_token"));
                if (pair == null) return error(400, "invalid_grant", "refresh_token 无效，请重新登录");
                return server.json(200, pair);
            }
            case "social": {
                String type = socialType(r), unionId = r.need("union_id");
                r.need("access_token");
                JsonObject user = userBySocial(type, unionId);
                if (user == null) return error(400, "social_bind_required", "该账号尚未绑定手机号");
                return server.json(200, server.issueTokens(str(user, "id")));
            }
            default:
                return error(400, "unsupported_grant_type", "不支持的登录方式: " + grant);
        }
    }

    private static String socialType(StandInServer.Req r) {
        String type = r.need("type");
        if (!SOCIAL_TYPES.contains(type)) throw new StandInServer.BadRequest("不支持的第三方类型: " + type);
        return type;
    }

    private JsonObject userBySocial(String type, String unionId) {
        for (JsonElement ue : server.users) {
            JsonObject u = ue.getAsJsonObject();
            for (JsonElement e : u.getAsJsonArray("social")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "type").equals(type) && str(s, "union_id").equals(unionId)) return u;
            }
        }
        return null;
    }

    private StandInServer.Reply userInfo(StandInServer.Req r) {
        JsonObject user = server.userByToken(r.bearer());
        if (user == null) return error(401, "invalid_token", "登录已失效，请重新登录");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(user, "id"));
        o.addProperty("phone", str(user, "phone"));
        o.addProperty("username", str(user, "username"));
        return server.json(200, o);
    }

    /** Gives the token's user the phone proven by its SMS code. */
    private StandInServer.Reply bindPhone(StandInServer.Req r) {
        JsonObject user = server.userByToken(r.bearer());
        if (user == null) return error(401, "invalid_token", "登录已失效，请重新登录");
        String phone = phone(r);
        if (!server.takeSms(phone, r.need("code"))) return error(400, "invalid_grant", "验证码错误或已过期");
        JsonObject owner = server.user("phone", phone);
        if (owner != null && owner != user) return error(400, "phone_in_use", "该手机号已绑定其他账号");
        user.addProperty("phone", phone);
        return ok();
    }

    /** Binds a social account to the user of the phone proven by its SMS code (registered if new). */
    private StandInServer.Reply socialBind(StandInServer.Req r) {
        String type = socialType(r), unionId = r.need("union_id");
        r.need("access_token");
        String phone = phone(r);
        if (!server.takeSms(phone, r.need("code"))) return error(400, "invalid_grant", "验证码错误或已过期");
        JsonObject bound = userBySocial(type, unionId);
        JsonObject user = server.user("phone", phone);
        if (bound != null && bound != user) return error(400, "social_bound", "该第三方账号已绑定其他手机号");
        if (user == null) user = server.register(phone);
        if (bound == null) {
            JsonObject s = new JsonObject();
            s.addProperty("type", type);
            s.addProperty("union_id", unionId);
            s.addProperty("open_id", r.get("open_id"));
            user.getAsJsonArray("social").add(s);
        }
        return ok();
    }

    /** The user's profile page, for the library's web screen. */
    private StandInServer.Reply profile(StandInServer.Req r) {
        JsonObject user = server.userByToken(r.get("token").isEmpty() ? r.bearer() : r.get("token"));
        if (user == null) {
            return StandInServer.html(401, page("个人信息", "<p>登录已失效，请重新登录。</p>"));
        }
        return StandInServer.html(200, page("个人信息",
                "<p>用户名：<span id=\"username\">" + escape(str(user, "username")) + "</span></p>"
                        + "<p>手机号：<span id=\"phone\">" + escape(str(user, "phone")) + "</span></p>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
