/*
 * Holds one news item's id, texts, link, date and read flag as plain fields with setters and
 * getters. Nothing is validated, and each field stays 0, null or false until it is set.
 */
package de.melsarel.news;

/**
 * Plain data holder for one news entry, filled by XMLStandardClient from an ns2:News element.
 * newsHasAlreadyRead is true when its id stands in the read ids of news_read_file.
 */
public class News {
	
	private int id;
	private String name;
	private String description;
	private String link;
	/**
	 * Kept as text exactly as given; nothing here parses it or checks it as a date.
	 */
	private String datum;
	/**
	 * A field default of false, so an item counts as unread until setNewsHasAlreadyRead(true) is
	 * called.
	 */
	private boolean newsHasAlreadyRead;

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

	public void setDatum(String datum) {
		this.datum = datum;
	}

	public String getDatum() {
		return datum;
	}

	public void setNewsHasAlreadyRead(boolean newsHasAlreadyRead) {
		this.newsHasAlreadyRead = newsHasAlreadyRead;
	}

	public boolean getNewsHasAlreadyRead() {
		return newsHasAlreadyRead;
	}
}
