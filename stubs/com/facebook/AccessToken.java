// Stand-in for the Facebook SDK's AccessToken (a sign-in service is not rebuilt): the current
// token is the one a successful login result carried.
package com.facebook;

public class AccessToken {
	private static AccessToken CURRENT = null;

	private final String m_token;

	public AccessToken(String pToken) {
		m_token = pToken;
	}

	public String getToken() {
		return m_token;
	}

	public static AccessToken getCurrentAccessToken() {
		return CURRENT;
	}

	public static void setCurrentAccessToken(AccessToken pToken) {
		CURRENT = pToken;
	}
}
