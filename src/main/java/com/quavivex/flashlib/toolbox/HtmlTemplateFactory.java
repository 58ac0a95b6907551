package com.quavivex.flashlib.toolbox;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Creates HtmlTemplates
 * 
 */
public class HtmlTemplateFactory {
	
	List<HtmlTemplate> mTemplates = new ArrayList<HtmlTemplate>();
	
	public HtmlTemplateFactory(){
		// Same markup as the test managers use, with **TITLE_TEXT** and **BODY_TEXT** as the
		// placeholders.
		String mDefaultTemplate = " 	<!doctype html> <html> <head> 	<title>**TITLE_TEXT**</title> 	<meta name=\"viewport\" content=\"width=device-width\"/> </head> <body> 	**BODY_TEXT** </body> </html>  ";
		//Setup default template
		HtmlTemplate defaultTemplate = new HtmlTemplate( mDefaultTemplate, "default" );
		addTemplate( defaultTemplate );
	}
	
	
	public void addTemplate( HtmlTemplate htmlTemplate ){
		mTemplates.add( htmlTemplate );
	}
	
	
	/** 
	 * Returns a simple HTML string with the given text as the body.
	 * 
	 * @param bodyText text to be used as HTML body
	 * @return the default HTML String with given body
	 */
	public String getDefaultTemplate( String bodyText ){

		String template=null;
		try{
			// Only **BODY_TEXT** is filled; the title placeholder remains. Any failure, such as
			// getTemplate returning null or a null bodyText, is logged and null is returned.
			template = getTemplate( "default" ).getTemplate().replace( "**BODY_TEXT**", bodyText );
		}
		catch(Exception e){
			Log.e( "HtmlTemplateFactory::getDefaultTemplate", "No Default Template Provided" );
		}
		return template;
	}
	
	
	public HtmlTemplate getTemplate( String name){
			// Returns the first template with a matching name, so a later template added with the
			// same name is never found; a template with no name matches none.
			for( HtmlTemplate template : mTemplates ){
				if( name.equals( template.getName() ) )
					return template;
			}
			return null;
	}

}
