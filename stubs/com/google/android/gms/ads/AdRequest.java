/*
 * Stand-in for Google's ads SDK, which no registry reachable here serves; ads are not rebuilt.
 * A request that carries nothing: AdView's loadAd shows no ad for it.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		/**
		 * The device id is ignored in this stub; the real Builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceId)
		{
			return(this);
		}
		
		public AdRequest build()
		{
			return(new AdRequest());
		}
	}
}
