/*
 * Sets up the Vungle publisher singleton for an Activity and plays an ad only when one is
 * playable. init fetches the library instance, initialises it with the app id and attaches a
 * listener. Each listener callback only logs, except onVideoView, which does nothing. showAd and
 * isAdReady dereference m_vungle, so init must run first.
 */
package com.plugin.cocoex.ads;

import android.app.Activity;

import com.plugin.cocoex.utils.Utils;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleUtils {
	
	private static VungleUtils INSTANCE = null;
	
	private VunglePub			m_vungle = null;
	
	public static VungleUtils getInstance(){
		if(INSTANCE == null){
			INSTANCE = new VungleUtils();
		}
		return INSTANCE;
	}
	
	public void init(Activity pCtx, String pAppID){
		
		m_vungle = VunglePub.getInstance();
		m_vungle.init(pCtx, pAppID);
		m_vungle.setEventListeners(m_adListener);
		
	}
	
	public VunglePub getVungle(){
		return m_vungle;
	}
	
	public void showAd(){
		
		// When no ad is playable the call returns without playing or requesting one.
		if(isAdReady())
        	m_vungle.playAd();
		
	}
	
	public boolean isAdReady(){
		return m_vungle.isAdPlayable();
	}
	
	private final EventListener m_adListener = new EventListener() {
        @Override
        public void onAdEnd(final boolean wasCallToActionClicked) {
        	Utils.DEBUG("Vungle onAdEnd");
        }

        @Override
        public void onAdStart() {
        	Utils.DEBUG("Vungle onAdStart");
        }

        @Override
        public void onVideoView(
                boolean isCompletedView,
                int watchedMillis,
                int videoDurationMillis) {
        }

        @Override
        public void onAdUnavailable(String reason) {
        	Utils.DEBUG("Vungle onAdUnavailable");
        }

        @Override
        public void onAdPlayableChanged(final boolean isAdPlayable) {
        	Utils.DEBUG("Vungle onAdPlayableChanged " + isAdPlayable);
        }
    };
    
}
