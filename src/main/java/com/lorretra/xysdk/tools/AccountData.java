/*
 * Holds the current account's state as static fields shared across the whole process, starting
 * from logged-out defaults; initAccountData puts back only the number, balance and login flag.
 */
package com.lorretra.xysdk.tools;

public class AccountData {
    public static String accountNo = "";
    public static String accountBalance = "0";
    public static boolean accountLoggedIn = false;
    public static boolean accountEnabled = false;
    public static String accountRegion = "0";
    public static String accountNickname = "";
    public static String accountPhone = "";
    public static int accountLevelCode = -1;
    public static int accountStatusCode = -1;
    public static int accountTypeCode = -1;
    public static boolean accountVerified = false;
    /** The coupon chosen on the pay screen, "0" for none. */
    public static String couponId = "0";


    /**
     * Region, nickname, phone, the three codes, the verified flag and couponId keep their values,
     * so a full reset must clear those separately.
     */
    public static void initAccountData() {
        accountNo = "";
        accountBalance = "0";
        accountLoggedIn = false;
    }

}
