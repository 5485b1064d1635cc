/*
 * Wraps the Google Mobile Ads banner and interstitial views behind one lazily created instance.
 * initBanner builds a fresh banner, removing and destroying any earlier one, starts its load, adds
 * it over the Activity content and leaves it hidden until showBannerAd(true) is called.
 * initInterstitial stores the debug flag, attaches a listener and starts the first load. Each time
 * an interstitial closes, the listener loads the next one, so isInterstitialReady can turn true
 * again. Both flows add a fixed test device to the request when their debug flag is set.
 */
package com.plugin.cocoex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plugin.cocoex.utils.Utils;

public class AdmobUtils extends AdListener  {

	/**
	 * Created on the first getInstance call; nothing here resets it.
	 */
	private static AdmobUtils INSTANCE = null;
	
	private AdView				m_bannerView = null;
	private InterstitialAd		m_interstitialView = null;
	/**
	 * Kept from initInterstitial so that each reload after a close builds the request the same
	 * way.
	 */
	private boolean				isInterstitialDebug = false;
	
	public static AdmobUtils getInstance(){
		if(INSTANCE == null){
			INSTANCE = new AdmobUtils();
		}
		return INSTANCE;
	}
	
	public void initBanner(Activity pCtx, String pAdmobId, boolean isAlignTop,
			boolean isDebug){
		
		try{
		
			float adScale = pCtx.getResources().getDisplayMetrics().density;
			float height = pCtx.getResources().getDisplayMetrics().heightPixels;
			// Converts 50 dp to pixels; adding 0.5 before the int cast rounds to the nearest
			// pixel. With density 2.0 and heightPixels 1920, adHeight is 100.5, giving 100 when
			// aligned to the top and (int)(3840 - 100.5) = 3739 otherwise.
			float adHeight = 50 * adScale + 0.5f;
			
			int heightParams = (int)adHeight;
			
			if(isAlignTop == false){
				heightParams = (int)(height * 2 - adHeight);
			}
			
			RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, heightParams);

			// Must run before m_bannerView is reassigned, or the previous banner would stay
			// attached with no field referring to it.
			removeBanner();
			m_bannerView = new AdView(pCtx);
			m_bannerView.setAdUnitId(pAdmobId);
			m_bannerView.setAdSize(AdSize.BANNER);
			m_bannerView.refreshDrawableState();
			m_bannerView.setBackgroundColor(Color.TRANSPARENT);

			AdRequest.Builder request = new AdRequest.Builder();
			if (isDebug) {
				request.addTestDevice("9C7803E5CB4C24E0503DFF9BA07B77AD");
			}

			m_bannerView.loadAd(request.build());
			m_bannerView.setAdListener(m_bannerAdListener);
			pCtx.addContentView(m_bannerView, adLayout);
			// The banner starts GONE, and callers reveal it with showBannerAd(true).
			showBannerAd(false);
			
		}catch(Exception e){
			Utils.DEBUG("error: " + e);
		}
		
	}
	
	/**
	 * Same steps as the overload above, except the height is heightOffset dp instead of 50; for
	 * example, heightOffset 90 at density 1.5 gives 135.5, so 135 pixels.
	 */
	public void initBanner(Activity pCtx, String pAdmobId, boolean isAlignTop,
			boolean isDebug, int heightOffset){
		
		try{
		
			float adScale = pCtx.getResources().getDisplayMetrics().density;
			float height = pCtx.getResources().getDisplayMetrics().heightPixels;
			float adHeight = heightOffset * adScale + 0.5f;
			
			int heightParams = (int)adHeight;
			
			if(isAlignTop == false){
				heightParams = (int)(height * 2 - adHeight);
			}
			
			RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, heightParams);

			removeBanner();
			m_bannerView = new AdView(pCtx);
			m_bannerView.setAdUnitId(pAdmobId);
			m_bannerView.setAdSize(AdSize.BANNER);
			m_bannerView.refreshDrawableState();
			m_bannerView.setBackgroundColor(Color.TRANSPARENT);

			AdRequest.Builder request = new AdRequest.Builder();
			if (isDebug) {
				request.addTestDevice("9C7803E5CB4C24E0503DFF9BA07B77AD");
			}

			m_bannerView.loadAd(request.build());
			m_bannerView.setAdListener(m_bannerAdListener);
			pCtx.addContentView(m_bannerView, adLayout);
			showBannerAd(false);
			
		}catch(Exception e){
			Utils.DEBUG("error: " + e);
		}
		
	}
	
	/**
	 * Takes an earlier banner out of its parent and destroys it, so a new init replaces it.
	 */
	private void removeBanner(){
		if(m_bannerView != null){
			((ViewGroup)m_bannerView.getParent()).removeView(m_bannerView);
			m_bannerView.destroy();
		}
	}
	
	public AdView getBannerAdView(){
		return m_bannerView;
	}
	
	public void showBannerAd(boolean isShow){
		
		if(m_bannerView == null){
			Utils.DEBUG("Admob Banner is not initialized");
		}else{
			if(isShow){
				m_bannerView.setVisibility(View.VISIBLE);
			}else{
				// GONE also frees the banner's layout space, unlike INVISIBLE.
				m_bannerView.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Every callback here only calls the AdListener default.
	 */
	AdListener m_bannerAdListener = new AdListener(){

		@Override
		public void onAdClosed() {
			super.onAdClosed();

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);

		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();

		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();

		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}
	};
		
	public void initInterstitial(Activity pCtx, String pAdmobId, boolean isDebug){
		
		isInterstitialDebug = isDebug;
		
		m_interstitialView = new InterstitialAd(pCtx);
		m_interstitialView.setAdUnitId(pAdmobId);
		m_interstitialView.setAdListener(m_interstitialListener);
		// Starts the first load so an ad may be ready before showInterstitialAd is called.
		requestNewInterstitial();
		
	}
	
	private void requestNewInterstitial(){
		AdRequest.Builder request = new AdRequest.Builder();
		if(isInterstitialDebug){
			request.addTestDevice("9C7803E5CB4C24E0503DFF9BA07B77AD");
		}
			
		m_interstitialView.loadAd(request.build());
		
	}
	
	public void showInterstitialAd(){
		
		if(m_interstitialView == null){
			Utils.DEBUG("Admob Interstitial is not initialized");
		}else{
			// If no ad has loaded yet the call does nothing, and it starts no load of its own.
			if(isInterstitialReady()){
				m_interstitialView.show();
			}
		}
		
	}
	
	AdListener m_interstitialListener = new AdListener(){

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			// Starts loading the next interstitial so that a later showInterstitialAd has one
			// ready.
			requestNewInterstitial();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);

		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();

		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();

		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}
	};
	
	/**
	 * Throws NullPointerException if initInterstitial has not run, whereas showInterstitialAd
	 * checks for null first.
	 */
	public boolean isInterstitialReady(){
		return m_interstitialView.isLoaded();
	}

	
}
