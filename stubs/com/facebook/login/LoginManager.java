// Stand-in for the Facebook SDK's LoginManager (a sign-in service is not rebuilt): login starts the
// login activity for a result; an OK result that holds a token, user id and name makes them the
// current AccessToken and Profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 0xFACE;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_NAME = "name";

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager pManager, FacebookCallback<LoginResult> pCallback) {
		pManager.register(REQUEST_CODE, new CallbackManager.Request<LoginResult>(pCallback) {
			@Override
			protected LoginResult result(Intent data) {
				String token = data.getStringExtra(EXTRA_TOKEN);
				String userId = data.getStringExtra(EXTRA_USER_ID);
				String name = data.getStringExtra(EXTRA_NAME);
				if (token == null || userId == null || name == null) {
					return null;
				}
				AccessToken.setCurrentAccessToken(new AccessToken(token));
				Profile.setCurrentProfile(new Profile(userId, name));
				return new LoginResult(AccessToken.getCurrentAccessToken());
			}
		});
	}

	public void logInWithReadPermissions(Activity pActivity, Collection<String> pPermissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(pPermissions));
		// Starts the activity for ACTION_LOGIN rather than the SDK's own login screen; whatever
		// answers it must return the token, user id and name extras.
		pActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
