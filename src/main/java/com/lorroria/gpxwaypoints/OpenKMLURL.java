/*
 * Lets the user type the web address of a GPX file, then downloads and parses it into a
 * WaypointList and opens Main with that list attached. The click handler first screens the text.
 * It then builds the list, which blocks until the download and parse finish. Only on success does
 * it call launchMain, which puts the list into the intent. A banner ad is requested when the
 * screen is created.
 */
package com.lorroria.gpxwaypoints;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorroria.gpxwaypointreaderfree.R;

import java.net.URL;

public class OpenKMLURL extends Activity
{
	ClipboardManager clipboard;
	WaypointList newList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_kmlurl);
		
		
		Button button = (Button)findViewById(R.id.openURLButton);
		final EditText searchBox = (EditText)findViewById(R.id.searchBox);
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (searchBox.getText().toString().toLowerCase().contains("http") && searchBox.getText().toString().toLowerCase().contains(".gpx"))
				{
					try
					{
						// A bad URL or a failed load throws, so launchMain is reached only with a
						// fully read list.
						newList = new WaypointList(new URL(searchBox.getText().toString()));
						launchMain();
					} 
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Unable to Load:" + searchBox.getText().toString(), Toast.LENGTH_LONG).show();
						// An empty list replaces whatever newList held before the failed attempt.
						newList=new WaypointList();
					} 
				}
				else
					Toast.makeText(getApplicationContext(), "Invalid URL", Toast.LENGTH_LONG).show();
			}
		});
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.testphone_id)).build();
		adView.loadAd(adRequest);
	}
	
	private void launchMain()
	{
		Intent openMain = new Intent(this, Main.class);
		openMain.putExtra("com.lorroria.gpxwaypoints.openType", "new");
		// The list travels as a Serializable extra, so WaypointList and Waypoint must both stay
		// serializable.
		openMain.putExtra("com.lorroria.gpxwaypoints.serializedWaypointList", newList);
		setResult(RESULT_CANCELED, openMain);
		startActivity(openMain);
	}
}
