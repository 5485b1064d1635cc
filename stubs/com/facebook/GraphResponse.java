// Stand-in for the Facebook SDK's GraphResponse (a sign-in service is not rebuilt): a graph object,
// or the error that stood in its place.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
	private final Object m_graphObject;
	private final FacebookRequestError m_error;

	GraphResponse(Object pGraphObject, FacebookRequestError pError) {
		m_graphObject = pGraphObject;
		m_error = pError;
	}

	/**
	 * Null unless the answer is a JSON object.
	 */
	public JSONObject getJSONObject() {
		return m_graphObject instanceof JSONObject ? (JSONObject) m_graphObject : null;
	}

	/**
	 * Null unless the answer is a JSON array.
	 */
	public JSONArray getJSONArray() {
		return m_graphObject instanceof JSONArray ? (JSONArray) m_graphObject : null;
	}

	public String getRawResponse() {
		return m_graphObject == null ? null : m_graphObject.toString();
	}

	public FacebookRequestError getError() {
		return m_error;
	}
}
