/*
 * Part of the stand-in shop server (see ShopServer): authentication.ashx (register, fast register, login,
 * fast login by e-mail or by phone + SMS code, credit) and users.ashx (devices, profile edit, password
 * change). Users live in memory; passwords arrive AES-encrypted as the app's CryptLib makes them.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static shopserver.ShopServer.*;

final class Accounts {

    private static final String[] PROFILE = {"fullName", "email", "address", "postalCode", "tell", "mobile", "provinceName",
            "cityName", "nationalId"};

    private final ShopServer server;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>(); // membershipId → password
    private final Map<String, String> devices = new HashMap<>(); // deviceId → membershipId

    Accounts(ShopServer server) {
        this.server = server;
    }

    JsonObject member(String membershipId) {
        for (JsonObject u : users) {
            if (membershipId != null && str(u, "membershipId").equalsIgnoreCase(membershipId)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose e-mail or mobile is the given user name. */
    private JsonObject byName(String username) {
        if (username == null || username.trim().isEmpty()) {
            return null;
        }
        String name = username.trim();
        for (JsonObject u : users) {
            if (str(u, "email").equalsIgnoreCase(name) || str(u, "mobile").equals(name)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("\\+?\\d{10,13}");
    }

    private JsonObject create(String fullName, String email, String mobile, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(users.size() + 1));
        u.addProperty("membershipId", UUID.randomUUID().toString());
        u.addProperty("fullName", fullName == null ? "" : fullName);
        u.addProperty("email", email == null ? "" : email);
        u.addProperty("mobile", mobile == null ? "" : mobile);
        for (String key : new String[]{"address", "postalCode", "tell", "provinceName", "cityName", "nationalId", "reagent"}) {
            u.addProperty(key, "");
        }
        u.addProperty("provinceId", 0);
        u.addProperty("cityId", 0);
        u.addProperty("lat", 0.0);
        u.addProperty("lon", 0.0);
        u.addProperty("credit", num(server.data, "defaultCredit"));
        u.addProperty("debt", 0);
        u.addProperty("isEnable", true);
        u.addProperty("enable", true);
        users.add(u);
        passwords.put(str(u, "membershipId"), password);
        return u;
    }

    /** Copies the profile fields a UserModel body carries onto the user. */
    private static void copyProfile(JsonObject body, JsonObject u) {
        for (String key : PROFILE) {
            String v = field(body, key);
            if (v != null) {
                u.addProperty(key, key.equals("email") && v.contains("%") ? decode(v) : v);
            }
        }
        for (String key : new String[]{"provinceId", "cityId"}) {
            if (field(body, key) != null) {
                u.addProperty(key, toInt(field(body, key), 0));
            }
        }
        for (String key : new String[]{"lat", "lon"}) {
            if (field(body, key) != null) {
                u.addProperty(key, Double.parseDouble(field(body, key)));
            }
        }
    }

    private static JsonObject loggedIn(JsonObject u) {
        JsonObject o = ok(u.deepCopy());
        o.addProperty("message", "خوش آمدید");
        return o;
    }

    // ---------------------------------------------------------------------------------------------------
    // authentication.ashx

    JsonElement authentication(Req r, String d) {
        String phone = r.q("phonenumber");
        switch (d) {
            case "fastlogin": {
                String username = r.q("username");
                if (r.q("password") != null) { // by e-mail: does the account exist
                    JsonObject u = byName(username);
                    if (u == null) {
                        return error(NO_USER, "کاربری با این مشخصات یافت نشد");
                    }
                    String password = server.decrypt(r.shop, r.q("password"));
                    return password != null && password.equals(passwords.get(str(u, "membershipId")))
                            ? loggedIn(u) : error(ERROR, "رمز عبور را وارد کنید");
                }
                if (!isPhone(username)) {
                    return error(ERROR, "شماره موبایل نامعتبر است");
                }
                server.sendSms(username);
                return envelope(OK, "کد تایید ارسال شد", new com.google.gson.JsonPrimitive(username), null);
            }
            case "fastverify":
            case "verfiylogin": {
                String code = r.param("code", "smscode", "activecode", "verifycode", "activationcode");
                String sent = phone == null ? null : server.smsCode(phone);
                if (sent == null || !sent.equals(code == null ? null : code.trim())) {
                    return error(ERROR, "کد وارد شده صحیح نیست");
                }
                JsonObject u = byName(phone);
                if (u == null) { // a new phone number: the app goes on to register it
                    return error(NO_USER, "کاربری با این شماره یافت نشد");
                }
                return loggedIn(u);
            }
            case "login": {
                String username = r.param("username", "email", "mobile", "phonenumber");
                JsonObject u = byName(username != null && username.contains("%") ? decode(username) : username);
                if (u == null) {
                    return error(NO_USER, "کاربری با این مشخصات یافت نشد");
                }
                String password = server.decrypt(r.shop, r.param("password"));
                if (password == null || !password.equals(passwords.get(str(u, "membershipId")))) {
                    return error(ERROR, "نام کاربری یا رمز عبور اشتباه است");
                }
                return loggedIn(u);
            }
            case "register":
            case "fastregister": {
                JsonObject body = r.jsonObject();
                String username = field(body, d.equals("register") ? "email" : "Username");
                String mobile = field(body, "mobile");
                username = username == null || username.isEmpty() ? mobile : decode(username).trim();
                if (username == null || username.isEmpty()) {
                    return error(ERROR, "ایمیل یا شماره موبایل را وارد کنید");
                }
                if (byName(username) != null || (mobile != null && byName(mobile) != null)) {
                    return error(DUPLICATE, "این کاربر قبلا ثبت نام کرده است");
                }
                String password = server.decrypt(r.shop, field(body, "password"));
                if (password == null || password.isEmpty()) {
                    return error(ERROR, "رمز عبور نامعتبر است");
                }
                boolean email = username.contains("@");
                JsonObject u = create(field(body, "fullName", "name"), email ? username : "", email ? mobile : username, password);
                copyProfile(body, u);
                String reagent = field(body, "reagent", "introducer");
                u.addProperty("reagent", reagent == null ? "" : reagent);
                return loggedIn(u);
            }
            case "credit": {
                JsonObject u = member(r.q("membershipId"));
                if (u == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                JsonObject c = new JsonObject();
                c.addProperty("credit", num(u, "credit"));
                c.addProperty("debt", num(u, "debt"));
                return ok(c);
            }
            default:
                return error(ERROR, "unknown request: " + d);
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // users.ashx

    JsonElement users(Req r, String d) {
        JsonObject body = r.jsonObject();
        switch (d) {
            case "adddevice": {
                String membershipId = r.param("membershipId");
                String device = field(body, "deviceId");
                if (member(membershipId) == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                devices.put(device == null ? "FALSE" : device, membershipId);
                return ok(null);
            }
            case "edit": {
                JsonObject u = member(r.param("membershipId"));
                if (u == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                String email = field(body, "email");
                JsonObject other = email == null ? null : byName(email.contains("%") ? decode(email) : email);
                if (other != null && other != u) {
                    return error(DUPLICATE, "این ایمیل متعلق به کاربر دیگری است");
                }
                copyProfile(body, u);
                return envelope(OK, "اطلاعات ذخیره شد", u.deepCopy(), null);
            }
            case "changepassword": {
                JsonObject u = member(field(body, "MembershipId"));
                if (u == null) {
                    u = byName(field(body, "UserEmail"));
                }
                if (u == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                String current = field(body, "CurrentPassword"), next = field(body, "NewPassword");
                String plainCurrent = server.decrypt(r.shop, current), plainNext = server.decrypt(r.shop, next);
                plainCurrent = plainCurrent != null ? plainCurrent : current;
                plainNext = plainNext != null ? plainNext : next;
                if (plainCurrent == null || !plainCurrent.equals(passwords.get(str(u, "membershipId")))) {
                    return error(ERROR, "رمز عبور فعلی اشتباه است");
                }
                if (plainNext == null || plainNext.length() < 4) {
                    return error(ERROR, "رمز عبور جدید کوتاه است");
                }
                passwords.put(str(u, "membershipId"), plainNext);
                return envelope(OK, "رمز عبور تغییر کرد", null, null);
            }
            default:
                return error(ERROR, "unknown request: " + d);
        }
    }
}
