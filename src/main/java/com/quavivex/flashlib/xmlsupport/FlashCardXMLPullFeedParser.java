/*
 * Turns a card-pack XML document, read through an Android XmlResourceParser, into a list of
 * FlashCard objects. parse walks the pull events once. Template elements go to readTemplate, which
 * reads them up to their end tag and returns an HtmlTemplate that parse registers with the shared
 * factory. The child elements of each card_data are collected as name-to-text pairs. At the
 * card_data end tag, those pairs fill the factory's "cardfront" and "cardback" templates, and
 * CardTemplateBuilder makes the card. The templates must therefore come before the cards that use
 * them, and a second call to parse starts wherever the first left the parser.
 */
package com.quavivex.flashlib.xmlsupport;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.toolbox.CardTemplateBuilder;
import com.quavivex.flashlib.toolbox.HtmlTemplate;
import com.quavivex.flashlib.toolbox.HtmlTemplateFactory;
import com.quavivex.flashlib.toolbox.Log;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlashCardXMLPullFeedParser extends FlashCardBaseFeedParser {
    /**
     * Supplied already positioned; parse reads events from it directly and never calls
     * getInputStream.
     */
    XmlResourceParser mXmlResource;
    String mImageUrl;
    /**
     * Shared with the caller: parse adds the templates it reads and looks up the card templates
     * from the same instance.
     */
    HtmlTemplateFactory mHtmlTemplateFactory;
    Context mContext;


    public FlashCardXMLPullFeedParser(String feedUrl,
                                      Context context,
                                      HtmlTemplateFactory htmlTemplateFactory,
                                      String imageUrl,
                                      XmlResourceParser inXmlResource) {
        super(feedUrl);
        mContext = context;
        mHtmlTemplateFactory = htmlTemplateFactory;
        mImageUrl = imageUrl;
        mXmlResource = inXmlResource;
    }

    /**
     * Element names are matched case-insensitively, but map keys keep each name as written. For
     * <card_data><word>Hund</word><meaning>dog</meaning></card_data>, the map becomes {word=Hund,
     * meaning=dog} before both templates are built from it. Any exception is logged and rethrown
     * as a RuntimeException, so cards already built are not returned.
     */
    @Override
    public List<FlashCard> parse ()  throws EOFException {
        Log.e("FlashCardXMLPullFeedParser::Parse", "Entry");
        List<FlashCard> flashCardPack = new ArrayList<FlashCard>();
        FlashCard currentFlashCard = null;
        XmlResourceParser xmlResource = mXmlResource;
        try {
            String name = null;
            // Holds the fields of the card being read; it is cleared after each card is built so
            // that values do not carry into the next card.
            Map<String,String> tagValueMap = new HashMap<String,String>();
            boolean done = false;
            int eventType = xmlResource.getEventType();
            // The loop stops at the end of the document or at the closing card_pack tag, so
            // nothing after card_pack is read.
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        name =  xmlResource.getName();
                        if (name.equalsIgnoreCase(CARD_DATA))
                        {
                            // Only marks that a card_data has begun. The card that is returned is
                            // built later from the map, and this object is never added to the
                            // pack.
                            currentFlashCard = new FlashCard();
                        }
                        else if(name.equalsIgnoreCase(TEMPLATE))
                        {
                            // readTemplate leaves the parser on the template end tag, so the
                            // next() at the bottom of the loop steps past the whole template.
                            mHtmlTemplateFactory.addTemplate(readTemplate(xmlResource,mImageUrl));
                        }
                        else if (currentFlashCard!=null)
                        {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so that end tag never reaches the END_TAG case. Tags before the
                            // first card_data are skipped because no card has begun yet.
                            tagValueMap.put(name,xmlResource.nextText());
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        name =  xmlResource.getName();
                        if (name.equalsIgnoreCase(CARD_DATA)) {
                            if (currentFlashCard!=null){

                                if (mHtmlTemplateFactory !=null) {
                                    // Build front and back from the factory's card templates
                                    String front = mHtmlTemplateFactory
                                            .getTemplate("cardfront")
                                            .buildTemplate(tagValueMap);
                                    String back = mHtmlTemplateFactory.
                                            getTemplate("cardback")
                                            .buildTemplate(tagValueMap);
                                    // The card gets both built strings, the raw field map and the
                                    // image URL prefix; the map is cleared only after the card has
                                    // been added.
                                    FlashCard fc = CardTemplateBuilder.buildCard(tagValueMap,front,back,mImageUrl);
                                    flashCardPack.add(fc);
                                    tagValueMap.clear();
                                } else {
                                    Log.e("FlashCardXMLPullFeedParser::parse", "Attempt to build a card without a card template factory");
                                }
                            }

                        } else if (name.equalsIgnoreCase(CARD_PACK)) {
                            done = true;
                        }
                        break;
                    }
                }
                eventType =  xmlResource.next();
            }
        } catch (Exception e) {
            Log.e("FlashCardXMLPullFeedParser:parse()", e.getMessage(), e);
            throw new RuntimeException(e);
        }
        Log.e("FlashCardXMLPullFeedParser::Parse", "Exit");
        return flashCardPack;
    }


    /**
     * Called with the parser on a template start tag, it reads until the matching template end tag
     * and stays there without advancing. Each replace element gathers tag_string, template_string
     * and type, and all three must be present or that replace is logged and dropped. At the end
     * tag, content and template_name become the template body and name; if either is missing,
     * setTemplate and setName are not called.
     */
    private static HtmlTemplate readTemplate(XmlPullParser parser,String imageUrl) throws XmlPullParserException, IOException  {
        HtmlTemplate htmlTemplate = new HtmlTemplate(imageUrl);

        String templateName=null;
        String tagString=null;
        String templateString=null;
        String type=null;
        String content=null;


        int eventType = parser.getEventType();

        boolean done = false;
        String name = null;
        while (eventType != XmlPullParser.END_DOCUMENT && !done) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG: {

                    name =  parser.getName();
                    if (name.equalsIgnoreCase(TEMPLATE_NAME)){
                        templateName = parser.nextText();
                        Log.d("Found template template name","**********"+templateName);
                    } else if (name.equalsIgnoreCase(TAG_STRING)){
                        tagString = parser.nextText();
                    } else if (name.equalsIgnoreCase(TEMPLATE_STRING)){
                        templateString = parser.nextText();
                    }    else if (name.equalsIgnoreCase(TYPE)){
                        type = parser.nextText();
                    }    else if (name.equalsIgnoreCase(CONTENT)){
                        content = parser.nextText();
                    }

                    break;
                }
                case XmlPullParser.END_TAG: {
                    name =  parser.getName();
                    if (name.equalsIgnoreCase(REPLACE)){

                        if (tagString!=null && templateString!=null && type!=null) {
                            htmlTemplate.addTagToReplace(tagString, templateString, type);
                            Log.d("FlashCardXMLPullFeedParser::readTemplate", "replace:" + templateString + " with " + tagString + " of type " + type);
                        }else{
                            Log.e("FlashCardXMLPullFeedParser::readTemplate", "Invalid replace:" + templateString + " with " + tagString + " of type " + type);
                        }
                        // These are reset after every replace, so a field missing from one replace
                        // is not filled from the previous one.
                        tagString = null;
                        templateString = null;
                        type = null;

                    } else if (name.equalsIgnoreCase(TEMPLATE)) {
                        if (content !=null &&  templateName!=null){
                        htmlTemplate.setTemplate(content);
                            htmlTemplate.setName(templateName);
                       } else{
                            Log.e("FlashCardXMLPullFeedParser::readTemplate", "No card template");
                        }
                        // Ends the loop before next() is called, so the caller's own next() is
                        // what moves past this end tag.
                        done=true;

                    }
                }

                case XmlPullParser.TEXT:
                    break;
            }
            if (!done){
            eventType = parser.next();
        }
    }
        return htmlTemplate;
    }
}
