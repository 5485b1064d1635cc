/*
 * Tests the CocoEx plug-in on a bare Activity. Each test calls CocoEx methods and then inspects
 * views, started intents, alert dialogs and log lines written under the plug-in's tag. Idling the
 * main looper lets the asynchronous parts finish: ad loads, Facebook callbacks and delayed
 * deep-link work. onWorker runs CocoExJNI calls off the main thread and keeps the UI thread's
 * queue moving while they run.
 */
package com.plugin.cocoex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.plugin.cocoex.social.FacebookUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The plug-in's ads, Facebook, dialogs, ids and JNI bridge, started as a game's code starts them:
 * CocoEx.getInstance on the UI thread, then CocoExJNI from the game's own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CocoExTest {
	private Activity mActivity;
	private CocoEx mCoco;

	/** The singletons live as long as the process; each test starts as a new process would. */
	private static void resetStatic(Class<?> owner, String name, Object value) throws Exception {
		// getDeclaredField finds private statics, and setAccessible lets the test write to them.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Before
	public void start() throws Exception {
		// ctr goes back to 0 so showPrivacy behaves as in a fresh process. The Facebook token and
		// profile are cleared too, since they are also process-wide.
		resetStatic(CocoEx.class, "INSTANCE", null);
		resetStatic(CocoEx.class, "ctr", 0);
		resetStatic(FacebookUtils.class, "INSTANCE", null);
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// After the reset, getInstance builds a new CocoEx bound to this activity.
		mCoco = CocoEx.getInstance(mActivity);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the call on a worker thread, as native code would, while the UI thread's looper runs. */
	private static <T> T onWorker(Callable<T> call) throws Exception {
		// FutureTask captures the result or the exception, and get rethrows an exception wrapped
		// in ExecutionException.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		// Robolectric runs the test on the main looper's thread, so this loop keeps draining it.
		// Work the worker posts to the UI thread can then finish instead of waiting behind a
		// blocked get.
		while (!task.isDone()) {
			idle();
			// Sleeping 1 ms keeps the loop from spinning the CPU.
			Thread.sleep(1);
		}
		// One last idle runs anything posted just before the task finished.
		idle();
		return task.get();
	}

	private List<String> logs() {
		List<String> messages = new ArrayList<String>();
		// Only lines logged under the plug-in's tag are collected, in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocoEx Plugin")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private View banner() {
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		// The banner is appended to the content view last, so it is the last child.
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void admobBannerShowsAndHidesAndInterstitialReloadsAfterClose() {
		mCoco.initAdMobBanner(mActivity, "banner-id", true, true, 60);
		// 60 dp is converted to pixels and rounded: at density 1.5 that is (int) (90 + 0.5) = 90
		// px, and at density 2 it is 120.
		assertEquals((int) (60 * mActivity.getResources().getDisplayMetrics().density + 0.5f), banner().getLayoutParams().height);
		// This second init passes no height. The new banner is still the last child and starts
		// hidden.
		mCoco.initAdMobBanner(mActivity, "banner-id", true, false);
		assertSame(mCoco.getAdMobBanner(), banner());
		assertEquals(View.GONE, banner().getVisibility());
		mCoco.showAdmobBanner(true);
		assertEquals(View.VISIBLE, banner().getVisibility());
		mCoco.showAdmobBanner(false);
		assertEquals(View.GONE, banner().getVisibility());

		mCoco.initAdmobInitInterstitial(mActivity, "interstitial-id", false);
		// The interstitial is not ready until the looper runs the load.
		assertFalse(mCoco.isAdmobInterstitialReady());
		idle();
		assertTrue(mCoco.isAdmobInterstitialReady());
		mCoco.showAdmobInterstitialAd();
		// Showing uses up the ad. After an idle a new one is ready, so closing the ad triggers a
		// reload.
		assertFalse(mCoco.isAdmobInterstitialReady());
		idle();
		assertTrue(mCoco.isAdmobInterstitialReady());
	}

	@Test
	public void revMobAndVungleShowTheirAds() {
		mCoco.initRevMob(mActivity, "revmob-id");
		// the loaded ad is kept for the show, so no other ad is requested
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		mCoco.showRevMobFullScreen();
		mCoco.showRevMobFullScreen();
		mCoco.initVungle(mActivity, "vungle-id");
		// The ad is ready straight after init, with no idling.
		assertTrue(mCoco.isVungleAdReady());
		mCoco.showVungleAd();
		List<String> logs = logs();
		assertTrue(logs.contains("onRevMobSessionIsStarted"));
		// the dismissed ad is replaced, so the second show displays again
		assertEquals(2, logs.stream().filter("onRevMobAdDisplayed"::equals).count());
		assertTrue(logs.containsAll(List.of("Vungle onAdStart", "Vungle onAdEnd")));
	}

	private void fbLoginResult(int resultCode, String token) {
		mCoco.fbLogin();
		// The login is started for a result. That request is taken here and answered below with
		// the same request code.
		IntentForResult login = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		// The answer intent carries the token and the user fields that the tests later read back.
		Intent data = new Intent().putExtra(LoginManager.EXTRA_TOKEN, token)
				.putExtra(LoginManager.EXTRA_USER_ID, "7").putExtra(LoginManager.EXTRA_NAME, "Ann");
		mCoco.fbSessionOnActivityResult(login.requestCode, resultCode, data);
		// Idling lets the callbacks the SDK posts run before the test checks.
		idle();
	}

	@Test
	public void facebookLoginGivesProfileAndFailuresAlertOnlyWhenEnabled() {
		assertFalse(mCoco.fbIsLogin());
		mCoco.initFacebook(mActivity);
		// A cancelled result leaves the user logged out.
		fbLoginResult(Activity.RESULT_CANCELED, "token");
		assertFalse(mCoco.fbIsLogin());
		// A missing token fails the login. Alerts are off by default, so no dialog appears.
		fbLoginResult(Activity.RESULT_OK, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		mCoco.fbEnableErrorAlert(true);
		fbLoginResult(Activity.RESULT_OK, null);
		assertEquals("Something went wrong", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		fbLoginResult(Activity.RESULT_OK, "token");
		assertTrue(mCoco.fbIsLogin());
		// fbValidateProfileData logs the user id, and fbGetProfileData exposes the name and token
		// under KEY_PROFILE_NAME and KEY_PROFILE_TOKEN.
		mCoco.fbValidateProfileData();
		assertTrue(logs().contains("userID 7"));
		assertEquals("Ann", mCoco.fbGetProfileData().get("KEY_PROFILE_NAME"));
		assertEquals("token", mCoco.fbGetProfileData().get("KEY_PROFILE_TOKEN"));

		// the "me" request after a login fails, as the profile is gone before it answers: its
		// missing user is not read
		mCoco.fbLogin();
		IntentForResult login = shadowOf(mActivity).getNextStartedActivityForResult();
		mCoco.fbSessionOnActivityResult(login.requestCode, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token")
				.putExtra(LoginManager.EXTRA_USER_ID, "7").putExtra(LoginManager.EXTRA_NAME, "Ann"));
		// No assertion follows; the test passes if the failing request's callback runs without
		// throwing.
		Profile.setCurrentProfile(null);
		idle();
	}

	@Test
	public void facebookDialogsStartWithTheirContent() {
		mCoco.initFacebook(mActivity);
		// Three dialogs are opened in turn, and each starts an activity for a result with its own
		// request code.
		mCoco.fbPost("Title", "Description", "https://example.com/page", "https://example.com/image.png");
		mCoco.fbSendInviteViaSDK("https://example.com/applink");
		mCoco.fbSendObject("1,2", "Gift", "For you", "life");
		// the latest started comes first
		IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
		IntentForResult invite = shadowOf(mActivity).getNextStartedActivityForResult();
		IntentForResult post = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(ShareDialog.REQUEST_CODE, post.requestCode);
		// The post carries its page link as contentUrl, the invite carries applinkUrl, and the
		// request carries its recipients and action type.
		assertEquals(Uri.parse("https://example.com/page"), post.intent.getParcelableExtra("contentUrl"));
		assertEquals(AppInviteDialog.REQUEST_CODE, invite.requestCode);
		assertEquals("https://example.com/applink", invite.intent.getStringExtra("applinkUrl"));
		assertEquals(GameRequestDialog.REQUEST_CODE, request.requestCode);
		assertEquals("1,2", request.intent.getStringExtra("to"));
		assertEquals("SEND", request.intent.getStringExtra("actionType"));
	}

	@Test
	public void facebookPlayersInfoAlertsWhenFriendsCannotBeRead() throws Exception {
		mCoco.initFacebook(mActivity);
		fbLoginResult(Activity.RESULT_OK, "token");
		mCoco.fbEnableErrorAlert(true);
		// putGraphObject sets what a Graph path returns, so a one-friend list logs size 1.
		GraphRequest.putGraphObject("me/friends", new JSONArray().put(new JSONObject().put("id", "8").put("name", "Bo")));
		mCoco.fbFetchPlayersInfo();
		idle();
		assertTrue(logs().contains("friend objects size 1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A null object makes the friends request fail, which now raises the alert.
		GraphRequest.putGraphObject("me/friends", null);
		mCoco.fbFetchPlayersInfo();
		idle();
		assertEquals("Something went wrong", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void facebookDeepLinkSavesEachRequestsResponse() throws Exception {
		Bundle appLink = new Bundle();
		// request_ids in the app link's target URL is a comma-separated list, and each id is
		// fetched.
		appLink.putString("target_url", "https://example.com/send?request_ids=12,34");
		mActivity.setIntent(new Intent().putExtra("al_applink_data", appLink));
		GraphRequest.putGraphObject("12", new JSONObject().put("id", "12").put("data", "life"));
		GraphRequest.putGraphObject("34", new JSONObject().put("id", "34").put("data", "gift"));
		mCoco.initFacebook(mActivity);
		fbLoginResult(Activity.RESULT_OK, "token");

		mCoco.validateDeepLink();
		// idleFor runs work posted with delays of up to 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The response data is a JSON object keyed by request id. Each value is that request's
		// response stored as a string, so it has to be parsed again.
		JSONObject saved = new JSONObject(mCoco.fbGetResponseDataString());
		assertEquals("gift", new JSONObject(saved.getString("34")).getString("data"));
		assertEquals(2, saved.length());
		// Removing one id leaves the other entry in place.
		mCoco.fbRemoveResponseDataByRequestID("12");
		saved = new JSONObject(mCoco.fbGetResponseDataString());
		assertFalse(saved.has("12"));
		assertTrue(saved.has("34"));
		mCoco.fbClearResponseData();
		// Clearing leaves an empty JSON object, not an empty string.
		assertEquals("{}", mCoco.fbGetResponseDataString());
	}

	@Test
	public void facebookDeepLinkToAGoneRequestShowsTheErrorAlert() throws Exception {
		Bundle appLink = new Bundle();
		// Only 501 has a graph object; 503 has none.
		appLink.putString("target_url", "https://example.com/send?request_ids=501,503");
		mActivity.setIntent(new Intent().putExtra("al_applink_data", appLink));
		GraphRequest.putGraphObject("501", new JSONObject().put("id", "501").put("data", "life"));
		mCoco.initFacebook(mActivity);
		fbLoginResult(Activity.RESULT_OK, "token");
		mCoco.fbEnableErrorAlert(true);

		mCoco.validateDeepLink();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		JSONObject saved = new JSONObject(mCoco.fbGetResponseDataString());
		assertEquals("life", new JSONObject(saved.getString("501")).getString("data"));
		assertEquals(1, saved.length());
		// The request that was read is deleted and the result is logged, while the absent 503
		// raises the alert.
		assertTrue(logs().contains("Delete request result {\"success\":true}"));
		assertEquals("Something went wrong", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private AlertDialog clickOnLatestAlert(int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be showing for getButton to work, and the idle then runs whatever the
		// click posted.
		alert.getButton(button).performClick();
		idle();
		return alert;
	}

	@Test
	public void dialogsShareRateExitAlertAndFinishOnError() {
		mCoco.shareDialog("Coloring Book", "https://example.com/app");
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens a chooser that wraps a share intent whose text ends with the
		// link.
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.com/app"));

		mCoco.showRateMe("https://example.com/store");
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		// Rating opens a view intent whose data is the store link.
		assertEquals(Uri.parse("https://example.com/store"), shadowOf(mActivity).getNextStartedActivity().getData());

		mCoco.showAlert("Title", "Message");
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		mCoco.showExitAlert();
		clickOnLatestAlert(DialogInterface.BUTTON_NEGATIVE);
		// The negative button leaves the process running; the positive one kills it, which
		// ShadowProcess records instead of ending the test.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		mCoco.showExitAlert();
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		mCoco.showErrorAlert("Broken", "Coloring Book");
		// The error alert cannot be cancelled, and its positive button finishes the activity.
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void privacyShowsOncePerProcessAndNeverOnceTicked() throws Exception {
		mCoco.showPrivacy();
		Dialog privacy = ShadowDialog.getLatestDialog();
		WebView policy = privacy.findViewById(R.id.txtPolicy);
		// The policy is loaded into the WebView as HTML data.
		String shown = shadowOf(policy).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.startsWith("<h3>Privacy Policy</h3>"));
		privacy.findViewById(R.id.btnOk).performClick();
		assertFalse(privacy.isShowing());
		mCoco.showPrivacy();
		// The same latest dialog means no new one was shown, because ctr is already used up in
		// this process.
		assertSame(privacy, ShadowDialog.getLatestDialog());

		resetStatic(CocoEx.class, "ctr", 0);
		mCoco.showPrivacy();
		privacy = ShadowDialog.getLatestDialog();
		((CheckBox) privacy.findViewById(R.id.chkShow)).setChecked(true);
		// Ticking the box alone saves KEY_PRIVACY as true, before any button is pressed.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("KEY_PRIVACY", false));
		resetStatic(CocoEx.class, "ctr", 0);
		mCoco.showPrivacy();
		// Even with ctr reset, the ticked box keeps the dialog from showing.
		assertSame(privacy, ShadowDialog.getLatestDialog());
	}

	@Test
	public void bridgeRunsCallsOnUiThreadAndQueriesAnswerTheCaller() throws Exception {
		mCoco.initAdMobBanner(mActivity, "banner-id", true, false);
		mCoco.initAdmobInitInterstitial(mActivity, "interstitial-id", false);
		mCoco.initFacebook(mActivity);
		fbLoginResult(Activity.RESULT_OK, "token");
		// The worker's showAdmobBanner is applied on the UI thread, and onWorker's idling lets it
		// finish before the banner is checked.
		assertEquals("com.dalreto.casual.coloringbook", onWorker(new Callable<String>() {
			public String call() {
				CocoExJNI.showAdmobBanner(true);
				return CocoExJNI.getPackageName();
			}
		}));
		assertEquals(View.VISIBLE, banner().getVisibility());
		// The device id reported is Build.SERIAL.
		assertEquals(Build.SERIAL, onWorker(new Callable<String>() {
			public String call() {
				return CocoExJNI.getDeviceId();
			}
		}));
		// These queries return their answers to the calling worker thread, not through a callback.
		assertTrue(onWorker(new Callable<Boolean>() {
			public Boolean call() {
				return CocoExJNI.isAdmobInterstitialReady() && CocoExJNI.fbIsLogin();
			}
		}));
		assertEquals("Ann", onWorker(new Callable<String>() {
			public String call() {
				return CocoExJNI.fbGetProfileData().get("KEY_PROFILE_NAME");
			}
		}));
	}
}
