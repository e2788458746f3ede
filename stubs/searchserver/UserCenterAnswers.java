// Stand-in for the user-centre server (user-center.example): user info, the daily sign-in and the
// login reward, answered by the local search server (LocalSearchServer) for the account the request
// names (sysbduss) when the sign-in stand-in has it signed in; any other account is told its
// sign-in has expired (err_no 10002). It keeps each user's points, sign-in days and reward.
package searchserver;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UserCenterAnswers {
    /** The sign-in stand-in's answer for an account that is not signed in. */
    static final int EXPIRED = 10002;
    /** A second sign-in on the same day. */
    static final int SIGNED_TODAY = 3;
    /** Points given once for the first login of a user (the login reward). */
    static final int LOGIN_REWARD = 20;

    private static final class User {
        int integral;
        LocalDate lastSign;
        int signDays;
        boolean rewarded;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();

    /** Points a sign-in gives on a day of a run of days: 5, one more each day, at most 10. */
    static int signIntegral(int runDays) {
        return Math.min(5 + runDays, 10);
    }

    private static SapiAccount signedIn(String uid) {
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        return account != null && uid != null && !uid.isEmpty() && uid.equals(account.uid) ? account : null;
    }

    private User user(String uid) {
        return users.computeIfAbsent(uid, k -> new User());
    }

    /** The days in a row signed in up to yesterday (or today, when signed today). */
    private static int runDays(User u, LocalDate today) {
        return u.lastSign != null && !u.lastSign.isBefore(today.minusDays(1)) ? u.signDays : 0;
    }

    private static JSONObject reply(int errNo, String msg, String uid) throws JSONException {
        return new JSONObject().put("err_no", errNo).put("err_msg", msg).put("uid", parseUid(uid));
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The answer for path, or null when it is not one of the user centre's. */
    LocalSearchServer.Answer answer(String path, Map<String, String> q) throws JSONException {
        if (path.endsWith("/user/info")) {
            return LocalSearchServer.Answer.json(-1, userInfo(q.get("sysbduss")));
        }
        if (path.endsWith("/integral/sign")) {
            return LocalSearchServer.Answer.json(-1, sign(q.get("sysbduss")));
        }
        if (path.endsWith("/user/newuser")) {
            return LocalSearchServer.Answer.json(-1, loginReward(q.get("sysbduss")));
        }
        return null;
    }

    private JSONObject userInfo(String uid) throws JSONException {
        SapiAccount account = signedIn(uid);
        if (account == null) {
            return reply(EXPIRED, "登录已失效", uid);
        }
        User u = user(uid);
        LocalDate today = LocalDate.now();
        boolean signed = today.equals(u.lastSign);
        JSONObject user = new JSONObject().put("uid", uid)
                .put("name", account.displayname == null ? "" : account.displayname)
                .put("portrait", account.portrait == null ? "" : account.portrait)
                .put("integral", u.integral)
                .put("isSign", signed ? 1 : 0)
                .put("signIntegral", signed ? 0 : signIntegral(runDays(u, today)));
        return reply(0, "", uid).put("result", new JSONObject().put("user", user));
    }

    private JSONObject sign(String uid) throws JSONException {
        if (signedIn(uid) == null) {
            return reply(EXPIRED, "登录已失效", uid);
        }
        User u = user(uid);
        LocalDate today = LocalDate.now();
        synchronized (u) {
            if (today.equals(u.lastSign)) {
                return reply(SIGNED_TODAY, "今天已经签到", uid);
            }
            int gained = signIntegral(runDays(u, today));
            u.signDays = runDays(u, today) + 1;
            u.lastSign = today;
            u.integral += gained;
            return reply(0, "", uid).put("result", new JSONObject().put("is_sign", true)
                    .put("sign_days", u.signDays).put("integral_today", gained)
                    .put("integral_next", signIntegral(u.signDays)).put("integral_total", u.integral)
                    .put("uid", parseUid(uid)));
        }
    }

    /**
     * The login reward: the first claim of a user gives the reward (toreward 1; new_commer 1 when
     * the user had no points yet); later claims give nothing (toreward 0).
     */
    private JSONObject loginReward(String uid) throws JSONException {
        if (signedIn(uid) == null) {
            return reply(EXPIRED, "登录已失效", uid);
        }
        User u = user(uid);
        synchronized (u) {
            int newcomer = u.integral == 0 ? 1 : 0;
            int toReward = u.rewarded ? 0 : 1;
            if (!u.rewarded) {
                u.rewarded = true;
                u.integral += LOGIN_REWARD;
            }
            return reply(0, "", uid).put("result", new JSONObject().put("new_commer", newcomer)
                    .put("toreward", toReward));
        }
    }
}
