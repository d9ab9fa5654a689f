/*
 * Fetches the float-window config as a string through HttpRequestManager and passes it to the
 * view: success goes to showWebView and failure to showToast with a network-error message. The
 * constructor registers itself on the view through setPresenter, so creating it wires both sides;
 * start does nothing.
 */
package cn.lm.sdk.ui.fragment;

import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;

public class FloatPresenter implements FloatContract.Presenter {

    private FloatContract.View floatview;

    public FloatPresenter(FloatContract.View floatview) {
        this.floatview = floatview;
        floatview.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void getWebviewURL(String url){
        HttpRequestManager.getInstance().submitStringHttpRequest("https://sdk.example/conf/lm_sdk_conf.json",
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if(floatview!=null)
                            floatview.showWebView(result);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        if (floatview != null)
                            floatview.showToast("网络异常，获取失败");
                    }
                });
    }

}
