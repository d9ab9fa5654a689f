package stub;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.lm.sdk.util.MD5Util;

/**
 * STAND-IN of the release server yy-api.primary.example (not the real service): it checks a
 * platform login (the XY user's sign, made with the app's secret of XyApi), gives the checked user
 * a session, and lets a user with a session play (intercept). The fusion server's verifier of
 * channel yxfan asks it whether a session is its own. Replies are {code, msg, ...}.
 */
public class YyApi implements StubServer.Handler {
    private static final Gson GSON = new Gson();

    private static final class Session {
        final String uid;
        final String appId;
        final String platformId;

        Session(String uid, String appId, String platformId) {
            this.uid = uid;
            this.appId = appId;
            this.platformId = platformId;
        }
    }

    private static final Set<String> CHECKED = ConcurrentHashMap.newKeySet();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        Map<String, Object> out = new LinkedHashMap<>();
        switch (request.path) {
            case "/check_token":
                String secret = XyApi.APPS.get(request.get("appId"));
                long flag;
                try {
                    flag = Long.parseLong(request.get("userflag"));
                } catch (NumberFormatException e) {
                    flag = -1;
                }
                if (secret == null || !XyApi.userSign(request.get("username"), flag, request.get("timestamp"), secret).equals(request.get("signature"))) {
                    return code(out, 1, "登录校验失败");
                }
                String uid = request.get("platformId") + "_" + flag;
                CHECKED.add(uid);
                out.put("userId", uid);
                return code(out, 0, "");
            case "/token":
                if (!CHECKED.contains(request.get("uid"))) {
                    return code(out, 2, "用户未校验");
                }
                String sessionId = MD5Util.md5(request.get("uid") + request.get("appId") + System.nanoTime());
                SESSIONS.put(sessionId, new Session(request.get("uid"), request.get("appId"), request.get("platformId")));
                out.put("sessionId", sessionId);
                out.put("appId", request.get("appId"));
                out.put("pid", request.get("platformId"));
                out.put("udtoken", MD5Util.md5(sessionId + request.get("uid")));
                return code(out, 0, "");
            case "/intercept":
                for (Session session : SESSIONS.values()) {
                    if (session.uid.equals(request.get("uid")) && session.appId.equals(request.get("appId"))) {
                        return code(out, 0, "");
                    }
                }
                return code(out, 1, "账号状态异常，请重新登录");
            default:
                return StubServer.Reply.notFound();
        }
    }

    private static StubServer.Reply code(Map<String, Object> out, int code, String msg) {
        out.put("code", code);
        out.put("msg", msg);
        return StubServer.Reply.json(GSON.toJson(out));
    }

    /** The channel account of the game's login data {sessionId, appId, platformId}, or null. */
    static String verify(Map<String, String> data) {
        Session session = SESSIONS.get(String.valueOf(data.get("sessionId")));
        if (session == null || !session.appId.equals(data.get("appId")) || !session.platformId.equals(data.get("platformId"))) {
            return null;
        }
        return session.uid;
    }
}
