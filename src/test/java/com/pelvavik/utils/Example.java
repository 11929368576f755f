/*
 * Plays through one scripted session: an interstitial on pause is closed, a video is watched, a
 * between-screens call attempts a restore, a session starts, and the game quits. Robolectric's log
 * goes to standard output, so every AdUtils, PayUtils and Unity message prints in order among the
 * "[player]" lines.
 */
package com.pelvavik.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The example (README's second command): plays Unity's and the player's part, printing the log. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void play() {
		// Set before any call so that no log line is missed.
		ShadowLog.stream = System.out;
		AdUtils.activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A non-empty code makes the between-screens call attempt a restore. The paid flag is
		// still false, so it fails.
		AdUtils.makeupChargeCode = "ORDER-1";
		AdUtils.pauseGame();
		press(DialogInterface.BUTTON_NEGATIVE);// closes the interstitial
		AdUtils.loadRewardVideoAd();
		press(DialogInterface.BUTTON_POSITIVE);// watches the video to the end
		AdUtils.loadInterstitialAdBetweenScreens("level 2");
		// channel.isAutoVideo is unset, so this reports a video fail without a dialog.
		AdUtils.startSession();
		AdUtils.quitGame();
		press(DialogInterface.BUTTON_POSITIVE);// quits
	}

	/**
	 * Prints the label of the button about to be pressed, clicks it, then idles the main looper so
	 * the callbacks run first.
	 */
	private static void press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("[player] " + dialog.getButton(button).getText());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
