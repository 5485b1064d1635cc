// Stand-in for RevMob's session (an ad service is not rebuilt): starting one tells the listener it
// started; it makes full-screen ads that show nothing. A new full-screen ad is not reported as
// "received", since RevMobUtils makes another one on each "received".
package com.revmob;

import android.app.Activity;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	public static RevMob startWithListenerForWrapper(Activity pActivity, String pAppId, RevMobAdsListener pListener) {
		pListener.onRevMobSessionIsStarted();
		return new RevMob();
	}

	public RevMobFullscreen createFullscreen(Activity pActivity, RevMobAdsListener pListener) {
		return new RevMobFullscreen(pListener);
	}
}
