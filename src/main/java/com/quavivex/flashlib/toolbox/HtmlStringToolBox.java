package com.quavivex.flashlib.toolbox;

/**
 * Contains useful functions for manipulating HTML strings.
 * 
 *
 */
public class HtmlStringToolBox {
	
	
	/**
	 * Turns a '#'-separated string into list items, e.g. "a#b" becomes "<li>a</li><li>b</li>";
	 * null gives "". Consecutive '#' produce empty items, and the result has no enclosing ul or
	 * ol.
	 */
	public static String hashListToHtmlList( String list ){
		String output = "";
		if( list != null )
			output = "<li>" + list.replaceAll( "#", "</li><li>" ) + "</li>";
		return output;
	}

}
