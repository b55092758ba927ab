/*
 * Shows the names from a waypoint list in a ListView and opens a detail screen for the one tapped.
 * onCreate chooses the list from the starting intent: a serialized WaypointList when openType is
 * "new", a file or content Uri from a VIEW intent, or an empty list otherwise. The list is
 * assigned once there and then shared by the tap listener and showList. The options menu redraws
 * the rows in one of three orders, or starts the web-address or settings screen.
 */
package com.lorroria.gpxwaypoints;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorroria.gpxwaypointreaderfree.R;

public class Main extends Activity
{
	/**
	 * Holds the list from onCreate; a re-sort changes only the adapter built from it, not the list
	 * itself.
	 */
	WaypointList waypointList;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The view must be found before the listener is attached and before showList gives it an
		// adapter.
		listView = (ListView)findViewById(R.id.waypointListView);
		
		Intent intent = getIntent();
		// OpenKMLURL hands on a list it has loaded; a file viewer hands on the file's Uri.
		if ("new".equals(intent.getStringExtra("com.lorroria.gpxwaypoints.openType")))
			waypointList = (WaypointList) intent.getSerializableExtra("com.lorroria.gpxwaypoints.serializedWaypointList");
		else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
			waypointList = openFile(intent.getData());
		else
			waypointList = new WaypointList();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The shown order may be sorted, so the waypoint is found by its name.
				Intent openDetail = new Intent(Main.this, waypointDetailActivity.class);
				// Two waypoints with the same name give the same lookup result, so which one opens
				// depends on getByName.
				openDetail.putExtra("com.lorroria.gpxwaypoints.serializedWaypoint", waypointList.getByName((String) parent.getItemAtPosition(position)));
				startActivity(openDetail);
			}
		});
		// Unsorted keeps the loaded order, for example Camp, UNTITLED-1, Bridge for the test file.
		showList(WaypointList.SORTTYPE.UNSORTED);
	}
	
	/**
	 * A file Uri is read by its path and any other scheme, such as content, through the
	 * ContentResolver. Any exception, including a parse error on a truncated file, shows a toast
	 * and gives an empty list, so the screen opens with no rows instead of failing.
	 */
	private WaypointList openFile(Uri uri)
	{
		try
		{
			if ("file".equals(uri.getScheme()))
				return(new WaypointList(uri.getPath()));
			return(new WaypointList(getContentResolver().openInputStream(uri)));
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unable to Load:" + uri, Toast.LENGTH_LONG).show();
			return(new WaypointList());
		}
	}
	
	private void showList(WaypointList.SORTTYPE order)
	{
		// Each call builds a new adapter that replaces the old one, so rows show in the order
		// nameStringArray returns for that sort.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, waypointList.nameStringArray(order)));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return(super.onCreateOptionsMenu(menu));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items handled here fall through to return true; unknown ids go to the superclass.
		if (item.getItemId() == R.id.openURL)
			startActivity(new Intent(this, OpenKMLURL.class));
		else if (item.getItemId() == R.id.sortUnsorted)
			showList(WaypointList.SORTTYPE.UNSORTED);
		else if (item.getItemId() == R.id.sortAlphabetical)
			showList(WaypointList.SORTTYPE.ALPHABETICAL);
		else if (item.getItemId() == R.id.sortReverseAlpha)
			showList(WaypointList.SORTTYPE.REVERSEALPHA);
		else if (item.getItemId() == R.id.settings)
			startActivity(new Intent(this, SettingsActivity.class));
		else
			return(super.onOptionsItemSelected(item));
		return(true);
	}
}
