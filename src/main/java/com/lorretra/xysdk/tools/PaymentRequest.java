/*
 * Builds the payment order body that is sent to the server, in one of two forms. The first is a
 * PaymentRequest object that Gson turns into JSON field by field. The second, for the XY path, is
 * a signed map with sorted keys, already serialized to JSON. Both read static values from
 * SdkConfig, so SdkConfig must be filled before either is built.
 */
package com.lorretra.xysdk.tools;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.SdkConfig;

import java.util.TreeMap;

public class PaymentRequest {
    /**
     * Sets every field except sign, password and discountid, which stay null.
     */
    public PaymentRequest(String paytype, String subject, int amount, String username, String body,
                          String appid, String channel, String hostchannel, String custom,
                          int balance, String roleid, String rolelevel, String rolename,
                          String serverid, String servername, String viplevel, String extorderno,
                          int clientversion) {
        this.paytype = paytype;
        this.subject = subject;
        this.amount = amount;
        this.username = username;
        this.body = body;
        this.appid = appid;
        this.channel = channel;
        this.hostchannel = hostchannel;
        this.custom = custom;
        this.balance = balance;
        this.roleid = roleid;
        this.rolelevel = rolelevel;
        this.rolename = rolename;
        this.serverid = serverid;
        this.servername = servername;
        this.viplevel = viplevel;
        this.extorderno = extorderno;
        this.clientversion = clientversion;
    }

    /**
     * Adds the coupon id; PaymentTask passes "0" when no coupon is chosen.
     */
    public PaymentRequest(String paytype, String subject, int amount, String username, String body,
                          String appid, String channel, String hostchannel, String custom,
                          int balance, String roleid, String rolelevel, String rolename,
                          String serverid, String servername, String viplevel, String extorderno,
                          int clientversion, String discountid) {
        this(paytype, subject, amount, username, body, appid, channel, hostchannel, custom, balance, roleid, rolelevel, rolename, serverid, servername, viplevel, extorderno, clientversion);
        this.discountid = discountid;
    }

    /**
     * Field names become the JSON keys that Gson writes, so renaming a field changes the request
     * the server receives. A default Gson leaves null fields out of the output.
     */
    String channel;
    String paytype; // 支付类型
    String subject; // 计费点
    int amount; // 金额
    String username; // 用户名
    String body;
    String appid; // 应用ID
    String hostchannel;
    String custom; // 附加信息
    String rolename;
    String roleid; // 角色id
    String rolelevel; // 角色等级
    int balance;
    String viplevel;
    String servername;
    String serverid; // 服务器id
    String sign; // 签名
    String password;
    String extorderno; // 商家分配的订单号
    int clientversion; // 客户端版本号
    String discountid;//优惠券id

    /**
     * channel is filled from SdkConfig.payOrderNo and hostchannel from SdkConfig.payExtraData. The
     * username comes from SdkConfig.username, not from the payment. clientversion is fixed here. A
     * null paymentInfo throws before any request is made.
     */
    public static PaymentRequest initPaymentRequest(String paytype, PaymentInfo paymentInfo, String appId, String discntId) {
        PaymentRequest ret = new PaymentRequest(paytype,
                paymentInfo.getProductName(),
                paymentInfo.getAmount(),
                SdkConfig.username,
                paymentInfo.getProductBody(),
                appId,
                SdkConfig.payOrderNo,
                SdkConfig.payExtraData,
                paymentInfo.getCustomInfo(),
                paymentInfo.getBalance(),
                paymentInfo.getRoleId(),
                paymentInfo.getRoleLevel(),
                paymentInfo.getRoleName(),
                paymentInfo.getServerId(),
                paymentInfo.getServerName(),
                paymentInfo.getVipLevel(),
                paymentInfo.getTradeno(),
                573,
                discntId);
        return ret;
    }

    /**
     * Starts from ApiClient2.getBaseMap and adds the order fields. It then computes the signature
     * over every entry present at that point, using the app secret, and adds it last, so the sign
     * never covers itself. TreeMap keeps keys sorted, both for signing and for serialization.
     * Returns JSON text, not an object.
     */
    public static String initXYPaymentRequest(PaymentInfo pay) {
        TreeMap<String, String> params = ApiClient2.getBaseMap();
        // paytype is fixed for this path; no app id or coupon id is sent.
        params.put("paytype", "xypay");//paytype
        params.put("amount", String.valueOf(pay.getAmount()));
        params.put("balance", String.valueOf(pay.getBalance()));
        params.put("body", pay.getProductBody());
        params.put("custom", pay.getCustomInfo());
        params.put("extorderno", pay.getTradeno());
        params.put("roleid", pay.getRoleId());
        params.put("rolelevel", pay.getRoleLevel());
        params.put("rolename", pay.getRoleName());
        params.put("serverid", pay.getServerId());
        params.put("servername", pay.getServerName());
        params.put("subject", pay.getProductName());
        params.put("viplevel", pay.getVipLevel());
        params.put("sign", SdkUtils.getSign2(params, SdkConfig.gameParamInfo.getAppsecret()));
        Gson gson = new Gson();
        return gson.toJson(params);
    }

}
