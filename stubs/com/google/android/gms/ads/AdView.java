/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not served here). It shows an empty
 * banner strip and loads no ads, so the screens that hold it can run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
