/*
 * Supplies the four quiz shortcut cells to an AdapterView, each a TextView with its icon above its
 * label. The icon, key and label arrays run in parallel by position, so they must stay the same
 * order and length. getItem and getItemId carry no data (null and 0), so a click handler looks up
 * the action with the static getCategoryName, for example position 1 gives "forgot" for "Review
 * Wrong Answers".
 */
package com.quavivex.germanflash.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.germanflash.R;

public class QuizHomeScreenShortcutAdapter extends BaseAdapter {
	private Context mContext;

    
    private static Integer[] mThumbIds = {
								R.drawable.ic_action_quizeasy,
								R.drawable.ic_action_quizreview,
								R.drawable.ic_category_linechart,
								R.drawable.ic_category_barchart
				};
    
    /**
     * Shares the array with mThumbIds, so getLitDrawableId returns the ordinary icon for each
     * position.
     */
    private static Integer[] mThumbLitIds = mThumbIds;
    private static String[] mCategoryName = {
    	"quizAll",
    	"forgot",
    	"linegraph",
    	"bargraph",
    };
    private String[] mThumbText = {
			"Quiz",
			"Review Wrong Answers",
			"Learning History",
			"Learning Progress"
	};
    
    public QuizHomeScreenShortcutAdapter(Context c) {
        mContext = c;
    }

    public static int getLitDrawableId(int position) {
    	return mThumbLitIds[position];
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
    	// Only a newly built view gets centred; a recycled one has all its content reset below.
    	if (convertView == null) {
    		tv = new TextView(mContext);
    		tv.setGravity(Gravity.CENTER);
    	} else {
    		tv = (TextView) convertView;
    	}
    	
    	Drawable dr = mContext.getResources().getDrawable(mThumbIds[position]);
        dr.setColorFilter(null);

        CharSequence thumbText = mThumbText[position];

        tv.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        tv.setTextColor(mContext.getResources().getColor(R.color.main_menu_text_color));
        tv.setText(thumbText);
    	
        return tv;
    }
}
