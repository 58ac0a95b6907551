/*
 * Shared base for card-pack feed parsers: it keeps the feed path given at construction and opens
 * it as an Android asset stream for subclasses. It also holds the XML element names that subclass
 * parsers match against.
 */
package com.quavivex.flashlib.xmlsupport;

import android.content.Context;

import com.quavivex.flashlib.interfaces.IFlashCardFeedParser;
import com.quavivex.flashlib.toolbox.Log;

import java.io.IOException;
import java.io.InputStream;

public abstract class FlashCardBaseFeedParser implements IFlashCardFeedParser {
    // XML node keys
    static final String CARD_PACK = "card_pack";
    static final String CARD_DATA = "card_data";
    static final String TEMPLATE = "template";
    static final String TEMPLATE_STRING = "template_string";
    static final String TEMPLATE_NAME = "template_name";
    static final String REPLACE = "replace";
    static final String TYPE = "type";
    static final String CONTENT = "content";
    static final String TAG_STRING = "tag_string";
    static final String UID = "uid";
    static final String NAME = "name";
    static final String ALTNAME = "alt-name";
    static final String FILENAME = "filename";
    static final String DESCRIPTION = "description";
    static final String CATEGORY = "category";

    /**
     * Asset-relative path of the feed, fixed at construction; getInputStream uses it as the asset
     * name to open.
     */
    private final String mFeedUrl;
    protected FlashCardBaseFeedParser(String feedUrl) {
        this.mFeedUrl = feedUrl;
    }

    /**
     * An I/O failure while opening is logged with the path and rethrown unchecked, so callers get
     * a stream, null, or a RuntimeException. The returned stream is not closed here, so closing it
     * is left to the caller.
     */
    protected InputStream getInputStream(Context context) {
        InputStream stream =null;
        try {

            // Only asset XML files are supported; anything else yields null
            if (mFeedUrl.endsWith(".xml")) {
                Log.d("FlashCardBaseFeedParser::getInputStream", "xml file");
                stream = context.getAssets().open(mFeedUrl);
            }
        } catch (IOException e) {
            Log.e("FlashCardBaseFeedParser::getInputStream", "Failed to open file"+ "feedURLString ="+this.mFeedUrl);
            throw new RuntimeException(e);
        }
        return stream;
    }
}
