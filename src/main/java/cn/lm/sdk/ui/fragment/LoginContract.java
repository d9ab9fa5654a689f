/*
 * Pairs a login view and presenter. The view declares callbacks for toasts, loading, popups for
 * phone binding, real name and forgotten password, history and last accounts, and screenshots. The
 * presenter declares the operations that drive them: code requests, login, registration by phone
 * or account, real-name submission and phone binding.
 */
package cn.lm.sdk.ui.fragment;

import android.content.Context;

import cn.lm.sdk.ui.fragment.view.BaseView;

public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void completeRealName();

        void showToast(String resultString);

        void showTitle(String title);

        void showLoginSuccess();

        void dismissLoading();

        void selectRegisterMethod(int r);

        void showPhoneEmpty();

        Context getContext();

        void showLoading(String msg);

        void showCodeCountdown();

        void hidePopwindow();

        void showPopLoading();

        void setLoginEnabled(boolean b);

        boolean agreementIsChecked();

        void completeBindPhone();

        void showBindPhonePop();

        void showRealNamePop(boolean show);

        void showForgetPop();

        void showFastRegisterAccount(String[] strings);

        void showHistoryAccount(String accounts, String password);

        void showLastAccount(String accounts, String password);

        void setLoginSwitchLimit(boolean inted);

        void showLoginSwitch(int i);

        boolean screenshot();

        void showScreenShotSucc();

        void showLoginNotice();
    }


    interface Presenter extends BasePresenter {
        /**
         * Values 1, 2 and 3 name the phone, account and fast-register methods for the int type or
         * method arguments below.
         */
        int PHONE = 1;
        int ACCOUT = 2;
        int FAST_REGISTER = 3;

        void getCode(int requestCode, String phone);

        <T extends Boolean> T getCode(final int requestCode, final String phone, Class<? extends Boolean> cls);

        void login(int type ,String accountName, String passWord);

        /**
         * Same as the three-argument login, with a flag for whether to remember the account.
         */
        void login(int type, String accountName, String passWord, boolean isRemeber);

        void phoneRealNameRegister(int requestCode, String phone, String code, String realName, String idCard, boolean isRemeber);

        void accountRealNameRegister(int requestCode, String phone, String code, String password, String realName, boolean isRemeber);

        void submitRealName(int requestCode, String realName, String idCard);

        void phoneLogin(int requestCode, String phone, String code);

        void phoneLoginAuth(String phone, String code);

        void phoneRegister(int requestCode, String phone, String code, boolean isRemeber);

        void accoutRegister(int requestCode, int status,String accountName, String passWord, boolean isRemeber);

        void bindPhone(final String phone, final String code);

        /**
         * Delivers the result of the finished login to the caller's callback.
         */
        void callBackLoginResult();
    }
}
