/*
 * Base class for the SDK's fragments that runs a fixed build order. onCreateView calls the
 * subclass hooks getExtraParams and loadViewLayout, inflates the layout id they chose through
 * setContentView, and then calls findViewById, processLogic and setListener on the inflated view.
 * Attaching requires the host activity to implement IFragmentInterface, which is held in
 * mFragmentCallBack until detach. The hidden flag is written in onSaveInstanceState and reapplied
 * in onCreate, and back presses go to BackHandlerHelper.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.fragment.BackHandlerHelper;
import cn.lm.sdk.ui.fragment.FragmentBackHandler;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.util.GetResouesId;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

public abstract class BaseFragment extends OnClickFragment implements FragmentBackHandler {

	protected FragmentActivity mActivity;

	private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

	public static final String IS_PORTRAIT = "_is_portrait";

	public LayoutInflater mInflater;

	public View mContentView;

	protected IFragmentInterface mFragmentCallBack;

	/**
	 * Layout resource set by either setContentView overload. It must be set inside loadViewLayout,
	 * because onCreateView reads it right after that hook; 0 means no layout, so the superclass
	 * view is returned.
	 */
	private int resId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
		getExtraParams();
		loadViewLayout();
		if (resId != 0) {
			mContentView = mInflater.inflate(resId, container, false);
			// These three hooks run only after mContentView exists, so the findViewById(String)
			// and findViewById(int) helpers can be used from here on.
			findViewById();
			processLogic();
			setListener();
			mContentView.requestFocus();
			mContentView.setFocusableInTouchMode(true);

			if (CallbackResultService.initResult != null) {
				String login_logo = CallbackResultService.initResult.getLogin_logo();

				if (CallbackResultService.initResult != null
						&& "1".equals(CallbackResultService.initResult.isdisplay) && !TextUtils.isEmpty(login_logo)) {
					ImageView imageView = (ImageView) mContentView
							.findViewById(GetResouesId.getId(getActivity(), "img_logo", "id"));
				}
			}
			return mContentView;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	/**
	 * 记录fg隐藏的状态
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 恢复保存的隐藏状态 */
		if (savedInstanceState != null) {
			boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
			LmGameLogger.d("isSupportHidden:" + isSupportHidden);

			// On restore the saved flag is reapplied in its own transaction, so a fragment that
			// was hidden when state was saved comes back hidden instead of shown.
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (isSupportHidden) {
				ft.hide(this);
			} else {
				ft.show(this);
			}
			ft.commit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 记录隐藏状态
		outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast assumes a FragmentActivity host; any other host throws ClassCastException
		// before the interface check.
		mActivity = (FragmentActivity) context;

		if (context instanceof IFragmentInterface) {
			mFragmentCallBack = (IFragmentInterface) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement IFragmentInterface");
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mFragmentCallBack = null;
	}

	/**
	 * android 6.0以下使用
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;

		// From API 23 the callback comes from onAttach(Context), so this overload sets it only on
		// older versions, with the same rule: a host without IFragmentInterface throws
		// RuntimeException.
		if (Build.VERSION.SDK_INT < 23) {
			if (activity instanceof IFragmentInterface) {
				mFragmentCallBack = (IFragmentInterface) activity;
			} else {
				throw new RuntimeException(activity.toString() + " must implement ABC_Listener");
			}
		}
	}

	public void setContentView(int layoutId) {
		this.resId = layoutId;
	}

	/**
	 * 根据layout资源名称设置布局
	 * 
	 * @param layoutName
	 *            layout资源的名称
	 */
	public void setContentView(String layoutName) {
		// The layout is resolved by name, so getActivity() must be non-null; inside loadViewLayout
		// the fragment is already attached.
		resId = ResourceUtil.getLayoutId(getActivity(), layoutName);
	}

	/**
	 * 在mContentView中查找指定资源名称的View
	 * 
	 * @param idstr
	 *            资源名称
	 * @return 返回指定资源名称的View
	 */
	public <T extends View> T findViewById(String idstr) {
		// Both helpers read mContentView, which is null until onCreateView inflates a layout; the
		// result is cast unchecked to whatever type the caller assigns.
		return (T) mContentView.findViewById(ResourceUtil.getId(getActivity(), idstr));
	}

	/**
	 * 查找指定资源Id的 View
	 * 
	 * @param id
	 *            资源Id
	 * @return 返回指定资源Id的View
	 */
	public <T extends View> T findViewById(int id) {
		return (T) mContentView.findViewById(id);
	}

	/**
	 * 结束当前Fragment所在的Activity
	 */
	protected void finishFragment() {
		try {
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理回退事件
	 */
	@Override
	public boolean onBackPressed() {
		return BackHandlerHelper.handleBackPress(this);
	}

	protected String getFragmentTitle() {
		return "title";
	}

	/**
	 * 得到Fragment传递过来的数据
	 */
	protected abstract void getExtraParams();

	/**
	 * 加载显示视图的布局
	 */
	protected abstract void loadViewLayout();

	/**
	 * 得到实例化控件
	 */
	protected abstract void findViewById();

	/**
	 * 绑定监听事件
	 */
	protected abstract void setListener();

	/**
	 * 处理操作逻辑
	 */
	protected abstract void processLogic();

	public void toast(String message) {
		// Shows nothing for null or empty text, or when the fragment is detached and getActivity()
		// returns null.
		if (!TextUtils.isEmpty(message) && getActivity() != null)
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
