// Stand-in for Google Mobile Ads' AdView (an ad service is not rebuilt): a plain View that fetches
// nothing. loadAd tells the listener, on the main looper, that the ad loaded; destroy drops the
// listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private String m_adUnitId = null;
	private AdListener m_listener = null;

	public AdView(Context pCtx) {
		super(pCtx);
	}

	public void setAdUnitId(String pAdUnitId) {
		m_adUnitId = pAdUnitId;
	}

	public String getAdUnitId() {
		return m_adUnitId;
	}

	public void setAdSize(AdSize pAdSize) {
	}

	public void setAdListener(AdListener pListener) {
		m_listener = pListener;
	}

	public void destroy() {
		m_listener = null;
	}

	/**
	 * Fetches nothing and ignores the request; the listener always hears onAdLoaded, never
	 * onAdFailedToLoad.
	 */
	public void loadAd(AdRequest pRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (m_listener != null) {
					m_listener.onAdLoaded();
				}
			}
		});
	}
}
