/*
 * Help dialog that reads the help string from CallbackResultService.initResult and offers two
 * buttons. One opens a chat link or a group-join link through an ACTION_VIEW intent, and the other
 * copies a number to the clipboard. initView parses the string into qq and, for group entries,
 * qqGroup, and sets isQqGroup, which onClick uses to choose the link and the copied text.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;

/**
 * @description 帮助弹窗，提供通过QQ或QQ群联系客服以及复制号码的功能
 */
public class HelpUIDialog extends AlertDialog implements View.OnClickListener{

	/**
	 * Set only by the two Activity constructors; onCreate and every click path read it.
	 */
	private Activity context;
	private Button connectQQ;
	private Button copyQQ;
	private EditText userName;
	private EditText password;
	private Button getCode;

	private TextView mobileNumber;
	private ImageView clear;
	private ImageView pass_eye;
	private String qq;
	private String qqGroup;
	private boolean isQqGroup = false;
	boolean isOpen = false;

	protected HelpUIDialog(Activity context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected HelpUIDialog(Activity context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public HelpUIDialog(Context context) {
		super(context);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id is looked up by name at runtime, so the views bound in initView exist only
		// after this call.
		setContentView(context.getResources()
				.getIdentifier("jgsdk_dialog_help", "layout", context.getPackageName()));
		initView();
	}

	public void initView() {
		String helpUrl = CallbackResultService.initResult.getHelpUrl();
		// With an empty help string the method returns before binding the buttons, so they keep
		// the layout's text and get no click handling.
		if(TextUtils.isEmpty(helpUrl)){
			return;
		}

		// Parts are split on underscores. For example "A_B_群:C" gives three parts, and the third
		// contains a colon, so qqGroup becomes "C" and qq becomes "A_B". The string "A_B" without
		// the group marker leaves qq as "A".
		String[] split = helpUrl.split("_");

		if (helpUrl.contains("群") && split.length > 2 && split[2].split(":").length > 1) {
			isQqGroup = true;
			// Input shaped differently is handled as a plain QQ number below.
			qqGroup = split[2].split(":")[1];
			qq = String.format("%s_%s", split[0], split[1]);
		} else {
			qq = split[0];
		}

		connectQQ = (Button) findViewById(
				context.getResources().getIdentifier("pb_connectqq", "id", context.getPackageName()));
		copyQQ = (Button) findViewById(
				context.getResources().getIdentifier("pb_copy_qq", "id", context.getPackageName()));
		connectQQ.setOnClickListener(this);
		copyQQ.setOnClickListener(this);


		TextView tv_title = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id",
				context.getPackageName()));
		// The title and copy-button text change only for group entries; otherwise the layout's
		// text stays.
		if (tv_title != null && isQqGroup) {
			tv_title.setText(String.format("是否通过QQ群联系客服"));
			copyQQ.setText("复制QQ群号");
		}
	}


	@Override
	public void onClick(View v) {
		if(v == connectQQ){
			if(isQqGroup){
				// Group mode passes qq as the join key, while the copy button uses qqGroup.
				joinQQGroup(context,qq);
			}else{
				joinQQ(qq);
			}
		}else if(v == copyQQ){
			String response = isQqGroup? qqGroup :qq;
			try {

				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				clipboard.setPrimaryClip(ClipData.newPlainText("Label", response));

				Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
			}catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context,"异常",Toast.LENGTH_SHORT).show();
			}

		}
	}

	private boolean joinQQ(String qq){
		try {
			// If no installed app handles the scheme, startActivity throws, and the method shows a
			// toast and returns false.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,"程序异常，或者安装的QQ版本不支持",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean joinWx(String wx){

		try {

			// Copies the id first and then launches a fixed launcher component; if that component
			// is missing, startActivity throws, which gives the toast and false.
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", wx));

			Toast.makeText(context, "已复制微信号",Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			context.startActivity(intent);
		}catch (Exception e){
			Toast.makeText(context,"检查到您手机没有安装微信，请安装后使用该功能",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(Activity activity, String key) {
    	Intent intent = new Intent();
		// The key is appended as given to the end of a fixed, percent-encoded URL inside the link.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
        	activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

}
