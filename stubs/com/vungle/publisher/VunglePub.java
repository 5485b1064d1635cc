// Stand-in for Vungle's VunglePub (an ad service is not rebuilt): an ad is playable once init has
// run, and playing it tells the listeners it started and ended.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();

	private EventListener[] m_listeners = new EventListener[0];
	private boolean m_isPlayable = false;

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores both arguments; in real Vungle, ads become playable only after one is downloaded.
	 */
	public void init(Context pCtx, String pAppId) {
		m_isPlayable = true;
	}

	public void setEventListeners(EventListener... pListeners) {
		m_listeners = pListeners;
	}

	public boolean isAdPlayable() {
		return m_isPlayable;
	}

	public void playAd() {
		for (EventListener listener : m_listeners) {
			listener.onAdStart();
			listener.onAdEnd(false);
		}
	}
}
