/*
 * Gathers an app's ad, social and dialog helpers behind one object tied to a single activity. The
 * constructor registers itself as the shared instance, reads the default preferences, fetches the
 * AdMob, RevMob and Vungle helper singletons and passes itself and the activity to CocoExJNI.init.
 * Ad calls forward directly to those helpers. The Facebook and Twitter helpers exist only after
 * initFacebook or initTwitter, and every wrapper for them checks for null first. The remaining
 * methods build alert, share, rate and privacy dialogs on the stored activity, and showPrivacy
 * consults a stored preference and a static counter before showing anything.
 */
package com.plugin.cocoex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdView;
import com.plugin.cocoex.ads.AdmobUtils;
import com.plugin.cocoex.ads.RevMobUtils;
import com.plugin.cocoex.ads.VungleUtils;
import com.plugin.cocoex.social.FacebookUtils;
import com.plugin.cocoex.social.TwitterUtils;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

public class CocoEx {
	
	// default data//
	private static final String KEY_PRIVACY = "KEY_PRIVACY";
	//=================//
	private static int ctr = 0;
	/**
	 * Holds the most recently constructed object; volatile makes a write from one thread visible
	 * to readers on other threads.
	 */
	private static volatile CocoEx INSTANCE = null;
	
	/**
	 * The activity used for every dialog, intent launch and system service lookup in this class.
	 */
	private Activity m_ctx = null;
	/**
	 * Set only inside the privacy checkbox listener, where each change takes a fresh editor.
	 */
	private SharedPreferences.Editor m_edit = null;
	private SharedPreferences m_prefs = null;
	
	// Social Media
	private FacebookUtils m_facebook = null;
	private TwitterUtils m_twitter = null;
	
	// Ads
	private AdmobUtils m_admob = null;
	/**
	 * Ad helpers are fetched at construction, whereas the social helpers stay null until their
	 * init methods run.
	 */
	private RevMobUtils m_revMob = null;
	private VungleUtils m_vungle = null;
	
	public CocoEx(Activity pCtx) {
		m_ctx = pCtx;
		// Assigned here rather than only in getInstance, so constructing directly also replaces
		// the shared instance that later getInstance calls return.
		INSTANCE = this;
		m_prefs = PreferenceManager.getDefaultSharedPreferences(pCtx);
		m_admob = AdmobUtils.getInstance();		
		m_revMob = RevMobUtils.getInstance();
		m_vungle = VungleUtils.getInstance();
		// Called last, so the JNI side receives an object whose preferences and ad helpers are
		// already set.
		CocoExJNI.init(this , pCtx);
	}
	
	/**
	 * The activity is used only when no instance exists yet; later calls return the existing
	 * object even if given a different activity.
	 */
	public static CocoEx getInstance(Activity pCtx) {
		if (INSTANCE == null) {
			INSTANCE = new CocoEx(pCtx);
		}
		return INSTANCE;
	}
	

	
	//==============Admob==================
	public void initAdMobBanner(Activity pCtx ,  String pAdmobId ,  boolean isAlignTop ,  boolean isDebug) {
		// AdMob methods forward straight to the helper with no null checks or state of their own.
		m_admob.initBanner(pCtx, pAdmobId, isAlignTop, isDebug);
	}
	
	public void initAdMobBanner(Activity pCtx ,  String pAdmobId ,  boolean isAlignTop , boolean isDebug , int heightOffset) {
		m_admob.initBanner(pCtx, pAdmobId, isAlignTop, isDebug , heightOffset);
	}
	
	public void showAdmobBanner(boolean isShow) {
		m_admob.showBannerAd(isShow);
	}
	
	public AdView getAdMobBanner() {
		return m_admob.getBannerAdView();
	}
	
	public void initAdmobInitInterstitial(Activity pCtx ,  String pAdmobId ,  boolean isDebug) {
		m_admob.initInterstitial(pCtx, pAdmobId, isDebug);
	}
	
	public void showAdmobInterstitialAd() {
		m_admob.showInterstitialAd();
	}
	
	public boolean isAdmobInterstitialReady() {
		return m_admob.isInterstitialReady();
	}
	//======================================
	
	// ===================RevMob==========================
	public void initRevMob(Activity pCtx , String pAddId) {
		m_revMob.init(pCtx, pAddId);
	}
	
	public void showRevMobFullScreen() {
		m_revMob.showFullScreen();
	}
	
	public void onResumeRevMob() {
		m_revMob.onResume();
	}
	// =====================================================
	
	// ===================Vungle============================
	public void initVungle(Activity pCtx , String pAppID) {
		m_vungle.init(pCtx, pAppID); 
	}
	
	public VunglePub getVungle() {
		return m_vungle.getVungle();
	}
	
	public void showVungleAd () {
		m_vungle.showAd();
	}
	
	public boolean isVungleAdReady () {
		return m_vungle.isAdReady();
	}
	// ======================================================
	
	
	//==============Facebook===============
	public void initFacebook(Activity pCtx) {
		// Until this runs, the fb methods below do nothing, and the ones that return a value give
		// false or null.
		m_facebook = FacebookUtils.getInstance(pCtx);
	}
	
	public void validateDeepLink() {
		if (m_facebook != null) {
			m_facebook.validateDeepLink();
		}
	}
	
	public void fbSessionOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_facebook != null) {
			m_facebook.sessionOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void fbLogin() {
		if (m_facebook != null) {
			m_facebook.login();
		}
	}
	
	public boolean fbIsLogin() {
		// Reports not logged in, rather than throwing, when Facebook was never initialized.
		return m_facebook == null ? false : m_facebook.isLogin();
	}
	
	public void fbValidateProfileData () {
		if (m_facebook != null) {
			m_facebook.validateProfileData();
		}
	}
	
	public HashMap<String, String> fbGetProfileData () {
		return m_facebook == null ? null : m_facebook.getProfileData();
	}
	
	
	public void fbPost(String pTitle, String pDescription, String pRedirectUrl, String pImageUrl) {
		if (m_facebook != null) {
			m_facebook.facebookPost(pTitle, pDescription, pRedirectUrl, pImageUrl);
		}
	}
	
	public void fbSendInviteViaSDK (String pAppLinkUrl) {
		if (m_facebook != null) {
			m_facebook.sendInviteViaSDK(pAppLinkUrl);
		}
	}
	
	public void fbFetchPlayersInfo () {
		if (m_facebook != null) {
			m_facebook.fetchPlayersInfo();
		}
	}
	
	public void fbSendObject (String friendIds, String pTitle, String pMessage, String pObjectID) {
		if (m_facebook != null) {
			m_facebook.sendObject(friendIds, pTitle, pMessage, pObjectID);
		}
	}
	
	public String fbGetResponseDataString() {
		return m_facebook == null ? null : m_facebook.getResponseDataString();
	}
	
	public void fbRemoveResponseDataByRequestID (String reqID) {
		if (m_facebook != null) {
			m_facebook.removeResponseDataByRequestID(reqID);
		}
	}
	
	public void fbClearResponseData() {
		if (m_facebook != null) {
			m_facebook.clearResponseData();
		}
	}
	
	public void fbEnableErrorAlert(boolean isEnableAlert) {
		if (m_facebook != null) {
			m_facebook.enableErrorAlert(isEnableAlert);
		}
	}
	//==========End Facebook============
	
	
	//===========Twitter================
	public void initTwitter(Activity pCtx) {
		m_twitter = TwitterUtils.getInstance();
		// Unlike Facebook, Twitter needs a separate initialize call with the activity on the
		// fetched singleton.
		m_twitter.initialize(pCtx);
	}
	
	public void twitterLogin() {
		if (m_twitter != null) {
			m_twitter.login();
		}
	}
	
	public void twitterLogout() {
		if (m_twitter != null) {
			m_twitter.logout();
		}
	}
	
	public void sendTweet(String pMessage) {
		if (m_twitter != null) {
			m_twitter.sendTweet(pMessage);
		}
	}
	
	//=====================================
	
	
	//==================share dialog=================
	public void shareDialog(final String appName , final String longUrl) {		
		// Subject and body are final so the click listener can capture them; the body ends with
		// the given link.
		final String subject = "The Android app, "+ appName+", has been recommended for you";
		final String msg = "I've been using the app " + appName  + " and I think you might like it. Check it out!! " + longUrl;
		
		new AlertDialog.Builder(m_ctx).setTitle("SHARE")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				 	// ACTION_SEND with text/plain, wrapped in a chooser, lets the user pick any
				 	// app that accepts plain text instead of a default one.
				 	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					shareIntent.setType("text/plain");	
					m_ctx.startActivity(Intent.createChooser(shareIntent, "Share using"));	
				}
			}).setNegativeButton("Cancel", null).show();		
	}
	//================================================
	
	//================rate me=========================
	public void showRateMe(final String appUrl) {
		AlertDialog.Builder alert = new AlertDialog.Builder(m_ctx)
		.setTitle("Rate this app")
		.setMessage("Give 5 stars and +1 to support the developer... Thanks!!")
		.setCancelable(true)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
		    		Intent intent = new Intent(Intent.ACTION_VIEW);
		    		// The URL is opened with ACTION_VIEW, so the activity that handles that URI
		    		// receives it; if none exists, startActivity throws ActivityNotFoundException.
		    		intent.setData(Uri.parse(appUrl));
		    		m_ctx.startActivity(intent);	
			}
		});		
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		alert.show();
	}

	// exit alert //
	public void showExitAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_ctx);
        builder.setTitle("Do you want to exit this app?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Kills the app's own process outright, so activities get no lifecycle callbacks
				// and unsaved state is lost.
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		});
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
        builder.create().show();
	}
	// ===========================================
	
	
	public void showErrorAlert(final String message , final String appName) {
		// Skipped while the activity is finishing; the dialog cannot be cancelled, and Ok finishes
		// the activity.
		if (!m_ctx.isFinishing()) {
			// show alert
			AlertDialog.Builder alert = new AlertDialog.Builder(m_ctx);
	    		
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle(appName);
			alert.setMessage(message);
			alert.setCancelable(false);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					m_ctx.finish();
				}
			});		
			alert.show();
	    }
	}
	
	public void showAlert(final String title , final String message) {
		 // show alert
		 if (!m_ctx.isFinishing()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(m_ctx);
	    		
			alert.setIcon(android.R.drawable.ic_dialog_info);
			alert.setTitle(title);
			alert.setMessage(message);
			// Cancelable with a no-op Ok button, so both Ok and back simply close it.
			alert.setCancelable(true);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});		
			alert.show();
	    }
	}
	
	public String getDeviceId() {
		String retVal = null;
		// Above Froyo the serial is tried first with the telephony id as fallback; on Froyo and
		// earlier the order is reversed. Either path returns null when both sources are null.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            String deviceId=android.os.Build.SERIAL;
            if(deviceId!=null){
                retVal=deviceId;    				
            } 
            else
            {
                // TELEPHONY_SERVICE is the static Context constant, reached here through the
                // instance.
                retVal=((TelephonyManager)m_ctx.getSystemService(m_ctx.TELEPHONY_SERVICE)).getDeviceId();
            }
        }
		else
        {
			String deviceId=((TelephonyManager)m_ctx.getSystemService(m_ctx.TELEPHONY_SERVICE)).getDeviceId();
            if(deviceId!=null){
            	retVal=deviceId;    				
            } else
            {
            	retVal=android.os.Build.SERIAL;
            }
        			
        }
		
		return retVal;
	}
	
	public String getPackageName () {
		return m_ctx.getPackageName();
	}
	
	public void showPrivacy() {
	    // ctr is static, so across all instances the rest runs only on the first call in the
	    // process; later calls return at once even if that first call showed nothing.
	    if (ctr == 0) {
	    	ctr++;
	        // KEY_PRIVACY is true only after the user ticked the checkbox in an earlier showing,
	        // so the false default shows the policy on first run.
	        boolean isShown = m_prefs.getBoolean(KEY_PRIVACY , false);
	        if (!isShown) {
	        	final Dialog dialog = new Dialog(m_ctx);
		        dialog.setContentView(R.layout.dialog_privacy);
		        dialog.setTitle("Privacy Policy");
		        dialog.setCancelable(true);
		        // The dialog is shown before its views are filled; findViewById still works
		        // because setContentView has already inflated the layout.
		        dialog.show();
		        
		        WebView txtPolicy = (WebView) dialog.findViewById(R.id.txtPolicy);
		        
		        // The string resource holds HTML, which the WebView renders with its tags.
		        String policy = m_ctx.getString(R.string.privacy_policy);
			 
		        // A null base URL with text/html makes the WebView render the resource's markup as
		        // a standalone page, decoded as utf-8.
		        txtPolicy.loadDataWithBaseURL(null, policy, "text/html", "utf-8",
					    null);
		        
		        CheckBox chkShow = (CheckBox) dialog.findViewById(R.id.chkShow);
		        chkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Each toggle writes the current state, so unticking again brings the
						// policy back on a later launch; commit writes synchronously before
						// returning.
						m_edit = m_prefs.edit();
						m_edit.putBoolean(KEY_PRIVACY , isChecked);
						m_edit.commit();
					}
				});
		        
		        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		        btnOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
	        }
	    }
	}
}
