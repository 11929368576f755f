/*
 * Connects the Unity game to the channel SDK for interstitial and reward-video ads, game exit and
 * a one-time purchase restore, and reports outcomes back to Unity through UnitySendMessage. The
 * static activity must be set before any call, since every SDK call and the preferences read go
 * through it. Before showing an ad, callers refresh the removal state through checkRemovedAd.
 * Interstitials are also blocked while a reward video is open and for 6000 ms after one ends,
 * using the isOpenVideo and showAdVideoTime state that the reward-video callbacks update.
 */
package com.pelvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.common.ExistCallBack;
import com.unity3d.player.UnityPlayer;

/**
 * 广告工具类
 *
 */
public class AdUtils {
	private static final String TAG = "AdUtils";
	public static Activity activity = null;
	
	/**
	 * Set just before a reward video is requested and cleared in both of its callbacks.
	 */
	private static boolean isOpenVideo = false;//是否正在播放视频广告
	private static boolean isCloseAd = false;//是否不显示广告
	private static int removeads = 0;//是否激活补单过
	
	/**
	 * Stays 0 until the first reward-video callback, so the interstitial cooldown does not apply
	 * before any video.
	 */
	private static long showAdVideoTime = 0;//上次视频广告展示结束时间
	
	public static String makeupChargeCode;//补单码

	/**
	 * Makes the restore run at most once per process, even if makeupChargeCode changes later.
	 */
	private static boolean isLoaded = false;//是否已执行过补单
	
	
	/** 判断渠道是否去掉广告 */
    public static boolean getIsRemoveAd() {
		//获取广告去除状态（1=去除）
		String isRemovedAd = ChannelSdkInterface.getInstance(activity).getIsRemoveAd();
		Log.i(TAG, "isRemovedAd:" + isRemovedAd);
		// Compares with the literal as the receiver; it yields true when the channel reports "1".
		return "1".endsWith(isRemovedAd);
    }

	/**退出游戏*/
	public static void quitGame() {
		Log.i(TAG, "quitGame!!!");

		ChannelSdkInterface.getInstance(activity).exit(new ExistCallBack() {
            public void cancel() {
            	quitGametCancel();
            }     
            public void exit() {
                // The activity is finished before Unity is told about the exit.
                activity.finish();
        		quitGametSuccess();
            }    
        }); 
	}
	
	// 通过SendMessage()通知unity
	public static void quitGametSuccess() {
		Log.w(TAG, "quitGametSuccess");
		UnityPlayer.UnitySendMessage("IAPManager", "quitGame", "退出游戏");
	}
	public static void quitGametCancel() {
		Log.w(TAG, "quitGametCancel");
		UnityPlayer.UnitySendMessage("IAPManager", "quitGametCancel", "退出游戏取消");
	}
	
	/** 暂停游戏时显示插屏广告 */
	public static void pauseGame() {
		Log.i(TAG, "pauseGame!!!");
		loadInterstitialAd();
	}
	
	/** 插屏广告加载 */
	public static void loadInterstitialAd() {
		Log.i(TAG, "loadInterstitialAd");
		checkRemovedAd();
		Log.i(TAG, "rds:" + removeads + "---isc:" + isCloseAd + "---iso:" + isOpenVideo );

		if (removeads == 1 || isCloseAd) return;
		if (isOpenVideo) return;
		// Example: a video ending at 10000 ms blocks an interstitial requested at 14000 ms (4000 <
		// 6000) but allows one at 17000 ms.
		if ((System.currentTimeMillis() - showAdVideoTime) < 6000) return;
		// Both callbacks are empty, so the interstitial result never reaches the game;
		// reward-video paths pass 2 instead of 1.
		ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
            public void onSuccess() {
            }
            
            public void onFailed() {
            }    
        }, 1);
	}
	
	/** 关卡过场时执行一次补单 */
	public static void loadInterstitialAdBetweenScreens(String arg) {
		Log.w(TAG, "loadInterstitialAdBetweenScreens " + arg);

		// A null or empty code returns without setting isLoaded, so a later call made after the
		// code is set can still restore.
		if (isLoaded || TextUtils.isEmpty(makeupChargeCode)) return;
		
		PayUtils.restorePurchase(makeupChargeCode, "补单");
		
		// Set only after restorePurchase returns normally.
		isLoaded = true;
	}
	//-----------------------
	//视频广告
	
	/** 完成任务后加载视频 */
	public static void loadRewardVideoAdFinishSession(String arg) {
		Log.w(TAG, "loadRewardVideoAdFinishSession");
		loadRewardVideoAd();
	}
	
	/** 完成任务后成功领取奖励 */
	public static void RewardVideoSuccessFinishSession(String gobj,String arg) {
		Log.w(TAG, "RewardVideoFinishSessionResultSuccess");
		UnityPlayer.UnitySendMessage(gobj, "OnVideoSuccess", arg);
	}
	
	/** 完成任务后视频加载错误时反馈给游戏（看视频失败） */
	public static void RewardVideoFailFinishSession(String gobj,String arg) {
		Log.w(TAG, "RewardVideoFinishSessionResultFail");
		UnityPlayer.UnitySendMessage(gobj, "OnVideoFail", arg);
	}
	//-----------------------
	/** 加载视频 */
	public static void loadRewardVideoAd() {
		Log.i(TAG, "loadRewardVideoAd");
		checkRemovedAd();
		// Each blocked branch still sends OnVideoFail, so the game always gets a video result.
		if (isCloseAd) {//广告被去除
			RewardVideoResultError("");
			return;
		}else if (removeads == 1) {//广告被补单
			RewardVideoResultError("");
			return;
		}
		
		// Raised before showAD so interstitials requested while the video plays are skipped.
		isOpenVideo = true;
		ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
            public void onSuccess() {
            	Log.w(TAG, "loadRewardVideoAd onSuccess");
        		// Stamped on success and failure alike, so either outcome starts the 6000 ms
        		// interstitial cooldown.
        		showAdVideoTime = System.currentTimeMillis();
        		isOpenVideo = false;
        		RewardVideoResultSuccess("");
            }
            
            public void onFailed() {
            	Log.w(TAG, "loadRewardVideoAd onFailed");
        		showAdVideoTime = System.currentTimeMillis();
        		isOpenVideo = false;
        		RewardVideoResultError("");
            }
            
        }, 2);
	}
	
	//-----------------------
	/** 开启新会话 */
	public static void startSession() {
		Log.w(TAG, "startSession");
		int iav = 0;
		ChannelSdkInterface.getInstance(activity);
		// The flag is read statically once the instance is obtained; 0 means auto video is off,
		// and the game is sent OnVideoFail.
		iav = ChannelSdkInterface.getIsAutoVideo();// 获取是否开启自动弹出视频广告
		Log.i(TAG, "iav:" + iav);
		if (iav == 0) {
			RewardVideoResultError("");
			return;
		}
		
		checkRemovedAd();
		if (isCloseAd) {//广告被去除
			RewardVideoResultError("");
			return;
		}else if (removeads == 1) {//广告被补单
			RewardVideoResultError("");
			return;
		}
		
		// Unlike loadRewardVideoAd, this does not set isOpenVideo or the cooldown time, and its
		// callbacks report nothing.
		ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
            public void onSuccess() {
            }
            
            public void onFailed() {
            }
            
        }, 2);
	}
    
	public static void finishSession() {
		Log.w(TAG, "finishSession");
	}

	/** 视频播放完成 */
	public static void RewardVideoResultSuccess(String arg) {
		Log.w(TAG, "RewardVideoResultSuccess");
		UnityPlayer.UnitySendMessage("GameScreen(Clone)", "OnVideoSuccess", arg);
	}
	/** 视频播放错误*/
	public static void RewardVideoResultError(String arg) {
		Log.w(TAG, "RewardVideoResultError");
		UnityPlayer.UnitySendMessage("GameScreen(Clone)", "OnVideoFail", arg);
	}
	
	//检查移除广告状态----------------
	private static void checkRemovedAd() {
		isCloseAd = "1".endsWith(ChannelSdkInterface.getInstance(activity).getIsRemoveAd());
		
		// While the cached value is 0 the preference is reread on every check; once it reads 1 it
		// is kept and never read again.
		if (removeads == 0) {
			removeads = activity.getSharedPreferences("ppp", Context.MODE_PRIVATE).getInt("removeads", 0);
		}
	}
}
