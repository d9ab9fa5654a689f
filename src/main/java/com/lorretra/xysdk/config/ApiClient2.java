package com.lorretra.xysdk.config;

import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.ApiRequest;

import java.util.TreeMap;

import callback.ResponseCallback;

import org.json.JSONObject;

/**
 * The XY server's account, bill and game-centre API: each call is an ApiRequest with the base
 * parameters, and its data goes to the callback as the bean, or to a Handler as JSON text.
 */
public class ApiClient2 {
    /**
     * One Gson serves every parse; a Gson instance can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /** The parameters of every call: the game, its channels and the user. */
    public static TreeMap<String, String> getBaseMap() {
        // TreeMap keeps parameters sorted by name, so they are always iterated in the same order
        // whatever order they are put in.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appid", SdkConfig.gameParamInfo.getAppid());
        map.put("channel", SdkConfig.payOrderNo);
        map.put("hostchannel", SdkConfig.payExtraData);
        map.put("username", SdkConfig.username);
        return map;
    }

    private static TreeMap<String, String> account(String action, String username, String password) {
        TreeMap<String, String> map = getBaseMap();
        map.put("action", action);
        // The username given here replaces the logged-in one from getBaseMap.
        map.put("username", username);
        map.put("password", password);
        return map;
    }

    /** password: md5 of what the player typed. The data is the account for syncBaseInfo. */
    public static void accountLogin(String username, String password, ResponseCallback<String> callback) {
        ApiRequest.post(SdkConfig.accountUrl, account("login", username, password), callback);
    }

    public static void accountRegister(String username, String password, ResponseCallback<String> callback) {
        ApiRequest.post(SdkConfig.accountUrl, account("register", username, password), callback);
    }

    public static void thirdPartyLogin(String token, String openid, String type, ResponseCallback<String> callback) {
        TreeMap<String, String> map = getBaseMap();
        map.put("action", "thirdlogin");
        map.put("token", token);
        map.put("openid", openid);
        map.put("type", type);
        ApiRequest.post(SdkConfig.accountUrl, map, callback);
    }

    public static void realName(String name, String idNumber, ResponseCallback<String> callback) {
        TreeMap<String, String> map = getBaseMap();
        map.put("action", "realname");
        map.put("name", name);
        map.put("idnumber", idNumber);
        ApiRequest.post(SdkConfig.accountUrl, map, callback);
    }

    private static <T> void call(String api, TreeMap<String, String> params, final Class<T> type, final ResponseCallback<T> callback) {
        ApiRequest.post(SdkConfig.apiUrl + api, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // For String.class the reply text is passed through untouched; any other type is
                // parsed by Gson from that text.
                callback.onSuccess(type == String.class ? type.cast(data) : GSON.fromJson(data, type));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    private static void call(String api, TreeMap<String, String> params, final Handler handler, final int ok, final int fail) {
        ApiRequest.post(SdkConfig.apiUrl + api, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // ok becomes the Message.what of a success, with the data text as obj.
                handler.obtainMessage(ok, data).sendToTarget();
            }

            @Override
            public void onFailure(int code, String message) {
                // fail is sent with no data, so the code and message are dropped.
                handler.sendEmptyMessage(fail);
            }
        });
    }

    /** The balance; it also updates BillConfig. */
    public static void getAccountInfo(final ResponseCallback<AccountResultBean> callback) {
        // Asks for the raw text so BillConfig can read it before the bean is built.
        call("account", getBaseMap(), String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // If BillConfig cannot take the reply, the caller gets -1 with the exception
                    // text and onSuccess is not called.
                    BillConfig.handleAccountInfoResult(new JSONObject(data));
                } catch (Exception e) {
                    callback.onFailure(-1, e.toString());
                    return;
                }
                // The same text is parsed a second time, now into the bean.
                callback.onSuccess(GSON.fromJson(data, AccountResultBean.class));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void getAccountInfo(Handler handler) {
        // Unlike the callback form, this one does not update BillConfig.
        call("account", getBaseMap(), handler, 2004, 3004);
    }

    /** The percent of the price the user pays in this game (90: 10% off); 0 is none. */
    public static void getInternalRebate(ResponseCallback<Double> callback) {
        // Gson parses the data text, so "90" gives 90.0; a 10000 fen price then costs 9000.
        call("rebate", getBaseMap(), Double.class, callback);
    }

    /** The user's coupons of this type; they also become BillConfig's list. */
    public static void getCoupons(int page, int type, final ResponseCallback<CouponOwnedInfo> callback) {
        TreeMap<String, String> map = getBaseMap();
        map.put("page", String.valueOf(page));
        map.put("type", String.valueOf(type));
        call("coupons", map, CouponOwnedInfo.class, new ResponseCallback<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo result) {
                // Hands this page's tickets, null included, to BillConfig before the caller hears.
                BillConfig.setCouponsList(result.getTickets());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** The price of the order with this coupon ("0": none); requestTime comes back as sent. */
    public static void getCalPrice(PaymentInfo paymentInfo, String ticketId, long requestTime, ResponseCallback<CalPriceResult> callback) {
        TreeMap<String, String> map = getBaseMap();
        map.put("amount", String.valueOf(paymentInfo.getAmount()));
        // A ticketId of "0" asks for the price with no coupon.
        map.put("ticketid", ticketId);
        // Sent so replies can be matched: a reply whose requestTime is not the latest sent belongs
        // to an older request.
        map.put("requesttime", String.valueOf(requestTime));
        call("price", map, CalPriceResult.class, callback);
    }

    public static void getCouponsDetail(Handler handler, String ticketId) {
        TreeMap<String, String> map = getBaseMap();
        map.put("ticketid", ticketId);
        call("coupondetail", map, handler, 2023, 3026);
    }

    public static void getCouponsForPay(Handler handler) {
        call("paycoupons", getBaseMap(), handler, 2028, 3028);
    }

    public static void getRebateResult(Handler handler) {
        call("rebateresult", getBaseMap(), handler, 2011, 3012);
    }

    public static void getLevelInfo(ResponseCallback<LevelResultBean> callback) {
        call("level", getBaseMap(), LevelResultBean.class, callback);
    }

    public static void getLevelUp(ResponseCallback<LevelUpBaseBean> callback) {
        call("levelup", getBaseMap(), LevelUpBaseBean.class, callback);
    }

    public static void getActivityRecharge(ResponseCallback<ActivityDescBean> callback) {
        TreeMap<String, String> map = getBaseMap();
        map.put("type", "recharge");
        call("activity", map, ActivityDescBean.class, callback);
    }

    public static void getActivityShotInfo(ResponseCallback<ActivityDescBean> callback) {
        TreeMap<String, String> map = getBaseMap();
        map.put("type", "shot");
        call("activity", map, ActivityDescBean.class, callback);
    }

    public static void getPresenterCouponsInfo(ResponseCallback<CouponPresenterInfo> callback) {
        call("presentcoupons", getBaseMap(), CouponPresenterInfo.class, callback);
    }

    private static TreeMap<String, String> gameCenter(String action, String serviceId) {
        TreeMap<String, String> map = getBaseMap();
        map.put("action", action);
        map.put("serviceid", serviceId);
        return map;
    }

    public static void getGameAutoDownloadList(String serviceId, ResponseCallback callback) {
        // A raw ResponseCallback, so it receives the reply as text, not parsed.
        call("gamecenter", gameCenter("autodownload", serviceId), String.class, callback);
    }

    public static void bookGame(String appId, ResponseCallback callback) {
        // Booking is not tied to a service, so serviceid goes as "".
        TreeMap<String, String> map = gameCenter("book", "");
        map.put("gameid", appId);
        call("gamecenter", map, String.class, callback);
    }

    public static void getUserBooked(String serviceId, ResponseCallback callback) {
        call("gamecenter", gameCenter("booked", serviceId), String.class, callback);
    }

    public static void getGameBookingList(int size, int page, String serviceId, ResponseCallback callback, boolean isAdmin) {
        TreeMap<String, String> map = gameCenter("bookinglist", serviceId);
        map.put("size", String.valueOf(size));
        map.put("page", String.valueOf(page));
        map.put("admin", isAdmin ? "1" : "0");
        call("gamecenter", map, String.class, callback);
    }

    public static void getUserGame(String serviceId, ResponseCallback callback) {
        call("gamecenter", gameCenter("usergames", serviceId), String.class, callback);
    }

    public static void getGameBookStatus(String serviceId, String appId, String userName, ResponseCallback callback) {
        TreeMap<String, String> map = gameCenter("bookstatus", serviceId);
        map.put("gameid", appId);
        // userName replaces the logged-in username, so the status can be asked for another user.
        map.put("username", userName);
        call("gamecenter", map, String.class, callback);
    }

    /** Downloads the game's package in the background. */
    public static void downloadGame(String appId) {
        // The service is started from SdkConfig.currentActivity, which must be set. appId goes
        // into the address as given.
        SdkConfig.currentActivity.startService(new Intent(SdkConfig.currentActivity, DownloadService.class)
                .putExtra("url", SdkConfig.apiUrl + "download?gameid=" + appId));
    }
}
