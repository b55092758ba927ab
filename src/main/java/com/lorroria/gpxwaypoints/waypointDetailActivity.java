/*
 * Shows one waypoint that arrives as a serialized intent extra. Its fields go into text views, and
 * a static map image of its position is downloaded in the background. Two buttons hand the point
 * to a map app or to navigation. The map button uses the pref_gMapsOnly setting to choose between
 * the Google Maps web link and a geo URI. A banner ad is requested at the end of onCreate.
 */
package com.lorroria.gpxwaypoints;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorroria.gpxwaypointreaderfree.R;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class waypointDetailActivity extends Activity
{
	SharedPreferences sharedPref;
	Waypoint detailPoint;
	TextView nameView;
	TextView latView;
	TextView longView;
	TextView descView;
	String staticMapURL;
	Button mapButton;
	Button navButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.waypointdetaillayout);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		nameView = (TextView) findViewById(R.id.textViewName);
		latView = (TextView) findViewById(R.id.textViewLat);
		longView = (TextView) findViewById(R.id.TextViewLong);
		descView = (TextView) findViewById(R.id.textViewDesc);
		mapButton = (Button) findViewById(R.id.mapButton);
		navButton = (Button) findViewById(R.id.navButton);
		// detailPoint is declared final here so the click listeners can capture it. It shadows the
		// field of the same name, which stays null.
		final Waypoint detailPoint= (Waypoint) getIntent().getSerializableExtra("com.lorroria.gpxwaypoints.serializedWaypoint");
		
		nameView.setText(detailPoint.name);
		latView.setText("Lat:  "+detailPoint.latitude);
		longView.setText("Long: "+detailPoint.longitude);
		descView.setText("Description:\n"+detailPoint.description);
		
		
		ImageView mapsView = (ImageView)findViewById(R.id.imageView1);
		// The image view is hidden while the URL is built and shown again once the download task
		// starts. The bitmap itself appears only when the task finishes.
		mapsView.setVisibility(View.GONE);

		try
		{
			staticMapURL= "http://maps.googleapis.com/maps/api/staticmap?center="+detailPoint.latitude+","+detailPoint.longitude+
					"&zoom=13&size=400x200&markers=color:red|label:"+detailPoint.name+"|"+detailPoint.latitude+","+detailPoint.longitude+
					"&sensor=false";
			
			// Re-encode the URL so characters like '|' and spaces in the name are escaped
			URL url = new URL(staticMapURL);
			// The multi-argument URI constructor quotes characters that are illegal in each part:
			// a name 'Camp Site' becomes 'Camp%20Site', and '|' becomes '%7C'.
			URI uri = new URI( url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			staticMapURL = uri.toURL().toString();
				
		} 
		catch (Exception e)
		{
			// If encoding fails, staticMapURL keeps the raw string built above and is still handed
			// to the download.
			e.printStackTrace();
		}
		
		new DownloadImageTask(mapsView).execute(staticMapURL);
		mapsView.setVisibility(View.VISIBLE);
		
		mapButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The setting defaults to true, so the Google Maps link is used until the setting
				// is turned off.
				boolean gMapsPref = sharedPref.getBoolean("pref_gMapsOnly", true);
				if(gMapsPref)
					startActivity(detailPoint.toGMapsIntent());
				else if(!gMapsPref)
					startActivity( detailPoint.toGeoIntent() ); 
			}
		});
		
		navButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(detailPoint.toNavIntent());
			}
		});
		
		AdView adView = (AdView)findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.testphone_id)).build();
	    adView.loadAd(adRequest);
	   
	}
	
	@Override
    public void onPause()
	{
        super.onPause();
    }
	
	@Override
    public void onStop()
	{
        super.onStop();
    }
	
	/**
	 * Fetches and decodes an image off the main thread. Any failure is swallowed and yields a null
	 * bitmap.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap mapImage = null;
	        try {
	            InputStream in = new java.net.URL(urldisplay).openStream();
	            mapImage = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	        }
	        return mapImage;
	    }

	    protected void onPostExecute(Bitmap result) {
	        // Runs on the main thread; a null result clears the ImageView.
	        bmImage.setImageBitmap(result);
	    }
	}
}
