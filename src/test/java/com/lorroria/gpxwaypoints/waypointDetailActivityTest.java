/*
 * Tests the detail screen for Camp, the first row of the test file, by clicking a button and
 * reading the data Uri of the intent it starts. The map button's Uri is checked before and after
 * the settings check box is toggled, showing that the screen reads the preference each time it is
 * opened.
 */
package com.lorroria.gpxwaypoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.preference.PreferenceActivity;

import com.lorroria.gpxwaypointreaderfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class waypointDetailActivityTest
{
	static String clickOn(waypointDetailActivity detail, int buttonId)
	{
		detail.findViewById(buttonId).performClick();
		// The data string is the Uri that the clicked button put in the started intent.
		return(shadowOf(detail).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void theNavigateButtonStartsNavigation()
	{
		waypointDetailActivity detail = MainTest.tap(MainTest.open(Uri.fromFile(MainTest.GPX)), 0);
		// The navigation Uri gives latitude then longitude: 45.1 then -122.3.
		assertEquals("google.navigation:q=45.1,-122.3", clickOn(detail, R.id.navButton));
	}
	
	@Test
	public void theMapButtonFollowsTheSettingsCheckBox()
	{
		Main main = MainTest.open(Uri.fromFile(MainTest.GPX));
		// With the preference left at its default, the map button builds a web maps address, with
		// the name in parentheses after the coordinates.
		assertEquals("https://maps.google.com/maps?q=45.1,-122.3(Camp)", clickOn(MainTest.tap(main, 0), R.id.mapButton));
		
		shadowOf(main).clickMenuItem(R.id.settings);
		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Clicking the first preference row toggles the check box, and the detail screen opened
		// next builds a geo: Uri instead of the web address.
		settings.getListView().performItemClick(null, 0, 0);
		assertEquals("geo:45.1,-122.3?q=45.1,-122.3(Camp)", clickOn(MainTest.tap(main, 0), R.id.mapButton));
	}
}
