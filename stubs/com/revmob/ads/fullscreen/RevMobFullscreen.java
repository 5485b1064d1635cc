// Stand-in for RevMob's full-screen ad (an ad service is not rebuilt): show tells the listener the
// ad was displayed and then dismissed.
package com.revmob.ads.fullscreen;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
	private final RevMobAdsListener m_listener;

	public RevMobFullscreen(RevMobAdsListener pListener) {
		m_listener = pListener;
	}

	/**
	 * The real ad reports dismissal only when the user closes it.
	 */
	public void show() {
		m_listener.onRevMobAdDisplayed();
		m_listener.onRevMobAdDismissed();
	}
}
