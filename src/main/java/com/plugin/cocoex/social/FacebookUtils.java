/*
 * Wraps the Facebook Android SDK for one activity through a lazily created singleton. Construction
 * initializes the SDK and a single CallbackManager, then registers callbacks for login, link
 * sharing and game requests on it. Those callbacks only fire if the host activity forwards its
 * results through sessionOnActivityResult. Public actions open share, invite or game-request
 * dialogs, or start asynchronous Graph requests for friends and for requests reached through a
 * deep link. Responses to deep-link requests build up in one JSON object stored in default
 * SharedPreferences, which callers read, prune or clear, and callback errors can raise an optional
 * alert.
 */
package com.plugin.cocoex.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.plugin.cocoex.jclass.JHashMap;
import com.plugin.cocoex.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {
	/*
	 * keys
	 */
	private static final String KEY_PROFILE_ID				= "KEY_PROFILE_ID";
	private static final String KEY_PROFILE_NAME			= "KEY_PROFILE_NAME";
	private static final String KEY_PROFILE_TOKEN			= "KEY_PROFILE_TOKEN";
	/**
	 * Single SharedPreferences key that holds every saved request response as one serialized JSON
	 * object keyed by request id.
	 */
	private static final String KEY_RESPONSE_RESULTS		= "KEY_RESPONSE_RESULTS";
	/*
	 * permissions
	 */
	private static final String PERMISSION_PUBLIC_PROFILE	= "public_profile";
	/**
	 * Requested together with public_profile by login().
	 */
	private static final String PERMISSION_USER_FRIENDS		= "user_friends";
	/*
	 * getInstance
	 */
	private static FacebookUtils INSTANCE = null;
	/*
	 * variables
	 */
	//context
	private Activity			m_ctx			= null;
	//sharepreference
	private SharedPreferences.Editor	m_edit	= null;
	/**
	 * m_edit is one editor made from these preferences in the constructor and reused for every
	 * write below.
	 */
	private SharedPreferences 	m_prefs 		= null;	
	//show error alert
	private boolean				m_isEnableAlert = false;
	/**
	 * Shared by the login, share and game request callbacks registered below.
	 */
	private CallbackManager		m_callbackManager	 = null;
	private ShareDialog			m_shareDialog		 = null;
	private GameRequestDialog	m_gameRequestDialog	 = null;
	
	/*
	 * constructor
	 */
	private FacebookUtils(Activity pCtx){
		// Preferences and the editor are set before initFacebook runs; the activity is kept for
		// dialogs, intents and UI-thread posts.
		m_ctx	= pCtx;
		m_prefs	= PreferenceManager.getDefaultSharedPreferences(pCtx);
        m_edit	= m_prefs.edit();
        initFacebook(pCtx);
	}
	
	/*
	 * getInstance
	 */
	public static FacebookUtils getInstance(Activity pCtx){
		// Created on the first call only; later calls ignore pCtx, so the instance stays bound to
		// the first activity.
		if(INSTANCE == null){
			INSTANCE = new FacebookUtils(pCtx);
		}
		return INSTANCE;
	}
		
	/*
	 * private
	 */
	private void initFacebook(Activity pCtx){
		//init sdk
		FacebookSdk.sdkInitialize(pCtx);
		// Must exist before the three register calls below, because each of them passes this
		// manager.
		m_callbackManager = CallbackManager.Factory.create();
		initLoginManager();
		//....init share
		initShareDialog(pCtx);
		//....init game request dialog
		initGameRequestDialog(pCtx);
	}
	
	private void initLoginManager(){
		LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>(){
			// Fetches the signed-in user's id and name with an asynchronous /me request; its
			// callback returns early if the user object is null.
			public void onSuccess(LoginResult loginResult){   
				Utils.DEBUG("success FB login");
				final AccessToken accessToken = loginResult.getAccessToken();
				
		        GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(final JSONObject user, GraphResponse graphResponse) {
						if(user == null){
							return;
						}
						Utils.DEBUG("accessToken received");
						Utils.DEBUG("name " + user.optString("name"));
						Utils.DEBUG("user id " + user.optString("id"));
						//save
						JHashMap userData = new JHashMap();
						userData.getRef().put(KEY_PROFILE_TOKEN, accessToken.getToken());
						userData.getRef().put(KEY_PROFILE_NAME, user.optString("name"));
						userData.getRef().put(KEY_PROFILE_ID, user.optString("id"));
					}
		        }).executeAsync();
			}
			public void onCancel() { }
			// Only errors raise the alert; a cancelled login is silent.
			public void onError(FacebookException exception){
				showErrorAlert();
			}
		});
	}
	

	public void validateProfileData(){
		JHashMap hashmap = new JHashMap();
		if(isLogin()){
			Profile profile = Profile.getCurrentProfile();
			final String token = AccessToken.getCurrentAccessToken().getToken();
			final String name = profile.getName();
			final String userID = profile.getId();
			Utils.DEBUG("token received");
			Utils.DEBUG("name " + name);
	        Utils.DEBUG("userID " + userID);
	        //save
	        hashmap.getRef().put(KEY_PROFILE_TOKEN, token);
	        hashmap.getRef().put(KEY_PROFILE_NAME, name);
	        hashmap.getRef().put(KEY_PROFILE_ID, userID);
		}
	}
	
	/**
	 * Returns an empty map when isLogin() is false; checking it first keeps the current profile
	 * and token non-null for the reads below.
	 */
	public HashMap<String, String> getProfileData(){
		HashMap<String, String> userData = new HashMap<String, String>();
		if(isLogin()){
			Profile profile = Profile.getCurrentProfile();
			final String token = AccessToken.getCurrentAccessToken().getToken();
			final String name = profile.getName();
			final String userID = profile.getId();
			Utils.DEBUG("token received");
			Utils.DEBUG("name " + name);
	        Utils.DEBUG("userID " + userID);
	        //save
	        userData.put(KEY_PROFILE_TOKEN, token);
	        userData.put(KEY_PROFILE_NAME, name);
	        userData.put(KEY_PROFILE_ID, userID);
		}
		return userData;
	}
	
	private void initShareDialog(Activity pCtx){
		m_shareDialog = new ShareDialog(pCtx);
		m_shareDialog.registerCallback(m_callbackManager, new FacebookCallback<Sharer.Result>(){
			public void onSuccess(Sharer.Result result) { }
			public void onCancel() { }
			public void onError(FacebookException error) {
				showErrorAlert();
			}
		});
	}
	
	private void initGameRequestDialog(Activity pCtx){
		m_gameRequestDialog = new GameRequestDialog(pCtx);
		// Game request outcomes are only logged and never raise the alert.
		m_gameRequestDialog.registerCallback(m_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
		    public void onSuccess(GameRequestDialog.Result result) {
		    	Utils.DEBUG("GameRequest Success!");
		    	Utils.DEBUG("GameRequest Request id: " + result.getRequestId());
		    }
		    public void onCancel(){
		    	Utils.DEBUG("GameRequest Canceled");
		    }
		    public void onError(FacebookException error){
		    	Utils.DEBUG(String.format("GameRequest Error: %s", error.toString()));
		    }
		});
	}
	
	/*
	 * public
	 */
	public void login(){
		// Starts the login flow; the outcome reaches the callback in initLoginManager only through
		// sessionOnActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(
				m_ctx, 
				Arrays.asList(PERMISSION_PUBLIC_PROFILE, PERMISSION_USER_FRIENDS));
	}
	
	public boolean isLogin(){
		// Needs both a current token and a cached profile, so a token alone counts as logged out.
		return (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null);
	}
	
	/*
	 * public action
	 */
	public void facebookPost(String pTitle, String pDescription,String pRedirectUrl, String pImageUrl){
		// Nothing happens when the dialog cannot show link content; both URL strings go through
		// Uri.parse as given.
		if(m_shareDialog != null && ShareDialog.canShow(ShareLinkContent.class)){
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle(pTitle)
				.setContentDescription(pDescription)
				.setContentUrl(Uri.parse(pRedirectUrl))
				.setImageUrl(Uri.parse(pImageUrl))
				.build();
			m_shareDialog.show(linkContent);
		}
	}
	
	public void sendInviteViaSDK(String pAppLinkUrl){
		// Uses the static show with the stored activity, and no result callback is registered for
		// it here.
		if(AppInviteDialog.canShow()){
			AppInviteContent content = new AppInviteContent.Builder()
				.setApplinkUrl(pAppLinkUrl)
				.build();
			AppInviteDialog.show(m_ctx, content);
		}
	}
	
	/**
	 * Does nothing when logged out; otherwise the array starts with the current user and one
	 * id/name object per friend is appended when the friends request returns.
	 */
	public void fetchPlayersInfo(){
		/*
		 * add me to the list
		 */
		if(isLogin()){
			final String userID = Profile.getCurrentProfile().getId();
			final String name 	= Profile.getCurrentProfile().getName();
			final JSONArray jsonArr = new JSONArray();
			JSONObject jsonObj  = new JSONObject();
			try {
				jsonObj.put(KEY_PROFILE_ID, userID);
				jsonObj.put(KEY_PROFILE_NAME, name);
				jsonArr.put(jsonObj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			/*
			 * add friends
			 */
			GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback(){
				@Override
				public void onCompleted(JSONArray objects, GraphResponse response) {
					int size = 0;
					if(objects != null){
						Utils.DEBUG("friend objects size " + objects.length());
						size = objects.length();
						if(size > 0){
							for(int i=0; i<size; i++){
								try {
									JSONObject json 	 = objects.getJSONObject(i);
									final String f_userID = json.optString("id");
									final String f_name   = json.optString("name");
									JSONObject jsonObj  = new JSONObject();
									jsonObj.put(KEY_PROFILE_ID, 	f_userID);
									jsonObj.put(KEY_PROFILE_NAME,	f_name);
									jsonArr.put(jsonObj);
								} catch (JSONException e) {
									e.printStackTrace();
									// A bad entry ends the loop, so later friends are skipped;
									// with five friends and a bad third one, the array holds the
									// user plus two friends.
									break;
								}
							}
						}
					}
					// Checked apart from the parsed list; an error only triggers the alert.
					FacebookRequestError error = response.getError();
					if (error != null) {
						//something went wrong
						showErrorAlert();
					}
				}
			}).executeAsync();
		}
	}
	
	/**
	 * friendIds goes to setTo as one recipient string, and the request uses the SEND action with
	 * pObjectID.
	 */
	public void sendObject(String friendIds, String pTitle, String pMessage, String pObjectID){
		if(m_gameRequestDialog != null){
			GameRequestContent content = new GameRequestContent.Builder()
				.setTitle(pTitle)
				.setMessage(pMessage)
				.setTo(friendIds)
				.setActionType(GameRequestContent.ActionType.SEND)
				.setObjectId(pObjectID)
				.build();
			m_gameRequestDialog.show(content);
		}
	}
	
	public void validateDeepLink(){
		// new Handler() binds to the calling thread's Looper, so the caller's thread needs one,
		// such as the UI thread; the check runs 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	checkDeepLink();
            }
        }, 500);
	}
	
	private void checkDeepLink(){
		// Only a logged-in user is handled, since every Graph request below uses the current
		// token.
		if(isLogin()){
			Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(m_ctx, m_ctx.getIntent());
	        if (targetUrl != null) {
	        	Utils.DEBUG("APP LINK = " + targetUrl.toString());
	            String targetStr = targetUrl.toString();
	            
	            // Any URL containing "send" in any letter case qualifies, for example one ending
	            // in /Send?request_ids=1,2.
	            boolean isSendObj = targetStr.toLowerCase().contains("send");
	            
	            if(isSendObj){
	            	String graphRequestIDsForSendingUser = targetUrl.getQueryParameter("request_ids");
	            	if (graphRequestIDsForSendingUser != null){
		            	// A value of "111,222" yields two Graph path requests, one per id.
		            	String[] graphRequestIDsForSendingUsers = graphRequestIDsForSendingUser.split(",");
		            	// Read once before the loop, so each callback adds to this same object and
		            	// each save rewrites the whole set with earlier entries kept.
		            	final JSONObject responseCache = getRawResponseData();
		                for (String requestID : graphRequestIDsForSendingUsers){                    
		                    GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), requestID, new GraphRequest.Callback() {
		                        @Override
		                        public void onCompleted(final GraphResponse response) {
		                        	if(response != null && response.getError() == null){
		                        		// The id is taken from the response body, and the same id
		                        		// is used as the saved key and for the delete.
		                        		String reqID = response.getJSONObject().optString("id");
			                        	//add the response
			                        	saveResponseData(response, reqID, responseCache);
			                        	//after responding to the request, clean data
			                        	deleteRequestByID(reqID);
			                        }else{
			                        	Utils.DEBUG("request respone is null");
			                        }
		                            FacebookRequestError error = response.getError();
									if (error != null) {
										//something went wrong
										showErrorAlert();
									}
		                        }
		                    }).executeAsync();
		                }
	            	}
	            }
        	}
		}
	}

	/**
	 * Deletes the request object on Facebook; a failure logs the message and raises the optional
	 * alert.
	 */
	private void deleteRequestByID(String pReqID){
		GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), pReqID, new GraphRequest.Callback(){
			@Override
			public void onCompleted(GraphResponse response){
				FacebookRequestError error = response.getError();
				if(error == null){
					Utils.DEBUG("Delete request result " + response.getRawResponse());
				}else{
					Utils.DEBUG("Deleting request failed: " + error.getErrorMessage());
					showErrorAlert();
				}
			}
		}).executeAsync();
	}
	
	/*
	 * save
	 */
	private void saveResponseData(GraphResponse response, String pReqID, JSONObject pJson){
		try {
			// put replaces any earlier value for the same id, so a repeated request keeps only its
			// latest raw response.
			pJson.put(pReqID, response.getRawResponse());
			updateResponseData(pJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void updateResponseData(JSONObject toSave){
		m_edit.putString(KEY_RESPONSE_RESULTS, toSave.toString());
		// commit writes synchronously, so the stored JSON is current when this returns.
		m_edit.commit();
	}
	
	/*
	 * Get Data
	 */
	private JSONObject getRawResponseData(){
		// A missing key, or the empty string left by clearResponseData, fails to parse; the
		// exception is caught and an empty object is returned, so callers never get null.
		String response = m_prefs.getString(KEY_RESPONSE_RESULTS, "");
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Returns the stored object serialized, or "{}" when nothing is stored; each value is also
	 * parsed as JSON, and the first one that fails ends the loop with only a printed stack trace.
	 */
	public String getResponseDataString(){
		JSONObject json = getRawResponseData();
		if(json != null){
			try {
				Utils.DEBUG("size of data to retrieve is " + json.length());
				Iterator<String> iter = json.keys();
				while(iter.hasNext()){
					String key  = iter.next();
					String val  = json.optString(key);
					new JSONObject(val);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
	
	/*
	 * Clear and remove data
	 */
	public void removeResponseDataByRequestID(String reqID){
		JSONObject json = getRawResponseData();
		if(json != null){
			// Removing an id that is absent leaves the object unchanged, and it is written back
			// either way.
			json.remove(reqID);
			updateResponseData(json);
		}
	}
	
	public void clearResponseData(){
		// Stores an empty string instead of removing the key; getRawResponseData reads that as an
		// empty object.
		m_edit.putString(KEY_RESPONSE_RESULTS, "");
		m_edit.commit();
	}
	
	/*
	 * set the result from activity onResult
	 */
	public void sessionOnActivityResult(int requestCode, int resultCode, Intent data){
		// Must be called from the activity's onActivityResult, or the login, share and game
		// request callbacks never receive their results.
		if(m_callbackManager != null)
			m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public void enableErrorAlert(boolean isEnableAlert){
		m_isEnableAlert = isEnableAlert;
	}
	
	private void showErrorAlert(){
    	// When disabled, errors are dropped without any message.
    	if(m_isEnableAlert){
    		m_ctx.runOnUiThread(new Runnable() {
                public void run() {
                	// The dialog is skipped if the activity is finishing, but the flag below is
                	// cleared either way.
                	if(!m_ctx.isFinishing()){
	                    String title   = "Something went wrong";
	                    String message = "Please check your connection and try again";
	                    AlertDialog.Builder alert = new AlertDialog.Builder(m_ctx);
	                    alert.setIcon(android.R.drawable.ic_dialog_info);
	                    alert.setTitle(title);
	                    alert.setMessage(message);
	                    alert.setCancelable(true);
	                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	
	                        }
	                    });
	                    alert.show();
                	}
                	m_isEnableAlert = false;
                }
            });
    	}
	}
}
