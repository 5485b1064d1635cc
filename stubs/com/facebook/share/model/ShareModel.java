// Stand-in base for the Facebook SDK's share models (a sign-in service is not rebuilt): a model is
// the fields its builder set, which a dialog hands on as the extras of the activity it starts.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
	public final Bundle params;

	ShareModel(Bundle pParams) {
		params = pParams;
	}
}
