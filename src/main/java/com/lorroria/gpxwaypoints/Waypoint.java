/*
 * Holds one point's name, latitude, longitude and description as the strings read from the file,
 * without parsing them as numbers. Its methods format those strings into a summary line, the
 * opening of a KML Placemark, and Android view intents for a geo URI, a Google Maps web link and
 * turn-by-turn navigation.
 */
package com.lorroria.gpxwaypoints;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public class Waypoint implements Serializable
{	
	private static final long serialVersionUID = 1L;
	String latitude;
	String longitude;
	String name;
	String description;
	
	public Waypoint(String inName, String inLat, String inLong, String inDesc)
	{
		description=inDesc;
		name = inName;
		latitude= inLat;
		longitude = inLong;
	}
	
	/**
	 * The description is set to an empty string so that toKMLPlacemark writes an empty element for
	 * it.
	 */
	public Waypoint(String inName, String inLat, String inLong)
	{
		name = inName;
		latitude= inLat;
		longitude = inLong;
		description = "";
	}
	
	public Waypoint()
	{
		description = "";
		name = "";
		latitude = "";
		longitude = "";
	}
	
	public void setName(String inName){ name = inName;}
	
	public void setLat(String inLat){latitude= inLat;}
	
	public void setLong(String inLong){longitude = inLong;}
	
	public void setDescription(String inDesc){description = inDesc;}
	
	public String getName(){return (name);}
	
	public String getLat(){return (latitude);}
	
	public String getLong(){return (longitude);}
	
	public String toString()
	{
		return (name+":" + latitude+","+longitude);
	}
	/**
	 * Leaves the Placemark open; toKml appends the Point and the closing tag after it.
	 */
	public String toKMLPlacemark()
	{
		
		String NAME = ("<name>" + name + "</name>");
		String DESC = ("<description>" + description + "</description>");
		String placemark = ("<Placemark>" + NAME + DESC);
			
		return(placemark);
	}
	
	public Intent toGeoIntent()
	{
		// For name 'Camp' at '45.1', '-122.3', this parses 'geo:45.1,-122.3?q=45.1,-122.3(Camp)'.
		return(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("geo:" + latitude + ","+ longitude+"?q="+latitude+","+longitude+"("+name+")")));
	}
	
	public Intent toGMapsIntent()
	{
		return(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("https://maps.google.com/maps?q="+latitude+","+longitude+"("+name+")")));
	}
	
	
	public Intent toNavIntent()
	{
		// Navigation gets only the coordinates, not the name.
		return(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+latitude+","+longitude)));
	}
	
}
