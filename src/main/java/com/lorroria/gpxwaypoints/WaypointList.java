/*
 * Keeps a list of waypoints and a parallel list of their names, filled by parsing GPX input. Each
 * loading constructor hands its source to an AsyncTask, which parses on a background thread
 * straight into this object's lists. The constructor waits for the task with get() and then
 * rethrows any exception the task stored. Name lookups find a position in WaypointNames and read
 * the same position in Waypoints, so they rely on the two lists lining up entry for entry. A
 * filled list can be written out as KML text or as an array of names in one of three orders.
 */
package com.lorroria.gpxwaypoints;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WaypointList implements Serializable
{
	private static final long serialVersionUID = 1L;
	public enum SORTTYPE{UNSORTED,ALPHABETICAL,REVERSEALPHA};
	ArrayList<Waypoint> Waypoints;
	/**
	 * Entry i is meant to be the name of Waypoints entry i; getByName and getLatByName depend on
	 * that match.
	 */
	ArrayList<String> WaypointNames;
	
	WaypointList()
	{
		Waypoints = new ArrayList<Waypoint>();
		WaypointNames = new ArrayList<String>();
	}
	
	WaypointList(URL url) throws Exception
	{
		WaypointNames = new ArrayList<String>();
		Waypoints = new ArrayList<Waypoint>();
		
		// getFile() is the path plus any query, so '/maps/a.KML?x=1' passes. Both extensions are
		// then read by the GPX pull parser in PopulateFromURL.
		if(url.getFile().toLowerCase().contains(".kml") || url.getFile().toLowerCase().contains(".gpx"))
		{
			// get() blocks the caller until the task ends. Parse or network errors are stored in
			// the task and rethrown here, so a failed load throws.
			PopulateFromURL task = new PopulateFromURL();
			task.execute(url).get();
			if(task.exception != null)
				throw task.exception;
		}
		else
			throw new IOException("not a GPX file");
	}
	
	WaypointList(String externalFilePath) throws Exception
	{
		WaypointNames = new ArrayList<String>();
		Waypoints = new ArrayList<Waypoint>();
		FileInputStream fis = new FileInputStream(externalFilePath);
		PopulateFromStream task = new PopulateFromStream();
		task.execute(fis).get();
		// The stream is closed only after get() returns, because the background parse reads from
		// it until then.
		fis.close();
		if(task.exception != null)
			throw task.exception;
	}
	
	/**
	 * The caller's stream is read here but not closed; closing it stays with the caller.
	 */
	WaypointList(InputStream stream) throws Exception
	{
		WaypointNames = new ArrayList<String>();
		Waypoints = new ArrayList<Waypoint>();
		PopulateFromStream task = new PopulateFromStream();
		task.execute(stream).get();
		if(task.exception != null)
			throw task.exception;
	}
	
	public void add(Waypoint newPoint)
	{
		Waypoints.add(newPoint);
		WaypointNames.add(newPoint.name);
	}
	
	public int size()
	{
		return(Waypoints.size());
	}
	
	public Waypoint get(int index)
	{
		return(Waypoints.get(index));
	}
	
	public String toString()
	{
		StringBuilder temp = new StringBuilder();
		for(int i =0;i<Waypoints.size(); i++)
		{
			temp.append(Waypoints.get(i)+"\n");
		}
		return(temp.toString());
	}
	
	public String toKml()
	{
		StringBuilder kmlString = new StringBuilder();
		kmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n");
		for(int i =0;i<Waypoints.size(); i++)
		{
			// KML puts longitude first, as populateFromKMLString reads it.
			kmlString.append(Waypoints.get(i).toKMLPlacemark());
			kmlString.append("<Point><coordinates>"+Waypoints.get(i).longitude+","+Waypoints.get(i).latitude+"</coordinates></Point></Placemark>\n");
		}
		kmlString.append("</Document></kml>\n");
		return(kmlString.toString());
	}
	
	public String[] nameStringArray(SORTTYPE s)
	{
		String[] waypointNameArray = new String[Waypoints.size()];
		for (int i = 0; i < Waypoints.size(); i++)
		{
			// The names come from the Waypoint objects, not from WaypointNames.
			waypointNameArray[i]=Waypoints.get(i).getName().toString();
		}
		
		if(s==SORTTYPE.ALPHABETICAL)
			Arrays.sort(waypointNameArray, 0, waypointNameArray.length);
		else if(s==SORTTYPE.REVERSEALPHA)
		{
			Arrays.sort(waypointNameArray, 0, waypointNameArray.length);
			// Arrays.asList wraps the array without copying it, so reversing the list reverses the
			// array itself, giving 'b', 'a', 'A' in the example above.
			Collections.reverse(Arrays.asList(waypointNameArray));
		}
			
		return(waypointNameArray);
	}
	
	public String getLatByName(String indexName)
	{
		// indexOf returns the first match, so duplicate names resolve to the earliest waypoint. An
		// unknown name gives -1, and get(-1) throws IndexOutOfBoundsException. getByName below
		// uses the same lookup.
		return(Waypoints.get(WaypointNames.indexOf(indexName)).getLat());
	}
	
	public Waypoint getByName(String waypointName)
	{
		return(Waypoints.get(WaypointNames.indexOf(waypointName)));
	
	}
	
	
	/**
	 * Reads a whole KML document with a DOM parser. It adds one waypoint for each Placemark that
	 * has <coordinates>, and timestamp-named waypoints from a Placemark's first gx:Track.
	 */
	private void populateFromKMLString(String kmlString) throws Exception
	{
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(kmlString)));
		// normalize() merges adjacent text nodes, so item(0) of an element's children holds its
		// whole text.
		doc.getDocumentElement().normalize();
		
		NodeList nodeList = doc.getElementsByTagName("Placemark");

		for (int i = 0; i < nodeList.getLength(); i++)
		{

			Element placemark = (Element) nodeList.item(i);
			NodeList nameList = placemark.getElementsByTagName("name");
			nameList = ((Element)nameList.item(0)).getChildNodes();
			// A Placemark with no <name>, or with an empty one, makes item(0) null, and the whole
			// parse then throws.
			String name = nameList.item(0).getNodeValue();
			NodeList coordinatesList = placemark.getElementsByTagName("coordinates");
			// The factory is not namespace-aware by default, so the prefixed name 'gx:Track' is
			// matched literally.
			NodeList trackList = placemark.getElementsByTagName("gx:Track");
			String coordinates;

			
			
			// A Placemark that has a <coordinates> element is read as a point even if it also has
			// a track.
			if(coordinatesList.getLength()>0)
			{
			
				coordinatesList = ((Element)coordinatesList.item(0)).getChildNodes();
				coordinates = coordinatesList.item(0).getNodeValue();
	
				NodeList descList = placemark.getElementsByTagName("description");
				
				String description;
				
				if (descList.getLength()>0)
				{
					descList = ((Element)descList.item(0)).getChildNodes();
					description = descList.item(0).getNodeValue();
				}
				else
					description="";
	
				
				String longitude = coordinates.split(",")[0];
				// KML order is lon,lat[,alt]: '-122.3,45.1,0' gives longitude '-122.3' and
				// latitude '45.1'.
				String latitude = coordinates.split(",")[1];
				
				WaypointNames.add(name);
				Waypoints.add(new Waypoint(name,latitude,longitude,description));
				
			}
			else if (trackList.getLength()>0)
			{
				Element e = (Element)trackList.item(0);
				NodeList whenList = e.getElementsByTagName("when");
				whenList = ((Element)whenList.item(0)).getChildNodes();
				NodeList coordList = e.getElementsByTagName("gx:coord");
				coordList = ((Element)coordList.item(0)).getChildNodes();
				
				for(int j =0; j<whenList.getLength();j++)
				{
					String when = whenList.item(j).getNodeValue();
					String coord = coordList.item(j).getNodeValue();
					String longitude = coord.split(" ")[0];
					// gx:coord separates its values with spaces: '-122.3 45.1 10' gives longitude
					// '-122.3' and latitude '45.1'.
					String latitude = coord.split(" ")[1];
					
					// Each track point takes its <when> text as its name.
					name = when;
					NodeList descList = placemark.getElementsByTagName("description");
					
					String description;
					
					if (descList.getLength()>0)
					{
						descList = ((Element)descList.item(0)).getChildNodes();
						description = descList.item(0).getNodeValue();
					}
					else
						description="";
					
					
					WaypointNames.add(name);
					Waypoints.add(new Waypoint(name,latitude,longitude,description));
					
				}
				
				
			}

			
			
		}
	}
	
	/**
	 * Streams GPX through a pull parser and builds one Waypoint per <wpt> element. The position
	 * comes from the element's lat and lon attributes, and the name and description from its
	 * <name> and <desc> children. Waypoints with no usable name become UNTITLED-1, UNTITLED-2 and
	 * so on.
	 */
	private void populateFromGPXStream(InputStream gpxStream) throws Exception
	{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser  parser = factory.newPullParser();
		parser.setInput(gpxStream, null);
		
		int eventType = parser.getEventType();
		Waypoint tempWaypoint = new Waypoint();
		String text = new String();
		int untitledCount=1;
		// inWpt is true between <wpt> and </wpt>, so a <name> or <desc> anywhere else, such as in
		// track or metadata elements, is ignored.
		boolean inWpt = false;
		
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
			 String tagname = parser.getName();
			 switch (eventType)
			 {
			         case XmlPullParser.START_TAG:
			        	 if(tagname.equalsIgnoreCase("wpt") && !inWpt)
			        	 {
			        		 inWpt =true;
			        		 tempWaypoint = new Waypoint();
			        		 tempWaypoint.latitude = parser.getAttributeValue(null, "lat");
			        		 tempWaypoint.longitude = parser.getAttributeValue(null, "lon");
			        		 Log.d("parsed lat:", tempWaypoint.latitude);
			        		 Log.d("parsed long:", tempWaypoint.longitude);
			        	 }
			        	 else if (tagname.equalsIgnoreCase("wpt") && inWpt)
			        	 {
			        		 if(!tempWaypoint.getName().equalsIgnoreCase("")) //there is a name
			        		 {
			        			 Waypoints.add(tempWaypoint);
			        		 }
			        		 else
			        		 {
			        			 tempWaypoint.setName("UNTITLED-"+untitledCount);
			        			 WaypointNames.add("UNTITLED-"+untitledCount);
			        			 ++untitledCount;
			        			 Waypoints.add(tempWaypoint);
			        		 }
			        		 
			        		 //starting next point
			        		 inWpt =true;
			        		 tempWaypoint = new Waypoint();
			        		 tempWaypoint.latitude = parser.getAttributeValue(null, "lat");
			        		 tempWaypoint.longitude = parser.getAttributeValue(null, "lon");
			        	 }
			        
			                 break;
			     case XmlPullParser.TEXT:
			                 // text keeps the latest text event and is read at the matching end
			                 // tag. For '<name>Camp</name>', the parser gives TEXT 'Camp' and then
			                 // END_TAG name.
			                 text = parser.getText();
			                 break;
			
			         case XmlPullParser.END_TAG:
			        	 if( tagname.equalsIgnoreCase("wpt"))
			        	 {
			        		 // A waypoint that still has no name at </wpt> gets its UNTITLED
			        		 // number here instead.
			        		 if(!tempWaypoint.getName().equalsIgnoreCase("")) //there is a name
			        		 {
			        			 Waypoints.add(tempWaypoint);
			        		 }
			        		 else
			        		 {
			        			 tempWaypoint.setName("UNTITLED-"+untitledCount);
			        			 WaypointNames.add("UNTITLED-"+untitledCount);
			        			 ++untitledCount;
			        			 Waypoints.add(tempWaypoint);
			        		 }
			        		 inWpt = false;
			        		 
			        	 }
			        	 else if( inWpt && tagname.equalsIgnoreCase("name"))
			        	 {
			        		 // An empty <name></name> produces no TEXT event, so text still holds
			        		 // the indentation before it. For example, after '<wpt>\n    <name>'
			        		 // it holds '\n    ', and that case gets an UNTITLED name.
			        		 if(!text.equalsIgnoreCase("\n    "))
			        		 {
			        			 tempWaypoint.setName(text);
			        			 WaypointNames.add(text);
			        		 }
			        		 else
			        		 {
			        			 tempWaypoint.setName("UNTITLED-"+untitledCount);
			        			 WaypointNames.add("UNTITLED-"+untitledCount);
			        			 ++untitledCount;
			        		 }
			        		 
			        		 
			        	 }
			        	 else if ( inWpt && tagname.equalsIgnoreCase("desc"))
			        	 {
				        		 tempWaypoint.setDescription(text);
			        	 }
			         break; 
		 }
		 eventType = parser.next();
		}
	}
	
	/**
	 * Reads the stream as UTF-8 in 1024-char chunks into one string. A null stream gives an empty
	 * string, and the finally block closes the stream even when a read fails.
	 */
	private String convertStreamToString(InputStream is) throws IOException
	{    
	    String s = "";
	    if (is != null)
	    {
	        Writer writer = new StringWriter();
	        char[] buffer = new char[1024];
	        try
	        {
	            Reader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
	            int n;
	            while ((n = reader.read(buffer)) != -1)
	            {
	                writer.write(buffer, 0, n);
	            }
	        } 
	        finally 
	        {
	            is.close();
	        }
	        s = writer.toString();
	    }
	    return s;
	}
	
	/**
	 * Reads a URL's body into text on a background thread. On failure it returns null and leaves
	 * the exception in the field for the caller to check.
	 */
	private class DownloadFile extends AsyncTask<URL, Integer, String>
	{
		private Exception exception;

		protected String doInBackground(URL ... url)
		{
			try
			{
				return( convertStreamToString(url[0].openStream()));
			} 
			catch (Exception e)
			{
				this.exception = e;
				return null;
			} 
		}
	}
	
	/**
	 * Works like DownloadFile but for a stream that is already open; convertStreamToString closes
	 * that stream.
	 */
	private class OpenFile extends AsyncTask<InputStream, Integer, String>
	{
		private Exception exception;
		
		protected String doInBackground(InputStream ... is)
		{
			try
			{
				return( convertStreamToString(is[0]));
			} 
			catch (Exception e)
			{
				this.exception = e;
				return null;
			} 
		}
	}
	
	/**
	 * Parses a stream as GPX on a background thread, writing straight into the outer object's
	 * lists.
	 */
	private class PopulateFromStream extends AsyncTask<InputStream, Integer, Void>
	{
		private Exception exception;
		
		/**
		 * Exceptions are caught here, so get() on this task returns normally even when parsing
		 * fails; the constructors then rethrow them.
		 */
		protected Void doInBackground(InputStream ... is)
		{
			try
			{
				populateFromGPXStream(is[0]);
				return(null);
			} 
			catch (Exception e)
			{
				this.exception = e;
				return null;
			} 	
		}		
	}
	
	private class PopulateFromURL extends AsyncTask<URL, Integer, Void>
	{
		private Exception exception;
		
		protected Void doInBackground(URL ... url)
		{
			try
			{
				// The connection is opened inside the task, on the background thread, because
				// Android refuses network access on the main thread.
				InputStream is = url[0].openStream();
				populateFromGPXStream(is);
				is.close();
				return(null);
			} 
			catch (Exception e)
			{
				this.exception = e;
				return null;
			} 	
		}		
	}
}
