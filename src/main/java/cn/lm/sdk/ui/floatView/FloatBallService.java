/*
 * Bound service that holds one FlyingBallNativeView and forwards the floating-ball calls to it.
 * Clients bind, get the service through FlyingBallServiceBinder, then call init with an activity
 * before the other methods, which do nothing while no view exists. destroy, also run from
 * onDestroy, tears the view down and clears the field, so a later init builds a new one.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class FloatBallService extends Service {

    public class FlyingBallServiceBinder extends Binder {
        /**
         * Package-private, so only code in this package can reach the service through the binder.
         */
        FloatBallService getService() {
            return FloatBallService.this;
        }
    }

    /**
     * Null until init and again after destroy; every forwarding method checks it first.
     */
    private FlyingBallNativeView flyingBallView = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FlyingBallServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    public void init(Activity activity) {
        // Double-checked creation under the class lock, so concurrent init calls build one view;
        // once it exists, later calls ignore their activity.
        if (flyingBallView == null) {
            synchronized(FloatBallService.class){
                if(flyingBallView == null){
                    flyingBallView = new FlyingBallNativeView(activity);
                }
            }

        }
    }

    public void addShowFlyingBallFunction(Activity activity) {
        if (flyingBallView != null) {
            flyingBallView.addShowFlyingBallFunction(activity);
        }
    }
    public void reload(Activity activity){
        if (flyingBallView != null) {
            flyingBallView.resetBtimap(activity);
        }
    }

    public void displayFull(Activity activity) {
        if (flyingBallView != null) {
            flyingBallView.displayFull(activity);
        }
    }

    public void displaySmall() {
        if (flyingBallView != null) {
            flyingBallView.displaySmall();
        }
    }

    public void disappear() {
        if (flyingBallView != null) {
            flyingBallView.disappear();
        }
    }

    public void destroy() {
        if (flyingBallView != null) {
            flyingBallView.destroy();
            flyingBallView = null;
        }
    }

    public boolean isDisappear() {
        if (flyingBallView != null ) {
            return flyingBallView.isDisappear();
        }
        // With no view the ball counts as hidden, so true is returned.
        return true;
    }

    public void hidePopupWindow(){
        if(flyingBallView != null ){
            flyingBallView.hidePopupWindow();
        }
    }

    public void displayRedDot(boolean isShowRedDot,boolean isImportant){
        if(flyingBallView != null){
            flyingBallView.displayRedDot(isShowRedDot,isImportant);
        }
    }

    public void hideRedDot() {
        if(flyingBallView != null){
            flyingBallView.hideRedDot();
        }
    }
}
