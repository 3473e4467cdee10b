/*
 * Holds one platform's id, name, description, link and image, each set through its own setter.
 * Fields start as 0 or null, so a getter returns null until its setter has run.
 */
package de.melsarel.app.cheats;

import android.graphics.drawable.Drawable;

/**
 * Plain data holder for one platform entry, filled by XMLStandardClient from an ns2:Plattform
 * element.
 */
public class Plattform {
	
	private int id;
	private String name;
	private String description;
	private String link;
	/**
	 * The drawable that CheatsListAdapterPlattform puts into the row's icon.
	 */
	private Drawable bild;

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

	public void setBild(Drawable bild) {
		this.bild = bild;
	}

	public Drawable getBild() {
		return bild;
	}
}
