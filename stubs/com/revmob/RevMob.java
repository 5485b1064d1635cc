// Stand-in for RevMob's session (an ad service is not rebuilt): starting one tells the listener it
// started; it makes full-screen ads that show nothing. A new full-screen ad is reported as
// "received" on the main looper, as a loaded ad would be.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	public static RevMob startWithListenerForWrapper(Activity pActivity, String pAppId, RevMobAdsListener pListener) {
		// Reports the session started at once, without contacting any server.
		pListener.onRevMobSessionIsStarted();
		return new RevMob();
	}

	public RevMobFullscreen createFullscreen(Activity pActivity, final RevMobAdsListener pListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				pListener.onRevMobAdReceived();
			}
		});
		return new RevMobFullscreen(pListener);
	}
}
