package com.lorroria.gpxwaypoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.lorroria.gpxwaypointreaderfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class waypointDetailActivityTest
{
	@Test
	public void theNavigateButtonStartsNavigation()
	{
		waypointDetailActivity detail = MainTest.tap(MainTest.open(Uri.fromFile(MainTest.GPX)), 0);
		detail.findViewById(R.id.navButton).performClick();
		assertEquals("google.navigation:q=45.1,-122.3", shadowOf(detail).getNextStartedActivity().getDataString());
	}
}
