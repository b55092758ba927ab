/*
 * Converts the test GPX file to KML with toKml and parses the result with DOM, checking that there
 * is one Placemark per waypoint and that the first Placemark carries Camp's name, description and
 * coordinates.
 */
package com.lorroria.gpxwaypoints;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class WaypointListTest
{
	@Test
	public void toKmlHasAPlacemarkForEachWaypoint() throws Exception
	{
		String kml = new WaypointList(MainTest.GPX.getPath()).toKml();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(3, doc.getElementsByTagName("Placemark").getLength());
		// Placemarks follow file order, so the first one is Camp.
		Element camp = (Element) doc.getElementsByTagName("Placemark").item(0);
		assertEquals("Camp", camp.getElementsByTagName("name").item(0).getTextContent());
		assertEquals("Tent site", camp.getElementsByTagName("description").item(0).getTextContent());
		// KML coordinates are written longitude first, so latitude 45.1 and longitude -122.3 give
		// "-122.3,45.1".
		assertEquals("-122.3,45.1", camp.getElementsByTagName("coordinates").item(0).getTextContent());
	}
}
