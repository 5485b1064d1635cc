/*
 * Holds one string-to-string map and returns that same map, not a copy.
 */
package com.plugin.cocoex.jclass;

import java.util.HashMap;

public class JHashMap {
	private HashMap<String, String> m_hashMap = new HashMap<String, String>();
	
	public HashMap<String, String> getRef(){
		return m_hashMap;
	}
}
