/*
 * Holds integer result constants. Error codes are grouped by hundreds: 1xx for SDK, login, payment
 * and verification failures, and 2xx for exit outcomes. Two codes mark the dialog buttons, and
 * category values 0 to 6 name which kind of call a result belongs to.
 */
package fusion.lm.means.callback;

public class ResultCode {

    //通用的错误码
    public static final int ERR_UNKNOWN = 999;
    //加载SDK失败, 请重新初始化一次, 或提示错误关闭游戏 (点击OK)
    public static final int ERR_SDK_INIT_FAILED = 101;
    //登陆失败 失败直接弹登陆界面
    public static final int ERR_SDK_LOGIN_FAILD = 102;
    //支付失败 直接弹提示
    public static final int ERR_PAY_FAILED = 103;
    //支付时用户主动取消
    public static final int ERR_PAY_USER_CANCELED = 104;
    //成人认证失败，提示用户重新认证
    public static final int ERR_SDK_ADULT_FAILED = 105;

    /**
     * Continues the 1xx failure series; its name parallels CATEGORY_ONLINE_STATUS.
     */
    public static final int ERR_SDK_ONLINE_FAILED = 106;

    //-----EXIT CATEGORY
    //正常退出游戏
    public static final int ERR_EXIT_GAME_SELF = 201;
    //用户点击退出，SDK弹出退出界面
    public static final int ERR_EXIT_SDK_FINISH = 202;

    //-----弹窗错误码
    //用户协议说明弹窗点击取消
    public static final int USERAUTHPOLICYDESDIALOGONCLICKCANCEL = 999958;
    //用户协议说明弹窗点击确定
    public static final int USERAUTHPOLICYDESDIALOGONCLICKOK = 999959;

    //调用类型信息，例如 0 代表初始化
    public static final int CATEGORY_INIT = 0;
    /**
     * Categories use small numbers such as 1 and 2, a separate range from the error codes, so the
     * two must be read apart.
     */
    public static final int CATEGORY_LOGIN = 1;
    public static final int CATEGORY_LOGOUT = 2;
    public static final int CATEGORY_PAY = 3;
    public static final int CATEGORY_EXIT = 4;
    public static final int CATEGORY_ADULT_STATUS = 5;
    public static final int CATEGORY_ONLINE_STATUS = 6;
}
