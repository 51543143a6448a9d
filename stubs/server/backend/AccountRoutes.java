// Stand-in for the delivery backend: the account's requests (codes, sign-in and sign-up, password, profile, settings, version, feedback, another user's page).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import backend.BackendServer.Call;

/** The account's requests: codes, sign-in and sign-up, password, profile, settings, version, feedback, applications;
 * password change, points, sincerity and credit records. */
final class AccountRoutes {
    /** The couriers' goods types and credit grades (courierprofiles.json: no request writes them), by user name. */
    private static final JSONObject PROFILES = data("courierprofiles.json");
    private final BackendServer s;

    AccountRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("getMobileCode", this::sendCode);
        s.byReqName.put("sendSmsCode", this::sendCode);
        s.byReqName.put("getpwdmobilecode", this::sendCode);
        s.byReqName.put("login", this::login);
        s.byReqName.put("login_quick", this::loginByCode);
        s.byReqName.put("reg", this::register);
        s.byReqName.put("accountindex", c -> s.withUser(c, u -> ok().fluentPutAll(publicUser(hold(u)))));
        s.byReqName.put("userInfoState", c -> s.withUser(c, u -> ok()));
        s.byReqName.put("userInfo", this::otherUser);
        s.byPath.put("/credit/", c -> c.path.matches("/credit/[0-6]\\.png") ? served(dataFile("credit.png"), "image/png") : fail("图片不存在"));
        s.byReqName.put("pdaLoginOut", c -> s.withUser(c, u -> {
            u.put("token", "");
            return ok();
        }));
        s.byReqName.put("androidversion", this::latestRelease);
        s.byReqName.put("addmessage", this::feedback);
        s.byReqName.put("register", this::completeSignUp);
        s.byReqName.put("modifyuserpwd", this::resetPassword);
        s.byReqName.put("getmysystemsettings", c -> s.withUser(c, u -> ok().fluentPut("ispush", !"2".equals(u.getString("ispush")))));
        s.byReqName.put("mysystemsettings", c -> s.withUser(c, u -> {
            u.put("ispush", c.param("ispush"));
            return ok();
        }));
        s.byReqName.put("modifymymeans", this::modifyProfile);
        s.byReqName.put("certification", this::certify);
        s.byPath.put("/api/business", this::applyJoin);
        s.byReqName.put("modifypassword", this::changePassword);
        s.byReqName.put("userscorelist", c -> s.withUser(c, u -> listed(c, records(u, false), "data")));
        s.byReqName.put("userSincerityList", c -> s.withUser(c, u -> listed(c, records(u, true), "data")));
        s.byReqName.put("creditrecord", this::creditRecords);
    }

    /**
     * The account index's fields, held on the user: points and sincerity summed from the records below, the real-name
     * state (certify sets "1"), the user's own invite code, and the coupon and invoice pages this server serves.
     */
    private JSONObject hold(JSONObject u) {
        synchronized (s) {
            int points = 0, sincerity = 0;
            for (JSONObject r : records(u, false)) {
                points += r.getIntValue("score");
            }
            for (JSONObject r : records(u, true)) {
                sincerity += r.getIntValue("score");
            }
            u.put("integration", String.valueOf(points));
            u.put("sincerity", String.valueOf(Math.max(0, sincerity)));
            u.putIfAbsent("certificationStatus", "0");
            u.putIfAbsent("invitecode", "Y" + s.sequence.incrementAndGet());
            u.putIfAbsent("couponurl", s.baseUrl() + "More/Coupon.htm?u=" + u.getString("username"));
            u.put("couponnumber", String.valueOf(OrderRoutes.usableCoupons(s, u, "", -1).size())); // the unused coupons
            u.putIfAbsent("invoice_url", s.baseUrl() + "More/Invoice.htm?username=" + u.getString("username"));
            return u;
        }
    }

    /**
     * The user's orders as point records (a point a yuan of each finished order) or as sincerity records (+2 for a
     * finished order, -1 for a cancelled one), newest first.
     */
    private List<JSONObject> records(JSONObject u, boolean sincerity) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (s) {
            for (JSONObject o : s.orders.values()) {
                int status = o.getIntValue("status");
                if (!u.getString("username").equals(o.getString("username")) || (status != 10 && (status != 5 || !sincerity))) {
                    continue;
                }
                int score = !sincerity ? (int) o.getDoubleValue("allmoney") : status == 10 ? 2 : -1;
                list.add(0, new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("ordernum", o.getString("goodsnum"))
                        .fluentPut("date", status == 10 && o.containsKey("finishtime") ? o.getString("finishtime") : o.getString("insertdate"))
                        .fluentPut("remark", status == 10 ? "完成订单" : "取消订单").fluentPut("score", score));
            }
        }
        return list;
    }

    /**
     * Credit records: the orders the user took as a courier ("courier"), each freezing its money while under way
     * (goodsnum, price, date taken); usedceprice is what the orders still under way (3, 4) hold.
     */
    private JSONObject creditRecords(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> taken = new ArrayList<JSONObject>();
            double used = 0;
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (u.getString("username").equals(o.getString("courier"))) {
                        taken.add(0, new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("goodsnum", o.getString("goodsnum"))
                                .fluentPut("price", o.getDoubleValue("allmoney"))
                                .fluentPut("date", o.containsKey("takentime") ? o.getString("takentime") : o.getString("insertdate")));
                        used += underWay(o) ? o.getDoubleValue("allmoney") : 0;
                    }
                }
            }
            return listed(c, taken, "detail").fluentPut("usedceprice", used);
        });
    }

    /** One page (pageindex, pagesize) of the list under the given key, with pageindex and pagecount. */
    private static JSONObject listed(Call c, List<JSONObject> list, String key) {
        JSONObject r = ok();
        return r.fluentPut(key, page(list, c, r, 10, 1));
    }

    /** The login password: the old one (hashed by the client) must match; the new one is kept and a new session answered. */
    private JSONObject changePassword(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                if (!u.getString("password").equals(c.param("oldpwd"))) {
                    return fail("原密码错误");
                }
                u.put("password", c.param("newpwd"));
                return s.session(u, c);
            }
        });
    }

    private JSONObject sendCode(Call c) {
        synchronized (s) {
            String mobile = c.param("mobile");
            if (mobile.length() < 11) {
                return fail("请输入正确的手机号码");
            }
            s.codes.put(mobile, String.format("%05d", s.random.nextInt(100000))); // the client takes 5 digits
            return ok().fluentPut("url", "");
        }
    }

    private JSONObject login(Call c) {
        synchronized (s) {
            JSONObject u = s.users.get(c.param("username"));
            if (u == null || !u.getString("password").equals(c.param("pwd"))) {
                return fail("用户名或密码错误");
            }
            return s.session(hold(u), c);
        }
    }

    private JSONObject loginByCode(Call c) {
        synchronized (s) {
            String mobile = c.param("username");
            String code = s.codes.get(mobile);
            if (code == null || !code.equals(c.param("mobilecode"))) {
                return fail("验证码错误");
            }
            s.codes.remove(mobile);
            JSONObject u = s.users.get(mobile);
            boolean old = u != null;
            if (u == null) {
                u = newUser(mobile);
                s.users.put(mobile, u);
            }
            return s.session(hold(u), c).fluentPut("old", old ? 1 : 0);
        }
    }

    private JSONObject register(Call c) {
        synchronized (s) {
            String account = c.param("account");
            String code = s.codes.get(account);
            if (code == null || !code.equals(c.param("mobilecode"))) {
                return fail("验证码错误");
            }
            if (s.users.containsKey(account)) {
                return fail("该手机号已注册");
            }
            s.codes.remove(account);
            JSONObject u = newUser(account);
            u.put("password", c.param("pwd"));
            s.users.put(account, u);
            return s.session(hold(u), c);
        }
    }

    /** The release the server offers: the code and name a test sets, else the config's. */
    private JSONObject latestRelease(Call c) {
        synchronized (s) {
            JSONObject r = ok();
            r.put("version", s.release.getIntValue("code"));
            r.put("name", s.release.getString("name"));
            r.put("remark", s.release.getString("remark"));
            r.put("isforcedupdate", 0);
            r.put("downloadpath", s.baseUrl() + "download/AppClient_V" + s.release.getString("name") + ".apk");
            return r;
        }
    }

    private JSONObject feedback(Call c) {
        return s.withUser(c, u -> {
            if (c.param("con").trim().isEmpty()) {
                return fail("请输入您的宝贵意见！");
            }
            synchronized (s) {
                s.feedbacks.add(new JSONObject().fluentPut("username", u.getString("username")).fluentPut("con", c.param("con")));
            }
            return ok();
        });
    }

    /** The password (hashed by the client), inviter and head image of a user signed up by code. */
    private JSONObject completeSignUp(Call c) {
        return s.withUser(c, u -> {
            if (c.param("pwd").isEmpty()) {
                return fail("密码不能为空");
            }
            u.put("password", c.param("pwd"));
            u.put("inviter", c.param("invitecode"));
            u.put("headimgurl", c.param("headImgUrl"));
            u.put("headbigimgurl", c.param("headImgUrl"));
            return ok().fluentPut("token", u.getString("token"));
        });
    }

    private JSONObject resetPassword(Call c) {
        synchronized (s) {
            String mobile = c.param("mobile");
            String code = s.codes.get(mobile);
            if (code == null || !code.equals(c.param("mobilecode"))) {
                return fail("验证码错误");
            }
            JSONObject u = s.users.get(mobile);
            if (u == null) {
                return fail("该手机号未注册");
            }
            s.codes.remove(mobile);
            u.put("password", c.param("pwd"));
            u.put("token", "");
            return ok();
        }
    }

    private JSONObject modifyProfile(Call c) {
        return s.withUser(c, u -> {
            for (String field : new String[] {"nick", "name", "travelmode", "emergency_contact", "emergency_phone", "birthday", "gender", "pid"}) {
                if (c.params.containsKey(field)) {
                    u.put(field, c.param(field));
                }
            }
            return ok();
        });
    }

    /** Real-name check: the 18-character resident id's check character (ISO 7064 mod 11-2). */
    private JSONObject certify(Call c) {
        return s.withUser(c, u -> {
            String id = c.param("pid").toUpperCase();
            int sum = 0;
            for (int i = 0; i < 17 && id.length() == 18; i++) {
                if (!Character.isDigit(id.charAt(i))) {
                    return fail("身份证号码不正确");
                }
                sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            }
            if (id.length() != 18 || "10X98765432".charAt(sum % 11) != id.charAt(17) || c.param("name").trim().isEmpty()) {
                return fail("身份证号码不正确");
            }
            u.put("name", c.param("name"));
            u.put("certificationStatus", "1");
            return ok();
        });
    }

    /**
     * Another user's page (OtherUserProfile, by "userid"): the courier's card (getCourierInfo: name, share of good ratings)
     * with the user's album as the list the page reads, his registration date, and his goods types and credit icons.
     */
    private JSONObject otherUser(Call c) {
        JSONObject r = s.byReqName.get("getCourierInfo").handle(c), u = s.user(c.param("userid"));
        JSONObject held = PROFILES.containsKey(c.param("userid")) ? PROFILES.getJSONObject(c.param("userid")) : new JSONObject();
        return r.getBooleanValue("success") ? r.fluentPut("myalbum", publicUser(u).get("myalbum")).fluentPut("regdate", u.getString("regdate"))
                .fluentPut("goodstype", held.getString("goodstype")).fluentPut("couriergimg", gradeIcon(held.getString("couriergrade")))
                .fluentPut("sendergimg", gradeIcon(held.getString("sendergrade"))) : r;
    }

    /** A credit grade's icon (0 信 to 6 至尊), served under credit/; none for no grade. */
    private String gradeIcon(String grade) {
        return grade == null ? "" : s.baseUrl() + "credit/" + grade + ".png";
    }

    /** A franchise application (form fields, no session needed). */
    private JSONObject applyJoin(Call c) {
        synchronized (s) {
            if (!c.param("userphone").matches("1\\d{10}")) {
                return fail("请输入正确的手机号码");
            }
            s.applications.add(new JSONObject(c.params));
            return ok();
        }
    }
}
