package com.quavivex.flashlib.toolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple HTML template, that represents an Html doc. 
 * 
 * Add tags to replace with values so that you can easily merge data into the HTML String representing this template.
 * 
 * 
 */
public class HtmlTemplate {
	 
 /**
	* String representing an HTML template
  */
  private String mTemplate;
  private String mName;
 
  /**
   * Name-Value pairs representing tags in the
   * Flashcard Database which are to be injected
   * into this template.
   */
  private Map<String,String> mTagToReplace = new HashMap<String,String>();
  
  /**
   * Name-Value pairs representing Image tags in the
   * Flashcard Database which are to be injected
   * into this template.
   */
  private Map<String,String> mImageTagToReplace = new HashMap<String,String>();
  
  
  /**
   * Name-Value pairs representing list tags in the
   * Flashcard Database which are to be injected
   * into this template.
   */
  private Map<String,String> mListTagToReplace = new HashMap<String,String>();
  
  
  /**
   * Set only by the one-argument constructor; otherwise null, and image tags are then prefixed
   * with the text "null".
   */
  private String mImagePrefix;
  
  public HtmlTemplate(){
  }
  
  public HtmlTemplate( String imagePrefix ){
	  this.mImagePrefix = imagePrefix;
  }
  
  public HtmlTemplate( String template, String name){
	  mTemplate = template;
	  mName = name;
  }
  
  public String getTemplate(){
	  return mTemplate;
  }
  
  
  public String getName(){
	  return mName;
  }
  
  
  public void setName( String name ){
	   mName = name;
  }
  
  public void setTemplate( String template ){
	  mTemplate = template;
  }
  
  
  /**
	 * Add a tag that exists in the template that is to be replaced with a DB 
	 * value that pair this tag with a DB Column name
	 * 
	 * @param tagString the tag in the FlashCard database
	 * @param replaceString the tag in the HtmlTemplate that is to be replaced by the DB value
	 * @param type the type of TAG, whether its "image","list", or "default"
	 */
  public void addTagToReplace( String tagString, String replaceString, String type ){
	// Image and list tags are also stored in mTagToReplace below, so every tag ends up in the
	// general map too.
	if( type.equalsIgnoreCase( "image" ) ){
		mImageTagToReplace.put( tagString, replaceString );
	}
	else if( type.equalsIgnoreCase( "list" ) ){
		Log.d( "HtmlTemplate::addTagToReplace", "got a list tag" );
		mListTagToReplace.put( tagString,replaceString );
	}
	
	mTagToReplace.put( tagString, replaceString );
  }
  
  
  /**
   * Order matters: image and list placeholders are replaced first, so the plain replacement in the
   * last loop finds nothing left to replace for them. Returns a new string and leaves mTemplate
   * unchanged.
   */
  public String buildTemplate( Map<String,String> tagValueMap ){
	  // Replace Tags using DB value map and HTML Template
	   String templateCopy = mTemplate;
	   
	   for( Map.Entry<String,String> entry: mImageTagToReplace.entrySet() ){
	    	// Check for image, and append image path
	    	templateCopy = templateCopy.replace( entry.getValue(), mImagePrefix + tagValueMap.get( entry.getKey() ) );	 
	   }
	   
	   for( Map.Entry<String,String> entry: mListTagToReplace.entrySet() ){
	    	// Turn a '#'-separated value into HTML list items
	    	templateCopy = templateCopy.replace( entry.getValue(), HtmlStringToolBox.hashListToHtmlList( tagValueMap.get( entry.getKey() ) ) );	 
	   }
	   
	   for( Map.Entry<String,String> entry: mTagToReplace.entrySet() ){
		    	// A placeholder whose tag has no value is blanked instead of being left in the
		    	// output; entries with a null placeholder are skipped.
		    	if( tagValueMap.get( entry.getKey() ) != null && entry.getValue() != null )
		    		templateCopy = templateCopy.replace( entry.getValue(), tagValueMap.get( entry.getKey() ) );
		    	else if(entry.getValue() != null)
		    		templateCopy = templateCopy.replace( entry.getValue(), "" );
		    }

	    return templateCopy;
  }
  
  
  
}
