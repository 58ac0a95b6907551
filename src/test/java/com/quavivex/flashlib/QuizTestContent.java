package com.quavivex.flashlib;

import android.content.Context;

import com.quavivex.flashlib.model.ContentBuilder;
import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.toolbox.HtmlTemplateFactory;

import java.util.ArrayList;

/** A small card source, as a library user writes one: cards with ids 0..n-1 in two categories. */
public class QuizTestContent extends ContentBuilder {

	private final int mSize;

	public QuizTestContent(Context context, int size) {
		super("cards.xml", "file:///android_asset/images/", context, new HtmlTemplateFactory());
		mSize = size;
	}

	@Override
	protected void setupCardPack() {
		cardPack = new ArrayList<FlashCard>();
		for (int i = 0; i < mSize; i++) {
			// Even ids fall in Basic and odd ids in Cinema, so a pack of 10 holds five of each;
			// the tests count on this split.
			cardPack.add(new FlashCard("title" + i, "front" + i, "reverse" + i, i % 2 == 0 ? "Basic" : "Cinema", i, "img" + i + ".png"));
		}
	}
}
