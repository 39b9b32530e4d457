/*
 * Builds the main list from two sources, in this order. First come map titles stored as JSON
 * arrays in the "mapDetails" preferences file, under the key "mapDetails" and then "mapDetails2".
 * Then come link texts from a parcelable list in the "args" bundle of the launching intent.
 */
package com.solritix.tnt.mods.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solritix.tnt.mods.R;
import com.solritix.tnt.mods.items.MapItem;
import com.solritix.tnt.mods.items.MoreLinkItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Maps, mods and "more apps" links, as the splash hands them on
		ArrayList<String> rows = new ArrayList<>();
		SharedPreferences prefs = getSharedPreferences("mapDetails", Context.MODE_PRIVATE);
		// A missing key reads as "[]", an empty list, so it adds no rows instead of failing.
		for (String key : new String[]{"mapDetails", "mapDetails2"}) {
			ArrayList<MapItem> items = new Gson().fromJson(prefs.getString(key, "[]"), new TypeToken<ArrayList<MapItem>>(){}.getType());
			for (MapItem item : items)
				rows.add(item.getTitle());
		}
		// The intent must carry both the "args" bundle and this list; without either, this line or
		// the loop throws NullPointerException.
		ArrayList<MoreLinkItem> appLinks = getIntent().getBundleExtra("args").getParcelableArrayList("appLinksForAds");
		for (MoreLinkItem link : appLinks)
			rows.add(link.getText());
		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}
}
