// Stand-in for the delivery backend: the account's requests (codes, sign-in and sign-up, password, profile, settings, version, feedback).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONObject;


import backend.BackendServer.Call;

/** The account's requests: codes, sign-in and sign-up, password, profile, settings, version, feedback, applications. */
final class AccountRoutes {
    private final BackendServer s;

    AccountRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("getMobileCode", this::sendCode);
        s.byReqName.put("sendSmsCode", this::sendCode);
        s.byReqName.put("getpwdmobilecode", this::sendCode);
        s.byReqName.put("login", this::login);
        s.byReqName.put("login_quick", this::loginByCode);
        s.byReqName.put("reg", this::register);
        s.byReqName.put("accountindex", c -> s.withUser(c, u -> ok().fluentPutAll(publicUser(u))));
        s.byReqName.put("userInfoState", c -> s.withUser(c, u -> ok()));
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
            return s.session(u, c);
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
            return s.session(u, c).fluentPut("old", old ? 1 : 0);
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
            return s.session(u, c);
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
            u.put("invitecode", c.param("invitecode"));
            u.put("headimgurl", c.param("headImgUrl"));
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
