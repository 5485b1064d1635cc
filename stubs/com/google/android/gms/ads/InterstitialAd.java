// Stand-in for Google Mobile Ads' InterstitialAd (an ad service is not rebuilt): loadAd makes an ad
// ready on the main looper; show opens and closes it at once, and it must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener m_listener = null;
	private boolean m_isLoaded = false;

	public InterstitialAd(Context pCtx) {
	}

	public void setAdUnitId(String pAdUnitId) {
	}

	public void setAdListener(AdListener pListener) {
		m_listener = pListener;
	}

	public void loadAd(AdRequest pRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				m_isLoaded = true;
				m_listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return m_isLoaded;
	}

	/**
	 * No ad appears: opened and closed are reported at once, not on user dismissal.
	 */
	public void show() {
		if (m_isLoaded) {
			m_isLoaded = false;
			m_listener.onAdOpened();
			m_listener.onAdClosed();
		}
	}
}
