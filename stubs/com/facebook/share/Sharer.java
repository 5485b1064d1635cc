// Stand-in for the Facebook SDK's Sharer (a sign-in service is not rebuilt): the result of a share.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
