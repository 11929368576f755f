/*
 * Stand-in for the store channel's SDK (ads, exit prompt, purchase restore), which is not rebuilt:
 * plain dialogs for the ad and the exit prompt, switches read from the system properties
 * channel.isRemoveAd and channel.isAutoVideo (0 when unset), and a restore that answers unpaid.
 */
package com.pelvavik.channel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ChannelSdkInterface {
	/** Billing stand-in: unpaid. Only test code turns it to paid. */
	public static boolean paid = false;

	private static ChannelSdkInterface instance;
	private static int isAutoVideo;
	private Activity activity;
	private String isRemoveAd;

	public static ChannelSdkInterface getInstance(Activity activity) {
		if (instance == null) instance = new ChannelSdkInterface();
		instance.activity = activity;
		instance.isRemoveAd = System.getProperty("channel.isRemoveAd", "0");
		isAutoVideo = Integer.getInteger("channel.isAutoVideo", 0);
		return instance;
	}

	public String getIsRemoveAd() {
		return isRemoveAd;
	}

	public static int getIsAutoVideo() {
		return isAutoVideo;
	}

	public void exit(final ExistCallBack callBack) {
		dialog("Quit the game?", "Quit", "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) callBack.exit(); else callBack.cancel();
			}
		});
	}

	public void showAD(final ChannelAdCallBack callBack, int type) {
		dialog(type == 1 ? "Interstitial ad" : "Video ad", "Watched to the end", "Closed", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) callBack.onSuccess(); else callBack.onFailed();
			}
		});
	}

	public void restore(String code, ChannelAdCallBack callBack) {
		if (paid) callBack.onSuccess(); else callBack.onFailed();
	}

	private void dialog(String message, String yes, String no, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, listener).setNegativeButton(no, listener).show();
	}
}
