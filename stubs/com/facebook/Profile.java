// Stand-in for the Facebook SDK's Profile (a sign-in service is not rebuilt): the current profile
// is the user a successful login result named.
package com.facebook;

public class Profile {
	private static Profile CURRENT = null;

	private final String m_id;
	private final String m_name;

	public Profile(String pId, String pName) {
		m_id = pId;
		m_name = pName;
	}

	public String getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public static Profile getCurrentProfile() {
		return CURRENT;
	}

	public static void setCurrentProfile(Profile pProfile) {
		CURRENT = pProfile;
	}
}
