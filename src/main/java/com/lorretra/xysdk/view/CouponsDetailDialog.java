/*
 * Shows one coupon's details. onCreate reads the coupon fields from the launching Intent, formats
 * the end date, binds the text views, and asks ApiClient2 for the coupon's detail, passing
 * messageHandler. The handler runs on the main thread: a 2023 reply is parsed by
 * readJsonToCouponsDetail into limitText and appsText, then message 1 fills every view; a 3026
 * reply leads to message 2, which puts a fixed text in the apps view only.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券详细信息Activity
 */
public class CouponsDetailDialog extends Activity {
	/**
	 * Bound by init(); the handler writes to them, so they must be set before any reply arrives.
	 */
	private TextView titleView,rateView,validityView,appsView;
	/**
	 * limitText and appsText are filled by readJsonToCouponsDetail; the rest come from Intent
	 * extras.
	 */
	private String category,rate,couponName,endDate,appsText,limitText,parent;
	private int reduceAmount,overAmount;
	private DecimalFormat df; 
	
	private void init() {
		titleView = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_coupons_detail_titile"));
		rateView = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_coupons_detail_rate"));
		validityView = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_coupons_validity"));
        appsView = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_coupons_apps"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getIdByName(getApplicationContext(), "layout", "xysdk_coupons_detail_dialog"));
		Intent intent =getIntent();
		String ticketIdString= intent.getStringExtra("ticketId");
		category = intent.getStringExtra("category");
		couponName=intent.getStringExtra("name");
		rate=intent.getStringExtra("rate");
		// Integer.parseInt throws NumberFormatException if either extra is missing or not a whole
		// number, which stops onCreate.
		reduceAmount=Integer.parseInt(intent.getStringExtra("reduceamount"));
		overAmount=Integer.parseInt(intent.getStringExtra("overamount"));
		// The end-date extra is seconds since the epoch, multiplied by 1000 because Date takes
		// milliseconds.
		Date currentTime =  new Date(Long.parseLong(intent.getStringExtra("enddate"))*1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		endDate=formatter.format(currentTime);
		// Always prints two decimals, e.g. 5 becomes "5.00".
		df = new DecimalFormat( "######0.00");
		parent = intent.getStringExtra("parent");
		StatisticsHelper.detailStatistics(CouponsDetailDialog.this, "coupondetail", parent);
		// Views are bound before the request is made so the handler never writes to unset fields.
		init();
		ApiClient2.getCouponsDetail(messageHandler, ticketIdString);
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj holds the raw response string; the parsed fields are shown by posting
			// message 1 rather than directly.
			case 2023:
				String resultstr = (String) msg.obj;
				readJsonToCouponsDetail(resultstr);
				messageHandler.sendEmptyMessage(1);
				break;
			case 3026:
				messageHandler.sendEmptyMessage(2);
				break;
			case 2:
				messageHandler.sendEmptyMessage(4);
				appsView.setText("\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				break;
			case 1:
				messageHandler.sendEmptyMessage(4);
				// A discount rate of at least two characters becomes first digit, dot, second
				// digit, e.g. "85" gives "8.5" before the suffix.
				if (category.equals("discount")) {
					rateView.setText(rate.substring(0, 1) + "." + rate.substring(1, 2) + "\u6298");
				}else if (category.equals("coupon")) {
					// Amounts are divided by 100 before formatting, e.g. overAmount 10000 and
					// reduceAmount 500 give "100.00" and "5.00".
					rateView.setText("\u6ee1"+df.format((double)overAmount / 100)+"\u51cf"+df.format((double)reduceAmount / 100));
				}
				titleView.setText(couponName);
				validityView.setText("\u6709\u6548\u671f\u81f3"+endDate);
				appsView.setText(limitText+appsText);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 解析代金券详情
	 * */
	private void readJsonToCouponsDetail(String resultstr) {
		try {
			JSONObject json = new JSONObject(resultstr);
			appsText="";
			limitText="";
			if (json.optString("limittype").equals("whitelist")) {
				limitText="\u672c\u6298\u6263\u5238\u9002\u7528\u4e8e";
				JSONArray appArray=json.getJSONArray("apps");
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject appJsonObject=(JSONObject) appArray.opt(i);
					// The last name gets a closing suffix, and every earlier one a separator
					// instead.
					if (i==appArray.length()-1) {
						appsText=appsText+"\u201c"+appJsonObject.optString("name")+"\u201c"+"\u900d\u9065\u5b89\u5353\u5b98\u65b9\u6e38\u620f";
					}else {
						appsText=appsText+"\u201d"+appJsonObject.optString("name")+"\u201c\uff0c";
					}
				}
				// With no apps, the prefix is replaced by a fixed text and the list is cleared.
				if (appArray.length()==0) {
					limitText="\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
					appsText="";
				}
			}else if (json.optString("limittype").equals("blacklist")) {
				limitText="\u672c\u6298\u6263\u5238\u9002\u7528\u4e8e\u9664";
				// getJSONArray throws when "apps" is absent, ending parsing at the catch below.
				JSONArray appArray=json.getJSONArray("apps");
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject appJsonObject=(JSONObject) appArray.opt(i);
					if (i==appArray.length()-1) {
						appsText=appsText+"\u201d"+appJsonObject.optString("name")+"\u201c\u4ee5\u5916\u7684\u900d\u9065\u5b89\u5353\u5b98\u65b9\u6e38\u620f";
					}else {
						appsText=appsText+"\u201d"+appJsonObject.optString("name")+"\u201c\uff0c";
					}
				}
				if (appArray.length()==0) {
					limitText="\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
					appsText="";
				}
			}else if (json.optString("limittype").equals("full")) {
				limitText="\u672c\u6298\u6263\u5238\u9002\u7528\u4e8e\u6240\u6709\u900d\u9065\u5b89\u5353\u5b98\u65b9\u6e38\u620f";
			}
		} catch (JSONException e) {
			// malformed response: keep whatever was parsed so far
		}
	}

}
