package com.quavivex.flashlib.toolbox;

import com.quavivex.flashlib.model.FlashCard;

import java.util.Map;

/**
 * Turns a row of tag/value pairs into a FlashCard; tags other than the four recognised ones are
 * ignored.
 */
public class CardTemplateBuilder {
	
	/**
	 * Returns a combined
	 * FlashCard's front and reverse html sides by injecting param values to their tags.
	 * 
	 * 
	 * @param tagValueMap a Map<String,String> of FlashCardDB Schema Tags and their replacement values 
	 * @param frontSide - a String of HTML that represents the FlashCard's front side
	 * @param reverseSide - a String of HTML that represents the FlashCard's reverse side
	 * @param imageUrlPrefix the full URL prefix of the flashcard image.  
	 * @return a FlashCard representing a two-sided card
	 */
	public static FlashCard buildCard( Map<String,String> tagValueMap, String frontSide, String reverseSide, String imageUrlPrefix ){
		String name = "";
		String category = "";
		// Stays 0 when no "uid" tag is present.
		int uid = 0;
		String filename="";
		
		// Names are matched exactly and are case-sensitive; a non-numeric "uid" value throws
		// NumberFormatException out of this method.
		for( Map.Entry<String,String> entry: tagValueMap.entrySet() ){
			String tag = entry.getKey();
			String value = entry.getValue();
			
			if(tag.equals( "category" ))
				category = value;		
			else if( tag.equals( "uid" ) )
				uid = Integer.parseInt( value );
			else if( tag.equals( "name" ) )
				name = value;
			else if( tag.equals( "filename" ))
				filename = imageUrlPrefix + value;
		}
		
		return new FlashCard( name, frontSide, reverseSide, category, uid, filename );
	}
}
