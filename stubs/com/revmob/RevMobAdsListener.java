// Stand-in for RevMob's RevMobAdsListener (an ad service is not rebuilt): the session and ad
// events, each doing nothing unless overridden.
package com.revmob;

public abstract class RevMobAdsListener {
	public void onRevMobSessionIsStarted() {}
	public void onRevMobSessionNotStarted(String message) {}
	public void onRevMobAdClicked() {}
	public void onRevMobAdDismissed() {}
	public void onRevMobAdDisplayed() {}
	public void onRevMobAdNotReceived(String message) {}
	public void onRevMobAdReceived() {}
}
