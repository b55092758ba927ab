/*
 * Tests OpenKMLURL by typing text into its search box and pressing its button, then checking the
 * intent it starts. A local HttpServer serves the test GPX bytes, and the started intent is passed
 * to Main, whose rows must match the file. Bad text, a non-http scheme and an unreachable port
 * each show a toast and start nothing.
 */
package com.lorroria.gpxwaypoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorroria.gpxwaypointreaderfree.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenKMLURLTest
{
	static OpenKMLURL type(String text)
	{
		// Built with no intent, so the screen starts with an empty box.
		OpenKMLURL openURL = Robolectric.buildActivity(OpenKMLURL.class).setup().get();
		((EditText) openURL.findViewById(R.id.searchBox)).setText(text);
		openURL.findViewById(R.id.openURLButton).performClick();
		return(openURL);
	}
	
	@Test
	public void anAddressIsDownloadedAndListedInMain() throws Exception
	{
		byte[] gpx = Files.readAllBytes(MainTest.GPX.toPath());
		// Port 0 makes the system choose a free port on loopback, which is read back for the
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The declared length equals the byte count, so the response body has a fixed length.
			exchange.sendResponseHeaders(200, gpx.length);
			exchange.getResponseBody().write(gpx);
			exchange.close();
		});
		server.start();
		try
		{
			// This intent must carry openType "new" and the list, so that Main takes its first
			// branch rather than reading a Uri.
			Intent started = shadowOf(type("http://localhost:" + server.getAddress().getPort() + "/waypoints.gpx")).getNextStartedActivity();
			assertEquals("new", started.getStringExtra("com.lorroria.gpxwaypoints.openType"));
			assertArrayEquals(new String[] {"Camp", "UNTITLED-1", "Bridge"}, MainTest.rows(Robolectric.buildActivity(Main.class, started).setup().get()));
		}
		finally
		{
			server.stop(0);
		}
	}
	
	@Test
	public void badTextToastsAndStartsNothing() throws Exception
	{
		// Text ending in .txt gets "Invalid URL" and no load is attempted.
		assertNull(shadowOf(type("http://localhost/waypoints.txt")).getNextStartedActivity());
		assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
		// This text gets past the "Invalid URL" toast, but loading it fails, so the load-failure
		// toast shows instead.
		assertNull(shadowOf(type("gpx:http.gpx")).getNextStartedActivity());
		assertEquals("Unable to Load:gpx:http.gpx", ShadowToast.getTextOfLatestToast());
		
		int closedPort;
		// The socket takes a free port and is closed at the end of the block, which leaves a port
		// where nothing listens and the connection is refused.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		String unreachable = "http://localhost:" + closedPort + "/waypoints.gpx";
		assertNull(shadowOf(type(unreachable)).getNextStartedActivity());
		assertEquals("Unable to Load:" + unreachable, ShadowToast.getTextOfLatestToast());
	}
}
