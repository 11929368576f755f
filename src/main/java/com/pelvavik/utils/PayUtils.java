/*
 * Asks the channel SDK to restore a purchase by its code, and only when the channel reports
 * success stores removeads = 1 in the private "ppp" preferences of AdUtils.activity. A failure is
 * only logged.
 */
package com.pelvavik.utils;

import android.content.Context;
import android.util.Log;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;

/**
 * 支付工具类
 *
 */
public class PayUtils {
	private static final String TAG = "PayUtils";

	/** 恢复购买（补单），渠道确认后记录已补单，之后不再显示广告 */
	public static void restorePurchase(String code, String desc) {
		Log.i(TAG, "restorePurchase " + desc + ":" + code);

		// AdUtils.activity must already be set. getInstance binds the SDK to that activity, and
		// the success callback reuses it to reach the preferences.
		ChannelSdkInterface.getInstance(AdUtils.activity).restore(code, new ChannelAdCallBack() {
            public void onSuccess() {
            	Log.w(TAG, "restorePurchase onSuccess");
            	// commit writes synchronously, so a read straight after restorePurchase returns
            	// sees the 1.
            	AdUtils.activity.getSharedPreferences("ppp", Context.MODE_PRIVATE).edit().putInt("removeads", 1).commit();
            }
            
            public void onFailed() {
            	Log.w(TAG, "restorePurchase onFailed");
            }
        });
	}
}
