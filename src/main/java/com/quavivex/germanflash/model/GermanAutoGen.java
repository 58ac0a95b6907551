/*
 * Fills two static tables once, when the class is first used: a list of 67 phrase cards in sixteen
 * categories, and a map from each card's sound name to its raw resource. The add helper numbers
 * cards by list position and names the sound after that number, so the order of the add calls
 * fixes every card's id and the put calls must cover "s0" through the last id. The two HTML
 * strings are page templates with **TAG** markers to be filled in.
 */
package com.quavivex.germanflash.model;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.germanflash.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The German card pack (the "autogen" data) that
 * {@link GermanFlashContentBuilder#setupCardPack()} reads.
 * Cards are grouped by category in the order of GlobalPreferences.learnCategoryOrder;
 * each card's id equals its index in {@link #cardPack}, and its sound file is "s" + id,
 * mapped to the raw resource of the same name in {@link #sounds}.
 */
public class GermanAutoGen
{
	/**
	 * Declared before the static block so that its initializer runs first; if the block came
	 * first, this initializer would run afterwards and replace the filled list with an empty one.
	 */
	public static List<FlashCard> cardPack = new ArrayList<FlashCard>();
	/**
	 * Keyed by the sound name stored in each card, e.g. "s5" for card 5; a get for a name with no
	 * entry returns null.
	 */
	public static Map<String,Integer> sounds = new HashMap<String,Integer>();

	/** Card side in the learn screen and quiz question: tags phrase and category_image. */
	public static final String PHRASE_TEMPLATE = "<!doctype html><html><head>"
			+ "<meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"text-align: center; font-family: sans-serif;\">"
			+ "<img src=\"**CATEGORY_IMAGE**\" width=\"64\" height=\"64\"/>"
			+ "<h2>**PHRASE**</h2></body></html>";

	/** Quiz results: tags score_image, score, high_score_image and high_score_table. */
	public static final String QUIZ_RESULTS_TEMPLATE = "<!doctype html><html><head>"
			+ "<meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"text-align: center; font-family: sans-serif;\">"
			+ "<img src=\"**SCORE_IMAGE**\"/><h1>**SCORE**</h1>"
			+ "<img src=\"**HIGH_SCORE_IMAGE**\"/><div align=\"center\">**HIGH_SCORE_TABLE**</div>"
			+ "</body></html>";

	/** Appends one card; its id is its index in cardPack and its sound is "s" + id. */
	private static void add(String english, String german, String category)
	{
		// The new card's index: with 22 cards already in the list this card gets id 22 and sound
		// "s22".
		int id = cardPack.size();
		// The English phrase is passed for both of the first two constructor arguments and the
		// German phrase third.
		cardPack.add(new FlashCard(english, english, german, category, id, "", "s" + id));
	}

	/**
	 * Runs once per class load; the add calls must stay in this order, since moving, inserting or
	 * removing one shifts the ids and sound names of every card after it.
	 */
	static
	{
		// basic
		add("Hello", "Hallo", "basic");
		// Card 1, after "Hello" as card 0; the basic group runs to id 21 with "Where is the
		// toilet?".
		add("Good morning", "Guten Morgen", "basic");
		add("Good evening", "Guten Abend", "basic");
		add("Good night", "Gute Nacht", "basic");
		add("Goodbye", "Auf Wiedersehen", "basic");
		add("Bye", "Tschüss", "basic");
		add("Please", "Bitte", "basic");
		add("Thank you", "Danke", "basic");
		add("Thank you very much", "Vielen Dank", "basic");
		add("You're welcome", "Gern geschehen", "basic");
		add("Yes", "Ja", "basic");
		add("No", "Nein", "basic");
		add("Excuse me", "Entschuldigung", "basic");
		add("I'm sorry", "Es tut mir leid", "basic");
		add("How are you?", "Wie geht es Ihnen?", "basic");
		add("I'm fine, thank you", "Mir geht es gut, danke", "basic");
		add("What is your name?", "Wie heißen Sie?", "basic");
		add("My name is Anna", "Ich heiße Anna", "basic");
		add("Nice to meet you", "Freut mich", "basic");
		add("I don't understand", "Ich verstehe nicht", "basic");
		add("Do you speak English?", "Sprechen Sie Englisch?", "basic");
		add("Where is the toilet?", "Wo ist die Toilette?", "basic");

		// family
		add("This is my wife", "Das ist meine Frau", "family");
		// Family holds ids 22 to 24, so this is card 23.
		add("Do you have children?", "Haben Sie Kinder?", "family");
		add("I have a brother and a sister", "Ich habe einen Bruder und eine Schwester", "family");

		// accommodation
		add("I have a reservation", "Ich habe eine Reservierung", "accommodation");
		// Accommodation holds ids 25 to 27.
		add("Do you have a room free?", "Haben Sie ein Zimmer frei?", "accommodation");
		add("Is breakfast included?", "Ist das Frühstück inklusive?", "accommodation");

		// travel
		add("Where is the train station?", "Wo ist der Bahnhof?", "travel");
		// Travel holds ids 28 to 30.
		add("A ticket to Berlin, please", "Eine Fahrkarte nach Berlin, bitte", "travel");
		add("When does the bus leave?", "Wann fährt der Bus ab?", "travel");

		// ill (at the doctor's)
		add("I need a doctor", "Ich brauche einen Arzt", "ill");
		// Ill holds ids 31 to 33.
		add("I have a headache", "Ich habe Kopfschmerzen", "ill");
		add("I am allergic to penicillin", "Ich bin allergisch gegen Penicillin", "ill");

		// time (time and calendar)
		add("What time is it?", "Wie spät ist es?", "time");
		// Time holds ids 34 to 36.
		add("Today is Monday", "Heute ist Montag", "time");
		add("See you tomorrow", "Bis morgen", "time");

		// shopping
		add("How much does this cost?", "Wie viel kostet das?", "shopping");
		// Shopping holds ids 37 to 39.
		add("Can I pay by card?", "Kann ich mit Karte bezahlen?", "shopping");
		add("I'm just looking", "Ich schaue nur", "shopping");

		// weather
		add("It is raining", "Es regnet", "weather");
		// Weather holds ids 40 to 42.
		add("It is sunny today", "Heute ist es sonnig", "weather");
		add("It is very cold", "Es ist sehr kalt", "weather");

		// cinema
		add("Two tickets for the film, please", "Zwei Karten für den Film, bitte", "cinema");
		// Cinema holds ids 43 to 45.
		add("When does the film start?", "Wann beginnt der Film?", "cinema");
		add("Is the film in English?", "Ist der Film auf Englisch?", "cinema");

		// food
		add("The menu, please", "Die Speisekarte, bitte", "food");
		// Food holds ids 46 to 48.
		add("The bill, please", "Die Rechnung, bitte", "food");
		add("I am a vegetarian", "Ich bin Vegetarier", "food");

		// business
		add("I have an appointment with Mr Schmidt", "Ich habe einen Termin bei Herrn Schmidt", "business");
		// Business holds ids 49 to 51.
		add("Here is my business card", "Hier ist meine Visitenkarte", "business");
		add("When is the meeting?", "Wann ist die Besprechung?", "business");

		// conversation
		add("Where are you from?", "Woher kommen Sie?", "conversation");
		// Conversation holds ids 52 to 54.
		add("I am from England", "Ich komme aus England", "conversation");
		add("Could you speak more slowly, please?", "Könnten Sie bitte langsamer sprechen?", "conversation");

		// sport
		add("Do you play football?", "Spielst du Fußball?", "sport");
		// Sport holds ids 55 to 57.
		add("I like to go swimming", "Ich gehe gern schwimmen", "sport");
		add("Who won the match?", "Wer hat das Spiel gewonnen?", "sport");

		// love (love and romance)
		add("I love you", "Ich liebe dich", "love");
		// Love holds ids 58 to 60.
		add("You are very beautiful", "Du bist sehr schön", "love");
		add("Would you like to go out with me?", "Möchtest du mit mir ausgehen?", "love");

		// sayings (German sayings with their English meaning)
		add("Practice makes perfect", "Übung macht den Meister", "sayings");
		// Sayings hold ids 61 to 63.
		add("Every beginning is difficult", "Aller Anfang ist schwer", "sayings");
		add("The early bird catches the worm", "Morgenstund hat Gold im Mund", "sayings");

		// phone
		add("Hello, this is Anna speaking", "Hallo, hier spricht Anna", "phone");
		// Phone holds ids 64 to 66, the last cards.
		add("May I speak to Mr Müller, please?", "Kann ich bitte Herrn Müller sprechen?", "phone");
		add("Could you call me back?", "Können Sie mich zurückrufen?", "phone");

		// sounds: one raw resource per card, keyed by the card's sound file name
		sounds.put("s0", R.raw.s0);
		// One entry per card id, in id order; a card added above needs a matching put here with
		// the next number.
		sounds.put("s1", R.raw.s1);
		sounds.put("s2", R.raw.s2);
		sounds.put("s3", R.raw.s3);
		sounds.put("s4", R.raw.s4);
		sounds.put("s5", R.raw.s5);
		sounds.put("s6", R.raw.s6);
		sounds.put("s7", R.raw.s7);
		sounds.put("s8", R.raw.s8);
		sounds.put("s9", R.raw.s9);
		sounds.put("s10", R.raw.s10);
		sounds.put("s11", R.raw.s11);
		sounds.put("s12", R.raw.s12);
		sounds.put("s13", R.raw.s13);
		sounds.put("s14", R.raw.s14);
		sounds.put("s15", R.raw.s15);
		sounds.put("s16", R.raw.s16);
		sounds.put("s17", R.raw.s17);
		sounds.put("s18", R.raw.s18);
		sounds.put("s19", R.raw.s19);
		sounds.put("s20", R.raw.s20);
		sounds.put("s21", R.raw.s21);
		sounds.put("s22", R.raw.s22);
		sounds.put("s23", R.raw.s23);
		sounds.put("s24", R.raw.s24);
		sounds.put("s25", R.raw.s25);
		sounds.put("s26", R.raw.s26);
		sounds.put("s27", R.raw.s27);
		sounds.put("s28", R.raw.s28);
		sounds.put("s29", R.raw.s29);
		sounds.put("s30", R.raw.s30);
		sounds.put("s31", R.raw.s31);
		sounds.put("s32", R.raw.s32);
		sounds.put("s33", R.raw.s33);
		sounds.put("s34", R.raw.s34);
		sounds.put("s35", R.raw.s35);
		sounds.put("s36", R.raw.s36);
		sounds.put("s37", R.raw.s37);
		sounds.put("s38", R.raw.s38);
		sounds.put("s39", R.raw.s39);
		sounds.put("s40", R.raw.s40);
		sounds.put("s41", R.raw.s41);
		sounds.put("s42", R.raw.s42);
		sounds.put("s43", R.raw.s43);
		sounds.put("s44", R.raw.s44);
		sounds.put("s45", R.raw.s45);
		sounds.put("s46", R.raw.s46);
		sounds.put("s47", R.raw.s47);
		sounds.put("s48", R.raw.s48);
		sounds.put("s49", R.raw.s49);
		sounds.put("s50", R.raw.s50);
		sounds.put("s51", R.raw.s51);
		sounds.put("s52", R.raw.s52);
		sounds.put("s53", R.raw.s53);
		sounds.put("s54", R.raw.s54);
		sounds.put("s55", R.raw.s55);
		sounds.put("s56", R.raw.s56);
		sounds.put("s57", R.raw.s57);
		sounds.put("s58", R.raw.s58);
		sounds.put("s59", R.raw.s59);
		sounds.put("s60", R.raw.s60);
		sounds.put("s61", R.raw.s61);
		sounds.put("s62", R.raw.s62);
		sounds.put("s63", R.raw.s63);
		sounds.put("s64", R.raw.s64);
		sounds.put("s65", R.raw.s65);
		// "s66" belongs to card 66, the last phone card, so the 67 entries match the 67 cards one
		// to one.
		sounds.put("s66", R.raw.s66);
	}
}
