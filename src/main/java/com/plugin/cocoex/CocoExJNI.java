/*
 * Static bridge that forwards calls to a CocoEx instance and runs each one on the Activity's UI
 * thread. init stores the CocoEx and the Activity in static fields. Every other method reads them
 * without a null check, so init must run first. Methods returning void post a Runnable with
 * runOnUiThread and return at once, without waiting for it to run. Methods returning a value reset
 * a static result field, start a helper thread that posts the query to the UI thread, and block
 * the caller on a CountDownLatch until the UI task stores the result and counts down.
 */
package com.plugin.cocoex;

import android.app.Activity;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class CocoExJNI {
	
	/**
	 * Receives every forwarded call; null until init runs.
	 */
	private static CocoEx		m_coco = null;
	/**
	 * Its UI thread runs every forwarded call; null until init runs.
	 */
	private static Activity		m_ctx = null;
	
	/**
	 * Posted Runnables read m_coco when they run, not when they are posted, so calling init again
	 * in between changes which instance receives already queued calls.
	 */
	public static void init(CocoEx pCocoEx, Activity pCtx){
		
		m_coco = pCocoEx;
		m_ctx = pCtx;
		
	}
	
	//##################################################
	//ADS JNI
	//##################################################
	public static void showAdView(final boolean isShow){
		
		// Forwards to the same CocoEx.showAdmobBanner call as the method below, so both entry
		// points behave alike.
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showAdmobBanner(isShow);
			}
		});
		
	}
	
	public static void showAdmobBanner(final boolean isShow){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showAdmobBanner(isShow);
			}
		});
		
	}
	
	public static void showAdmobInterstitialAd(){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showAdmobInterstitialAd();
			}
		});
		
	}
	
	/**
	 * Result slot written by the UI task and read by the blocked caller once the latch opens.
	 */
	private static boolean m_isAdmobInterstitialReady = false;
	public static boolean isAdmobInterstitialReady(){
		// Reset first so a value left by an earlier query is never returned for this one.
		m_isAdmobInterstitialReady = false;
		
		// Count of one, because a single UI task releases the single waiting caller.
		final CountDownLatch latch = new CountDownLatch(1);
		// The helper thread only posts the query; the read itself happens in the posted Runnable
		// on the UI thread.
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_isAdmobInterstitialReady = m_coco.isAdmobInterstitialReady();
						latch.countDown();
					}
				});
			}
		};

		helperThread.start();

		try {
			// Returns once the UI task has counted down, and a countDown happens-before the await
			// returns, so the field write is visible on the line below.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return m_isAdmobInterstitialReady;
	}
	
	public static void showRevMobFullScreen() {
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showRevMobFullScreen();
			}
		});
		
	}
	
	public static void showVungleAd() {
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showVungleAd();
			}
		});
		
	}
	
	private static boolean m_isVungleAdReady = false;
	/**
	 * Same latch pattern as isAdmobInterstitialReady; the answer comes from
	 * CocoEx.isVungleAdReady, and false is the reset value.
	 */
	public static boolean isVungleAdReady(){
		
		m_isVungleAdReady = false;
		
		final CountDownLatch latch = new CountDownLatch(1);
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_isVungleAdReady = m_coco.isVungleAdReady();
						latch.countDown();
					}
				});
			}
		};

		helperThread.start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return m_isVungleAdReady;
		
	}
	
	//##################################################
	//# FACEBOOK JNI
	//##################################################
	
	public static void fbLogin(){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbLogin();
			}
		});
		
	}
	
	private static boolean m_fbIsLogin = false;
	/**
	 * Same latch pattern, with false as the reset value when the wait is interrupted early.
	 */
	public static boolean fbIsLogin(){
		m_fbIsLogin = false;
		
		final CountDownLatch latch = new CountDownLatch(1);
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_fbIsLogin = m_coco.fbIsLogin();
						latch.countDown();
					}
				});
			}
		};

		helperThread.start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return m_fbIsLogin;
		
	}
	
	public static void fbValidateProfileData(){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbValidateProfileData();
			}
		});
		
	}
	
	private static HashMap<String, String> m_profileData = null;
	/**
	 * Same latch pattern; the reset value here is null, so callers must handle a null map.
	 */
	public static HashMap<String,String> fbGetProfileData(){
		m_profileData = null;
		
		final CountDownLatch latch = new CountDownLatch(1);
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_profileData = m_coco.fbGetProfileData();
						latch.countDown();
					}	
				});
			}
		};

		helperThread.start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return m_profileData;
		
	}
	
	/**
	 * The parameters are final so the anonymous Runnable can capture them, and the method returns
	 * before the post is made.
	 */
	public static void fbPost(final String pTitle, final String pDescription, final String pRedirectUrl,
			final String pImageUrl){
			
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbPost(pTitle, pDescription, pRedirectUrl, pImageUrl);
			}
		});
		
	}
	
	public static void fbSendInviteViaSDK(final String pAppLinkUrl){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbSendInviteViaSDK(pAppLinkUrl);
			}
		});
		
	}
	
	public static void fbFetchPlayersInfo(){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbFetchPlayersInfo();
			}
		});
		
	}
	
	public static void fbSendObject(final String friendIds, final String pTitle, final String pMessage,
			final String pObjectID){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbSendObject(friendIds, pTitle, pMessage, pObjectID);
			}
		});
		
	}
	
	private static String m_jsonResponse = null;
	public static String fbGetResponseDataString(){
		// The reset value is an empty string rather than null, unlike the profile map above.
		m_jsonResponse = "";
		
		final CountDownLatch latch = new CountDownLatch(1);
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_jsonResponse = m_coco.fbGetResponseDataString();
						latch.countDown();
					}
				});
			}
		};

		helperThread.start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return m_jsonResponse;
		
	}
	
	public static void fbRemoveResponseDataByRequestId(final String reqID){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbRemoveResponseDataByRequestID(reqID);
			}
		});
		
	}
	
	public static void fbClearResponseData(){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbClearResponseData();
			}
		});
		
	}	

	public static void fbEnableErrorAlert(final boolean isEnableAlert){
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.fbEnableErrorAlert(isEnableAlert);
			}
		});
		
	}
	
	//##################################################
	//TWITTER JNI
	//##################################################
	
	public static void sendTweet(final String pMessage) {
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.sendTweet(pMessage);
			}
		});
		
	}
	
	//##################################################
	//# ALERT
	//##################################################
	
	public static void showRateMe(final String appUrl) {
		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showRateMe(appUrl);
			}
		});
		
	}
	
	public static void shareDialog(final String appName, final String longUrl) {		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.shareDialog(appName, longUrl);
			}
		});		
	}
	
	public static void showExitAlert() {		
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showExitAlert();
			}
		});		
	}
	
	public static void showErrorAlert(final String message, final String appName) {
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showErrorAlert(message, appName);
			}
		});		
	}
	
	public static void showAlert(final String title, final String message) {
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showAlert(title, message);
			}
		});		
	}
	
	public static void showPrivacy() {
		m_ctx.runOnUiThread(new Runnable() {
			public void run() {
				m_coco.showPrivacy();
			}
		});		
	}
	
	private static String m_deviceID = "";
	/**
	 * Same latch pattern, returning an empty string if the wait ends before the UI task runs.
	 */
	public static String getDeviceId() {
		m_deviceID = "";
		
		final CountDownLatch latch = new CountDownLatch(1);
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_deviceID = m_coco.getDeviceId();
						latch.countDown();
					}
				});
			}
		};

		helperThread.start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return m_deviceID;		
	}
	
	private static String m_packageName = "";
	/**
	 * Same latch pattern; the name comes from CocoEx.getPackageName, and an empty string is the
	 * reset value.
	 */
	public static String getPackageName() {
		m_packageName = "";
		
		final CountDownLatch latch = new CountDownLatch(1);
		Thread helperThread = new HandlerThread("UIHandler") {
			public void run() {
				m_ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_packageName = m_coco.getPackageName();
						latch.countDown();
					}
				});
			}
		};

		helperThread.start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return m_packageName;		
	}
}
