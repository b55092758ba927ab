package com.lorroria.gpxwaypoints;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of starting the app under Robolectric: a GPX file path goes to Main as a VIEW
 * intent, an http address is typed into OpenKMLURL and its button pressed. Prints the rows that
 * Main's list shows, or the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	/**
	 * Runs this class's one test through JUnit so a command line can pass the target. The exit
	 * status is 0 only when the test passed.
	 */
	public static void main(String[] args)
	{
		// The property is always set, so start never reads null.
		System.setProperty("gpx", args.length > 0 ? args[0] : "");
		org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	@Test
	public void start()
	{
		String target = System.getProperty("gpx");
		// Anything that starts with http goes through OpenKMLURL; everything else is taken as a
		// local path.
		Intent intent = target.startsWith("http")
				? shadowOf(OpenKMLURLTest.type(target)).getNextStartedActivity()
				: new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(target).getAbsoluteFile()));
		// Null when OpenKMLURL started nothing.
		if (intent != null)
			for (String row : MainTest.rows(Robolectric.buildActivity(Main.class, intent).setup().get()))
				System.out.println(row);
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
