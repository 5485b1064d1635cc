/*
 * Keeps one RevMob session and one fullscreen ad object for an Activity. init starts the session
 * with the given id and creates the first fullscreen. It also stores the Activity and the id so
 * that onResume can restart the session with the same values. After an ad is clicked or dismissed,
 * the shared listener replaces the fullscreen object with a newly created one, so the next
 * showFullScreen uses a fresh ad; the other callbacks only log. init must come before
 * showFullScreen and reloadFullScreen, which use m_revMob without a null check.
 */
package com.plugin.cocoex.ads;

import android.app.Activity;

import com.plugin.cocoex.utils.Utils;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMobUtils {
	
	private static RevMobUtils 		INSTANCE = null;
	
	private Activity				m_ctx = null;
	private	RevMob					m_revMob = null;
	private RevMobFullscreen		m_fullScreen = null;
	private	String 					m_adID = "";
	
	public static RevMobUtils getInstance(){
		if(INSTANCE == null){
			INSTANCE = new RevMobUtils();
		}
		return INSTANCE;
	}
	
	public void init(Activity pCtx, String pAdId){
		
		m_ctx = pCtx;
		m_adID = pAdId;
		
		m_revMob = RevMob.startWithListenerForWrapper(pCtx, pAdId, m_adListener);
		m_fullScreen = m_revMob.createFullscreen(pCtx, m_adListener);
	}
	
	public void onResume(){
		RevMob.startWithListenerForWrapper(m_ctx, m_adID, m_adListener);
	}
	
	public void showFullScreen(){
		
		if(m_fullScreen != null){
			m_fullScreen.show();
		}else{
			// Creates a fullscreen on demand when none exists, then shows it at once.
			m_fullScreen = m_revMob.createFullscreen(m_ctx, m_adListener);
			m_fullScreen.show();
		}
		
	}
	
	public void reloadFullScreen(){
		m_fullScreen = null;
		m_fullScreen = m_revMob.createFullscreen(m_ctx, m_adListener);
	}
	
	/**
	 * Shared by the session and by every fullscreen created here, so click and dismiss from any of
	 * them trigger a reload.
	 */
	private RevMobAdsListener m_adListener = new RevMobAdsListener(){

		@Override
		public void onRevMobSessionIsStarted() {
			super.onRevMobSessionIsStarted();
			
			Utils.DEBUG("onRevMobSessionIsStarted");
		}

		@Override
		public void onRevMobSessionNotStarted(String message) {
			super.onRevMobSessionNotStarted(message);
			
			Utils.DEBUG("onRevMobSessionNotStarted " + message);
		}

		@Override
		public void onRevMobAdClicked() {
			super.onRevMobAdClicked();
			
			Utils.DEBUG("onRevMobAdClicked");
			
			reloadFullScreen();
		}

		@Override
		public void onRevMobAdDismissed() {
			super.onRevMobAdDismissed();
			
			Utils.DEBUG("onRevMobAdDismissed");
			
			reloadFullScreen();
		}

		@Override
		public void onRevMobAdDisplayed() {
			super.onRevMobAdDisplayed();
			
			Utils.DEBUG("onRevMobAdDisplayed");
		}

		@Override
		public void onRevMobAdNotReceived(String message) {
			super.onRevMobAdNotReceived(message);
			
			Utils.DEBUG("onRevMobAdNotReceived");
		}

		@Override
		public void onRevMobAdReceived() {
			super.onRevMobAdReceived();
			
			Utils.DEBUG("onRevMobAdReceived");
		}
	};
	
}
