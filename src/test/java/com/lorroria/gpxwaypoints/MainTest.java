/*
 * Robolectric tests that start Main with VIEW intents for a test GPX file and read its rows back
 * from the ListView. tap clicks a row and builds waypointDetailActivity from the intent Main
 * started, so its extras are exactly what Main sent. The helpers open, rows, tap and text are
 * static so that other tests can reuse them. The test file lists Camp, UNTITLED-1 and Bridge in
 * that order.
 */
package com.lorroria.gpxwaypoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroria.gpxwaypointreaderfree.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/**
	 * Made absolute so Uri.fromFile gives a full file path that does not depend on the working
	 * directory.
	 */
	static final File GPX = new File("src/test/resources/waypoints.gpx").getAbsoluteFile();
	
	static Main open(Uri uri)
	{
		// setup runs the activity through create, start and resume, so onCreate has already loaded
		// and shown the list.
		return(Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get());
	}
	
	/**
	 * The rows are the adapter's items, which are the names that showList gave it.
	 */
	static String[] rows(Main main)
	{
		ListView list = main.findViewById(R.id.waypointListView);
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (String) list.getItemAtPosition(i);
		return(rows);
	}
	
	@Test
	public void opensAGpxFileFromAFileOrContentUri() throws Exception
	{
		assertArrayEquals(new String[] {"Camp", "UNTITLED-1", "Bridge"}, rows(open(Uri.fromFile(GPX))));
		
		Uri content = Uri.parse("content://files/waypoints.gpx");
		// Registering the stream makes openInputStream return it for this Uri, which exercises the
		// content branch of openFile rather than the path branch.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new FileInputStream(GPX));
		assertArrayEquals(new String[] {"Camp", "UNTITLED-1", "Bridge"}, rows(open(content)));
	}
	
	@Test
	public void aFileThatCannotBeOpenedToastsAndListsNothing() throws Exception
	{
		// Opening the missing file throws, so openFile shows a toast of "Unable to Load:" plus the
		// Uri string and returns an empty list.
		Uri missing = Uri.fromFile(new File("missing.gpx").getAbsoluteFile());
		assertEquals(0, rows(open(missing)).length);
		assertEquals("Unable to Load:" + missing, ShadowToast.getTextOfLatestToast());
		
		File cutShort = File.createTempFile("cut", ".gpx");
		cutShort.deleteOnExit();
		// Only the first 200 bytes are kept, so the XML is cut short and parsing fails through the
		// same toast path.
		Files.write(cutShort.toPath(), Arrays.copyOf(Files.readAllBytes(GPX.toPath()), 200));
		Uri malformed = Uri.fromFile(cutShort);
		assertEquals(0, rows(open(malformed)).length);
		assertEquals("Unable to Load:" + malformed, ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void theMenuOpensTheWebAddressScreen()
	{
		Main main = open(Uri.fromFile(GPX));
		shadowOf(main).clickMenuItem(R.id.openURL);
		assertEquals(OpenKMLURL.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void aTapShowsThatWaypoint()
	{
		waypointDetailActivity detail = tap(open(Uri.fromFile(GPX)), 0);
		assertEquals("Camp", text(detail, R.id.textViewName));
		assertEquals("Lat:  45.1", text(detail, R.id.textViewLat));
		assertEquals("Long: -122.3", text(detail, R.id.TextViewLong));
		assertEquals("Description:\nTent site", text(detail, R.id.textViewDesc));
	}
	
	@Test
	public void theMenuSortsTheListAndATapStillFindsTheWaypoint()
	{
		Main main = open(Uri.fromFile(GPX));
		shadowOf(main).clickMenuItem(R.id.sortReverseAlpha);
		// Reverse order: "UNTITLED-1" sorts before "Camp", which sorts before "Bridge", because U
		// > C > B.
		assertArrayEquals(new String[] {"UNTITLED-1", "Camp", "Bridge"}, rows(main));
		shadowOf(main).clickMenuItem(R.id.sortAlphabetical);
		assertArrayEquals(new String[] {"Bridge", "Camp", "UNTITLED-1"}, rows(main));
		// Row 0 is now Bridge, and latitude 45.3 shows that the tap found it by name; the original
		// index 0 would have given Camp's latitude of 45.1.
		assertEquals("Lat:  45.3", text(tap(main, 0), R.id.textViewLat));
	}
	
	static waypointDetailActivity tap(Main main, int position)
	{
		ListView list = main.findViewById(R.id.waypointListView);
		// The view is null and the id equals the position; the listener reads only the position.
		list.performItemClick(null, position, position);
		return(Robolectric.buildActivity(waypointDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
	}
	
	static String text(waypointDetailActivity detail, int id)
	{
		return(((TextView) detail.findViewById(id)).getText().toString());
	}
}
