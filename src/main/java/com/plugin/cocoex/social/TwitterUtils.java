/*
 * Keeps one Twitter client for the process behind getInstance. initialize must run before anything
 * else, because every other method uses the client and preferences it sets. login fetches a
 * request token on a worker thread, then shows the authorisation page on the UI thread. The
 * redirect is caught there, and its verifier is swapped for an access token on another worker,
 * which saves it. Failures at every step are only logged, so callers are never told whether
 * anything worked.
 */
package com.plugin.cocoex.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.plugin.cocoex.R;
import com.plugin.cocoex.utils.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter through twitter4j. Login authorises in a WebView dialog and keeps the access token in
 * the shared preferences; network work runs off the UI thread.
 */
public class TwitterUtils {
	/**
	 * The token and its secret are written and removed together, so initialize finds both or
	 * neither.
	 */
	private static final String KEY_TOKEN			= "KEY_TWITTER_TOKEN";
	private static final String KEY_TOKEN_SECRET	= "KEY_TWITTER_TOKEN_SECRET";
	/**
	 * Twitter redirects here after authorisation, with the verifier in the query.
	 */
	private static final String CALLBACK_URL		= "cocoex-twitter://callback";

	private static TwitterUtils INSTANCE = null;

	private Activity			m_ctx		= null;
	private SharedPreferences	m_prefs		= null;
	private Twitter				m_twitter	= null;

	/**
	 * The instance is created on first use, and the same object serves every later caller.
	 */
	public static TwitterUtils getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TwitterUtils();
		}
		return INSTANCE;
	}

	/**
	 * Sets the app's consumer key and secret, and the saved access token if there is one.
	 */
	public void initialize(Activity pCtx) {
		m_ctx = pCtx;
		m_prefs = PreferenceManager.getDefaultSharedPreferences(pCtx);
		m_twitter = new TwitterFactory().getInstance();
		m_twitter.setOAuthConsumer(pCtx.getString(R.string.twitter_consumer_key),
				pCtx.getString(R.string.twitter_consumer_secret));
		String token = m_prefs.getString(KEY_TOKEN, null);
		// With no saved token, the client holds only the consumer credentials until a login
		// completes.
		if (token != null) {
			m_twitter.setOAuthAccessToken(new AccessToken(token, m_prefs.getString(KEY_TOKEN_SECRET, null)));
		}
	}

	public void login() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// This is a network call, so it runs off the UI thread. The dialog has to be
					// built on the UI thread, hence runOnUiThread.
					final RequestToken requestToken = m_twitter.getOAuthRequestToken(CALLBACK_URL);
					m_ctx.runOnUiThread(new Runnable() {
						public void run() {
							showAuthorization(requestToken);
						}
					});
				} catch (Exception e) {
					Utils.DEBUG("Twitter login error: " + e);
				}
			}
		}).start();
	}

	private void showAuthorization(final RequestToken requestToken) {
		final Dialog dialog = new Dialog(m_ctx);
		WebView webView = new WebView(m_ctx);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load Twitter's own pages itself. Only the
				// redirect is taken over.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				// getQueryParameter returns null if the redirect carries no verifier.
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				new Thread(new Runnable() {
					public void run() {
						try {
							AccessToken accessToken = m_twitter.getOAuthAccessToken(requestToken, verifier);
							// commit writes synchronously, which is acceptable here because this
							// code runs on the worker thread.
							m_prefs.edit().putString(KEY_TOKEN, accessToken.getToken())
									.putString(KEY_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
						} catch (Exception e) {
							Utils.DEBUG("Twitter access token error: " + e);
						}
					}
				}).start();
				// Returning true stops the WebView from loading the custom-scheme redirect.
				return true;
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(requestToken.getAuthorizationURL());
		dialog.show();
	}

	public void logout() {
		// The client's token is cleared as well as the saved one, so later calls no longer act for
		// the previous account.
		m_twitter.setOAuthAccessToken(null);
		m_prefs.edit().remove(KEY_TOKEN).remove(KEY_TOKEN_SECRET).commit();
	}

	public void sendTweet(final String pMessage) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Every failure here, including calling before any login, is only logged.
					m_twitter.updateStatus(pMessage);
				} catch (Exception e) {
					Utils.DEBUG("Twitter tweet error: " + e);
				}
			}
		}).start();
	}
}
