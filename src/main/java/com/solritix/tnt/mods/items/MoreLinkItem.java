/*
 * Holds one app link (package, text and link) as a Parcelable, so a list of them can travel in an
 * intent's extras to MainActivity.
 */
package com.solritix.tnt.mods.items;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreLinkItem implements Parcelable {

	private String package_;
	private String text;
	private String link;

	public MoreLinkItem(String package_, String text, String link) {
		this.package_ = package_;
		this.text = text;
		this.link = link;
	}

	public String getText() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(package_);
		dest.writeString(text);
		dest.writeString(link);
	}

	public static final Creator<MoreLinkItem> CREATOR = new Creator<MoreLinkItem>() {
		@Override
		public MoreLinkItem createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads match the order in
			// writeToParcel; reordering either side swaps fields.
			return new MoreLinkItem(in.readString(), in.readString(), in.readString());
		}

		@Override
		public MoreLinkItem[] newArray(int size) {
			return new MoreLinkItem[size];
		}
	};
}
