package com.quavivex.germanflash;

/**
 * App-wide constants plus mutable preference values that GermanFlash.updateGlobalPreferences
 * overwrites from stored settings.
 */
public class GlobalPreferences {
	
	/**
	 * Asset file name; it ends in ".xml", which the feed parser requires before it opens anything.
	 */
	public static final String CARD_DATA_XML = "card_pack.xml";
	/**
	 * Prepended to image file names so the web view loads them from assets.
	 */
	public static final String IMAGE_URL_PREFIX  = "file:///android_asset/images/";
	
	public static final int QUIZ_CATEGORY_UNLOCK = 20;
	public static final int QUIZ_SIZE = 20; //Number of cards in the quiz
	public static final int QUIZ_TIME = 30; //Number of sec before timeout

	//Gesture detection preferences
	public static final int SWIPE_MIN_DISTANCE = 60; //min distance in pixels between two x coordinates in order to register as swipe action
	public static final int SWIPE_MAX_OFF_PATH = 400; //max distance in pixels allowed off the X axis path
	public static final int SWIPE_THRESHOLD_VELOCITY = 100; //min speed in pixels per second before an event is recorded

	
	//Global preference data
	public static boolean QUIZ_PLAY_SOUND = true;
	public static boolean QUIZ_SHOW_TEXT = true;
	public static boolean UPGRADED_VERSION = false;
	public static boolean FIRST_LAUNCH = true;
	public static int PLAY_ALL_FRONT_TIME = 1;
	public static int PLAY_ALL_REVERSE_TIME = 1;


	//Card Categories unlocked for free
	public static final String[] freeCategories = {"basic","family","accommodation", "travel", "ill","time", "shopping", "weather"};
    /**
     * Index order must match categoryThumbIds: entry i of each array belongs to the same category,
     * so add or reorder both together.
     */
    public static final String[] learnCategoryOrder= {"basic","family","accommodation", "travel", "ill",
            "time", "shopping","weather", "cinema", "food", "business", "conversation", "sport", "love", "sayings", "phone"};

	  // references to our image thumbnails
    public static Integer[] categoryThumbIds = {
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
            R.drawable.ic_category_phone
    };

}
