/*
 * Plain data holder for one card: front and back text, title, category, numeric id, image file
 * name and an optional sound file name. HTML is the only card type and the default one.
 * ContentBuilder uses the title as a question's correct answer, the image file name as the
 * question's picture and the id as the question's card id.
 */
package com.quavivex.flashlib.model;

public class FlashCard {

	private String mFrontSide;
	private String mReverseSide;
	private CardType mCardType = CardType.HTML;
	private String mCategory;
	private int mUniqueID;
	private String mCardTitle;
	private String mImageFileName;
	private String mSoundFileName;

	public enum CardType {
		HTML
	};

	private enum LearnedState {
		LEARNED, FORGOT
	};

	/**
	 * Leaves every string field null and the id at 0; the type stays HTML.
	 */
	public FlashCard() {
	}

	public FlashCard(String title, String frontSide, String reverseSide, String category,
			int id, String imageFilename){
		this.setFrontSide(frontSide);
		this.setReverseSide(reverseSide);
		this.setCategory(category);
		this.setUniqueId(id);
		this.setCardTitle(title);
		this.setImageFileName(imageFilename);

	}
	
	/**
	 * Same as the six-argument constructor, plus a sound file name.
	 */
	public FlashCard(String title, String frontSide, String reverseSide, String category,
			int id, String imageFilename, String soundFilename){
		this(title,frontSide,reverseSide,category,id,imageFilename);
		this.mSoundFileName = soundFilename;
	}

	public String getFrontSide() {
		return mFrontSide;
	}

	public void setFrontSide(String frontSide) {
		this.mFrontSide = frontSide;
	}

	public String getReverseSide() {
		return mReverseSide;
	}

	public void setReverseSide(String reverseSide) {
		this.mReverseSide = reverseSide;
	}

	public CardType getCardType() {
		return mCardType;
	}

	public void setCardType(CardType cardType) {
		this.mCardType = cardType;
	}

	/**
	 * Lists only the two sides and the type; title, category, id and file names are left out.
	 */
	@Override
	public String toString() {
		String returnVal = "FrontSide:" + mFrontSide + ","
				+ "ReverseSide:" + mReverseSide + "," + "CardType:"
				+ mCardType;
		return returnVal;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public int getUniqueId() {
		return mUniqueID;
	}

	public void setUniqueId(int uniqueId) {
		this.mUniqueID = uniqueId;
	}

	public String getCardTitle() {
		return mCardTitle;
	}

	public void setCardTitle(String cardTitle) {
		this.mCardTitle = cardTitle;
	}

	public String getImageFileName() {
		return mImageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.mImageFileName = imageFileName;
	}
	
	/**
	 * Null for cards built without a sound file name.
	 */
	public String getSoundFileName() {
		return mSoundFileName;
	}


}
