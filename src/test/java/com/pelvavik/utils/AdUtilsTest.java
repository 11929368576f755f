/*
 * Drives AdUtils under Robolectric the way Unity and the player would. The checks cover the
 * dialogs it shows, the last message logged under the "Unity" tag, how many "PayUtils" log entries
 * appear, and the removeads preference. Each test gets a fresh activity. tearDown resets the
 * channel switches and the paid flag, so only state kept inside AdUtils carries from one test to
 * the next.
 */
package com.pelvavik.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.pelvavik.channel.common.ChannelSdkInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** AdUtils' state lives for the whole run, so the flows run in name order, the sticky ones last. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdUtilsTest {
	/**
	 * AdUtils.activity is static, so it must be replaced before each test's first call.
	 */
	@Before
	public void setUp() {
		AdUtils.activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// getInstance rereads these properties on every call, so clearing them brings back the
		// defaults of "0" and 0 for the next test.
		System.clearProperty("channel.isRemoveAd");
		System.clearProperty("channel.isAutoVideo");
		// With paid false, restore answers onFailed.
		ChannelSdkInterface.paid = false;
	}

	/**
	 * The assertions expect this count to start from zero in each test, and it includes dialogs
	 * that were already dismissed.
	 */
	private static int dialogs() {
		return ShadowDialog.getShownDialogs().size();
	}

	/**
	 * Clicks a button on the newest dialog, then idles the main looper so any work the click
	 * posted runs before the next assertion.
	 */
	private static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has been logged under "Unity" yet.
	 */
	private static String lastUnity() {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	private static int payLogs() {
		return ShadowLog.getLogsForTag("PayUtils").size();
	}

	/**
	 * Once channel.isRemoveAd is "1", pauseGame shows no ad and a video request fails at once with
	 * an empty argument.
	 */
	@Test
	public void a_channelRemovedAds() {
		assertFalse(AdUtils.getIsRemoveAd());
		System.setProperty("channel.isRemoveAd", "1");
		assertTrue(AdUtils.getIsRemoveAd());
		AdUtils.pauseGame();
		AdUtils.loadRewardVideoAd();
		assertEquals(0, dialogs());
		assertEquals("GameScreen(Clone).OnVideoFail()", lastUnity());
	}

	/**
	 * The negative button sends the cancel message and leaves the activity open. The positive
	 * button sends the quit message and finishes the activity.
	 */
	@Test
	public void b_quitGame() {
		AdUtils.quitGame();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("IAPManager.quitGametCancel(退出游戏取消)", lastUnity());
		assertFalse(AdUtils.activity.isFinishing());
		AdUtils.quitGame();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("IAPManager.quitGame(退出游戏)", lastUnity());
		assertTrue(AdUtils.activity.isFinishing());
	}

	@Test
	public void c_pauseShowsInterstitial() {
		AdUtils.pauseGame();
		assertEquals(1, dialogs());
	}

	/**
	 * An empty code triggers no restore. With CODE1, the second and third calls together leave two
	 * PayUtils entries: the request and "restorePurchase onFailed". So the restore runs once,
	 * fails, leaves removeads at 0, and the ad still shows.
	 */
	@Test
	public void d_betweenScreensRestoresOnceAndRefusedKeepsAds() {
		AdUtils.makeupChargeCode = "";
		AdUtils.loadInterstitialAdBetweenScreens("1");
		assertEquals(0, payLogs());
		AdUtils.makeupChargeCode = "CODE1";
		AdUtils.loadInterstitialAdBetweenScreens("2");
		AdUtils.loadInterstitialAdBetweenScreens("3");
		assertEquals("restorePurchase 补单:CODE1", ShadowLog.getLogsForTag("PayUtils").get(0).msg);
		assertEquals(2, payLogs());
		assertEquals(0, AdUtils.activity.getSharedPreferences("ppp", Context.MODE_PRIVATE).getInt("removeads", 0));
		AdUtils.pauseGame();
		assertEquals(1, dialogs());
	}

	/**
	 * Calls without a session report to GameScreen(Clone). The FinishSession variants report to
	 * the object name they are given.
	 */
	@Test
	public void e_videoResultsToGame() {
		AdUtils.RewardVideoResultSuccess("a");
		assertEquals("GameScreen(Clone).OnVideoSuccess(a)", lastUnity());
		AdUtils.RewardVideoResultError("b");
		assertEquals("GameScreen(Clone).OnVideoFail(b)", lastUnity());
		AdUtils.RewardVideoSuccessFinishSession("Shop", "c");
		assertEquals("Shop.OnVideoSuccess(c)", lastUnity());
		AdUtils.RewardVideoFailFinishSession("Shop", "d");
		assertEquals("Shop.OnVideoFail(d)", lastUnity());
	}

	/**
	 * Without auto video, startSession reports a video fail and shows nothing. With
	 * channel.isAutoVideo set to 1, it shows one dialog.
	 */
	@Test
	public void f_startSessionAutoVideo() {
		AdUtils.startSession();
		assertEquals("GameScreen(Clone).OnVideoFail()", lastUnity());
		assertEquals(0, dialogs());
		System.setProperty("channel.isAutoVideo", "1");
		AdUtils.startSession();
		assertEquals(1, dialogs());
		AdUtils.finishSession();
	}

	/**
	 * One dialog after both calls, and still one after the watched video and a second pauseGame.
	 * After the negative press, the fail goes to GameScreen(Clone) with an empty argument, not to
	 * "x".
	 */
	@Test
	public void g_rewardVideo() {
		AdUtils.loadRewardVideoAd();
		AdUtils.pauseGame();
		assertEquals(1, dialogs());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("GameScreen(Clone).OnVideoSuccess()", lastUnity());
		AdUtils.pauseGame();
		assertEquals(1, dialogs());
		AdUtils.loadRewardVideoAdFinishSession("x");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("GameScreen(Clone).OnVideoFail()", lastUnity());
	}

	/**
	 * With paid true the restore succeeds and writes removeads = 1. After that, pauseGame and the
	 * video request behave as in a_: no dialog and an immediate fail.
	 */
	@Test
	public void h_confirmedRestoreRemovesAds() {
		ChannelSdkInterface.paid = true;
		PayUtils.restorePurchase("CODE2", "补单");
		assertEquals(1, AdUtils.activity.getSharedPreferences("ppp", Context.MODE_PRIVATE).getInt("removeads", 0));
		AdUtils.pauseGame();
		AdUtils.loadRewardVideoAd();
		assertEquals(0, dialogs());
		assertEquals("GameScreen(Clone).OnVideoFail()", lastUnity());
	}
}
