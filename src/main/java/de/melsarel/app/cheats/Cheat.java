/*
 * Holds one cheat entry as a mutable bean: its id, texts, link, image drawable and image name,
 * rating, category id, platform and game names, and a button type. The full constructor sets every
 * field, and the empty one leaves strings and the drawable null and the ints 0. Each of the twelve
 * fields has a getter/setter pair with no checks, so any value, null included, is stored as given.
 */
package de.melsarel.app.cheats;

import android.graphics.drawable.Drawable;

public class Cheat {
	
	private int id;
	private String name;
	private String description;
	private String link;
	/**
	 * Kept apart from bildName; setting one never updates the other.
	 */
	private Drawable bild;
	private String cheat;
	private String bildName;
	private int rating;
	private int catId;
	private String plattformName;
	private String spielName;
	/**
	 * The no-arg constructor leaves this at 0, which is the text display case.
	 */
	private int buttonType; // 0 = Textanzeige, sonst Tasten-Bilder

	/**
	 * Arguments are stored as passed, with no null or range checks; the Drawable is kept by
	 * reference and not copied.
	 */
	public Cheat(int id, String name, String description, String link,
			Drawable bild, String cheat, String bildName, int rating, int catId, String plattformName, String spielName, int buttonType) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.link = link;
		this.bild = bild;
		this.cheat = cheat;
		this.bildName = bildName;
		this.rating = rating;
		this.catId = catId;
		this.plattformName = plattformName;
		this.spielName = spielName;
		this.buttonType = buttonType;
	}
	
	public Cheat() {
		super();
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public void setPlattformName(String plattform) {
		this.plattformName = plattform;
	}

	public String getPlattformName() {
		return plattformName;
	}

	public void setSpielName(String spiel) {
		this.spielName = spiel;
	}

	public String getSpielName() {
		return spielName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setBild(Drawable bild) {
		this.bild = bild;
	}

	public Drawable getBild() {
		return bild;
	}

	public void setCheat(String cheat) {
		this.cheat = cheat;
	}

	public String getCheat() {
		return cheat;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getRating() {
		return rating;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getCatId() {
		return catId;
	}

	public void setBildName(String bildName) {
		this.bildName = bildName;
	}

	public String getBildName() {
		return bildName;
	}

	public int getButtonType() {
		return buttonType;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}
}
