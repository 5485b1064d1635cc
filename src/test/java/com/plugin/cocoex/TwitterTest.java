/*
 * Runs CocoEx's Twitter login, tweet and logout under Robolectric against an HttpServer in this
 * JVM. A static block starts the server with canned OAuth and status replies and points
 * twitter4j's system properties at it. Each handler that answer adds records what its path
 * received in RECEIVED, and waitFor runs queued main-looper tasks while polling for a path to
 * appear. The single test gets the request token, completes the authorize step by handing the
 * callback URL to the login dialog's WebViewClient, and checks that the verifier reaches the
 * access-token call. It then tweets with the stored access token and logs out.
 */
package com.plugin.cocoex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Twitter init, login, logout and tweet against a stand-in server on 127.0.0.1, which twitter4j
 * is pointed at through its system properties. They are read once, when twitter4j is first used,
 * so no other test uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	/** What reached the server: each path's last request body and Authorization header. */
	private static final Map<String, String> RECEIVED = new ConcurrentHashMap<String, String>();

	static {
		try {
			// Port 0 lets the system choose a free port, which getAddress reports once the server
			// is bound; a backlog of 0 uses the default.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			answer(server, "/oauth/request_token", "oauth_token=request&oauth_token_secret=rs&oauth_callback_confirmed=true");
			answer(server, "/oauth/access_token", "oauth_token=access&oauth_token_secret=as&user_id=1&screen_name=ann");
			answer(server, "/1.1/statuses/update.json", "{\"id\":1,\"text\":\"sent\"}");
			server.start();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
			// No handler serves this path; the test only checks that the WebView was asked to load
			// it.
			System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
			// The trailing slash makes twitter4j's relative paths, such as statuses/update.json,
			// resolve under /1.1/.
			System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		} catch (IOException e) {
			// A failed bind aborts class initialisation, so every test in the class fails.
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpServer server, final String path, final String body) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				// Stores the form-decoded body, a space, then the Authorization header ("null" if
				// absent), so one string can be checked for both the body's start and the OAuth
				// header; a later request to the same path overwrites it.
				RECEIVED.put(path, URLDecoder.decode(request, "UTF-8") + " " + exchange.getRequestHeaders().getFirst("Authorization"));
				// The content length is body.length(), a char count, which equals the byte count
				// only because every canned reply is ASCII.
				exchange.sendResponseHeaders(200, body.length());
				OutputStream out = exchange.getResponseBody();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
		});
	}

	/**
	 * Polls at most 1000 times, 10 ms apart (about ten seconds), running queued main-looper tasks
	 * each time so callbacks posted to the main thread can run; returns whether the path was hit.
	 */
	private static boolean waitFor(String path) throws InterruptedException {
		for (int i = 0; i < 1000 && !RECEIVED.containsKey(path); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return RECEIVED.containsKey(path);
	}

	@Test
	public void loginAuthorizesInWebViewThenTweetsWithTheAccessToken() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		CocoEx coco = new CocoEx(activity);
		coco.initTwitter(activity);
		coco.twitterLogin();
		assertTrue(waitFor("/oauth/request_token"));
		// Unlike waitFor, this loop has no limit and spins until a dialog has been shown.
		while (ShadowDialog.getLatestDialog() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The WebView is taken as the first child of the dialog's content view.
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/oauth/authorize?oauth_token=request"));

		// Handing the callback URL to the client imitates the redirect after authorisation; the
		// client must claim it by returning true and dismiss the dialog.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"cocoex-twitter://callback?oauth_token=request&oauth_verifier=v42"));
		assertFalse(dialog.isShowing());
		assertTrue(waitFor("/oauth/access_token"));
		// The decoded body must begin with the verifier from the callback URL, followed by the
		// space that answer inserts.
		assertTrue(RECEIVED.get("/oauth/access_token").startsWith("oauth_verifier=v42 "));
		// The access-token request arriving does not mean its reply is stored yet, so this polls
		// until the token key appears.
		while (!prefs.contains("KEY_TWITTER_TOKEN")) {
			Thread.sleep(10);
		}

		coco.sendTweet("I coloured a page");
		assertTrue(waitFor("/1.1/statuses/update.json"));
		String tweet = RECEIVED.get("/1.1/statuses/update.json");
		assertTrue(tweet.startsWith("status=I coloured a page"));
		// The OAuth header must carry the access token from the access-token reply, not the
		// request token.
		assertTrue(tweet.contains("oauth_token=\"access\""));

		coco.twitterLogout();
		// Nothing is waited for here, so logout must remove the key before it returns.
		assertFalse(prefs.contains("KEY_TWITTER_TOKEN"));
	}
}
