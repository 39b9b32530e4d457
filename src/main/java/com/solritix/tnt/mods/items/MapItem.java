/*
 * Holds one catalogue entry, which MainActivity builds from stored JSON through Gson by matching
 * field names; only the title is read back.
 */
package com.solritix.tnt.mods.items;

import java.util.ArrayList;

public class MapItem {

	private ArrayList<String> images;
	private String title;
	private String text;
	private String[] downloads;
	private String id;

	public MapItem(ArrayList<String> images, String title, String text, String[] downloads, String id) {
		this.images = images;
		this.title = title;
		this.text = text;
		this.downloads = downloads;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
}
