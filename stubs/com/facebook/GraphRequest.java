// Stand-in for the Facebook SDK's GraphRequest (a sign-in service is not rebuilt): requests are
// answered on the main looper from an in-memory graph that only putGraphObject fills. "me" is the
// current Profile; a delete removes the object; a path that isn't there answers with an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private static final HashMap<String, Object> GRAPH = new HashMap<String, Object>();

	private final String m_path;
	private final boolean m_isDelete;
	private final Callback m_callback;

	private GraphRequest(String pPath, boolean pIsDelete, Callback pCallback) {
		m_path = pPath;
		m_isDelete = pIsDelete;
		m_callback = pCallback;
	}

	/**
	 * Puts a JSONObject or JSONArray at a path ("me/friends", or an object's id).
	 */
	public static void putGraphObject(String pPath, Object pObject) {
		GRAPH.put(pPath, pObject);
	}

	/**
	 * The token is ignored here; the SDK sends it with the request.
	 */
	public static GraphRequest newMeRequest(AccessToken pToken, final GraphJSONObjectCallback pCallback) {
		return new GraphRequest("me", false, new Callback() {
			public void onCompleted(GraphResponse response) {
				pCallback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken pToken, final GraphJSONArrayCallback pCallback) {
		return new GraphRequest("me/friends", false, new Callback() {
			public void onCompleted(GraphResponse response) {
				pCallback.onCompleted(response.getJSONArray(), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken pToken, String pPath, Callback pCallback) {
		return new GraphRequest(pPath, false, pCallback);
	}

	public static GraphRequest newDeleteObjectRequest(AccessToken pToken, String pId, Callback pCallback) {
		return new GraphRequest(pId, true, pCallback);
	}

	/**
	 * Answers from the in-memory map on the main looper, with no network call, unlike the SDK's
	 * HTTP request.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				m_callback.onCompleted(execute());
			}
		});
	}

	private GraphResponse execute() {
		Object object = GRAPH.get(m_path);
		try {
			Profile profile = Profile.getCurrentProfile();
			if ("me".equals(m_path) && profile != null) {
				object = new JSONObject().put("id", profile.getId()).put("name", profile.getName());
			}
			if (object == null) {
				return new GraphResponse(null, new FacebookRequestError("Unknown path: " + m_path));
			}
			if (m_isDelete) {
				GRAPH.remove(m_path);
				object = new JSONObject().put("success", true);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
		}
		return new GraphResponse(object, null);
	}
}
