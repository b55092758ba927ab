/*
 * Stand-in for Google's ads SDK, which no registry reachable here serves; ads are not rebuilt.
 * A plain View that a layout can hold; loadAd shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Empty in this stub, so nothing is requested or drawn, unlike the real AdView, which loads an
	 * ad.
	 */
	public void loadAd(AdRequest adRequest)
	{
	}
}
