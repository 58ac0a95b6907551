/*
 * Contract for parsing a card feed into FlashCard objects, with truncated input reported as
 * EOFException.
 */
package com.quavivex.flashlib.interfaces;

import com.quavivex.flashlib.model.FlashCard;

import java.io.EOFException;
import java.util.List;

public interface IFlashCardFeedParser {

	/**
	 * @return list of FlashCard
	 */
	List<FlashCard> parse() throws EOFException;
}
