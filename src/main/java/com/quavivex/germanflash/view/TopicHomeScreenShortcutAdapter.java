/*
 * Supplies the topic shortcut grid: twenty cells, each a TextView with its icon above a label, the
 * last two being spacer cells with empty text. Icons, labels and category keys are parallel arrays
 * indexed by position and must stay aligned. The label comes from getThumbText, which reads the
 * shared GlobalPreferences flags at draw time, so locked topics show a " (Pro)" suffix. getItem
 * and getItemId carry no data, so callers resolve a click with the static getCategoryName.
 */
package com.quavivex.germanflash.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.germanflash.GlobalPreferences;
import com.quavivex.germanflash.R;

public class TopicHomeScreenShortcutAdapter extends BaseAdapter {
	private Context mContext;

    
    private static Integer[] mThumbIds = {
								R.drawable.ic_action_search,
								R.drawable.ic_category_all,
								R.drawable.ic_category_basic,
								R.drawable.ic_category_family,
								R.drawable.ic_category_accommodation,
								R.drawable.ic_category_travel,
								R.drawable.ic_category_ill,
								R.drawable.ic_category_time,
								R.drawable.ic_category_shopping,
								R.drawable.ic_category_weather,
								R.drawable.ic_category_cinema,
								R.drawable.ic_category_food,
								R.drawable.ic_category_business,
								R.drawable.ic_category_conversation,
								R.drawable.ic_category_sport,
								R.drawable.ic_category_love,
								R.drawable.ic_category_sayings,
								R.drawable.ic_category_phone,
								R.drawable.ic_category_spacer,
								R.drawable.ic_category_spacer,
				};
    
    /**
     * Aliases mThumbIds, so the lit drawable for a position is its normal icon.
     */
    private static Integer[] mThumbLitIds = mThumbIds;
    private static String[] mThumbText = {
			"Search",
			"All",
			"Basic Phrases",
			"Family",
			"Accommodation",
			"Travel",
			"At the Doctors",
			"Time and Calendar",
			"Shopping",
			"Weather",
			"Cinema",
			"Food List",
			"Business",
			"Conversation",
			"Sport",
			"Love and Sex",
			"Sayings",
			"Phone",
			"",
			""
	};
    private static String[] mCategoryName = {
    	"search",
    	"all",
    	"basic",
    	"family",
    	"accommodation",
    	"travel",
    	"ill",
    	"time",
    	"shopping",
    	"weather",
    	"cinema",
    	"food",
    	"business",
    	"conversation",
    	"sport",
    	"love",
    	"sayings",
    	"phone",
    	"spacer",
    	"spacer"
    };
    
    public TopicHomeScreenShortcutAdapter(Context c) {
        mContext = c;
    }

    public static int getLitDrawableId(int position) {
    	return mThumbLitIds[position];
    }
    
    public static String getThumbText(int position) {
    	// Positions 0 and 1 ("Search" and "All") are never marked, and with the upgraded flag set
    	// every label is returned unchanged.
    	if (GlobalPreferences.UPGRADED_VERSION || position < 2) {
    		return mThumbText[position];
    	}
    	
    	// Otherwise the label stays plain only if the position's category key appears in
    	// freeCategories, compared with equals; for example "family" at position 3 gets "Family
    	// (Pro)" unless that list holds "family".
    	for (int i=0; i < GlobalPreferences.freeCategories.length; i++) {
    		if (GlobalPreferences.freeCategories[i].equals(mCategoryName[position])) {
    			return mThumbText[position];
    		}
    	}
    	
    	return mThumbText[position] + " (Pro)";
    }
    
    public static String getCategoryName(int position) { 
    	return mCategoryName[position]; 
    }
    
	public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
     // create a new TextView with an icon above its label for each item
    public View getView(int position, View convertView, ViewGroup parent) {
    	TextView tv;
    	if (convertView == null) {
    		tv = new TextView(mContext);
    		tv.setGravity(Gravity.CENTER);
    	} else {
    		tv = (TextView) convertView;
    	}
    	
    	Drawable dr = mContext.getResources().getDrawable(mThumbIds[position]);
        dr.setColorFilter(null);

        // Going through getThumbText means the Pro suffix follows the preference values at the
        // moment each cell is bound.
        CharSequence thumbText = TopicHomeScreenShortcutAdapter.getThumbText(position);

        tv.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        tv.setTextColor(mContext.getResources().getColor(R.color.main_menu_text_color));
        tv.setText(thumbText);
    	
        return tv;
    }
}
