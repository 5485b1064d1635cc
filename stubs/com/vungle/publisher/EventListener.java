// Stand-in for Vungle's EventListener (an ad service is not rebuilt): the ad events.
package com.vungle.publisher;

public interface EventListener {
	void onAdEnd(boolean wasCallToActionClicked);
	void onAdStart();
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
	void onAdUnavailable(String reason);
	void onAdPlayableChanged(boolean isAdPlayable);
}
