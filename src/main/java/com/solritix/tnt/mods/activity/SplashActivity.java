/*
 * Fetches three JSON feeds from the configured server in a fixed chain (maps, then mods, then app
 * links) while an interstitial ad loads, and opens MainActivity once both are finished. Each
 * AsyncTask downloads in doInBackground. On success its onPostExecute parses the result into the
 * shared lists, advances state and starts the next task, and the last task calls dataLoaded. The
 * loadAds and loadData flags act as a two-way join, so startApp runs only when whichever of the ad
 * callback and the data chain finishes second arrives. When a download fails with no network,
 * showDialog offers to retry the stage that state points at.
 */
package com.solritix.tnt.mods.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.solritix.tnt.mods.JSONParser;
import com.solritix.tnt.mods.R;
import com.solritix.tnt.mods.ads.AdmobAdsHelper;
import com.solritix.tnt.mods.items.MapItem;
import com.solritix.tnt.mods.items.MoreLinkItem;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

	/**
	 * Set by either interstitial callback, loaded or failed, so an ad that fails to load never
	 * blocks startup.
	 */
	boolean loadAds=false;
	boolean loadData=false;
	/**
	 * Next or pending download stage: 0 maps, 1 mods, 2 app links, 3 done. The retry button in
	 * showDialog restarts whichever stage this names.
	 */
	int state=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		//Ads
		MobileAds.initialize(this, getString(R.string.id_admob_application));
		AdmobAdsHelper.createInterstitial(this);
		AdmobAdsHelper.createRewardedVideo(this, new AdmobAdsHelper.RewardedListener() {
			@Override
			public void onClosed() {

			}

			@Override
			public void onRewarded() {

			}

			@Override
			public void onLoad() {

			}
		});
		// Each callback marks the ad side done and starts the app only if the data chain already
		// finished; otherwise dataLoaded will start it later.
		AdmobAdsHelper.interListener= new AdmobAdsHelper.InterListener() {
			@Override
			public void onLoad() {
				loadAds=true;
				if(loadData)
					startApp();

			}

			@Override
			public void onFailed() {
				loadAds=true;
				if(loadData)
					startApp();
			}
		};

		// When offline at launch no task starts; the dialog's retry button starts stage 0 because
		// state is still 0.
		if(isConnectingToInternet()) {
			new SplashActivity.ParseMapsTask().execute("http://"+getString(R.string.ip_server)+"/maps.json");
		}else {
			showDialog(this);
		}
	}

	public void showDialog(final Activity activity) {
		String message = getString(R.string.splash_dialog_no_internet_message);
		final AlertDialog alert = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.splash_dialog_no_internet_positive_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				// Each onPostExecute advances state before parsing, so after a parse error the
				// retry button moves on to the following stage rather than repeating the failed
				// one.
				switch (state) {
					case 0:
						new SplashActivity.ParseMapsTask().execute("http://"+getString(R.string.ip_server)+"/maps.json");
						break;
					case 1:
						new SplashActivity.ParseAddonsTask().execute("http://"+getString(R.string.ip_server)+"/mods.json");
						break;
					case 2:
						new SplashActivity.ParseMoreAppsTask().execute("http://"+getString(R.string.ip_server)+"/adsButton.json");
						break;
				}
			}
		}).setNegativeButton(getString(R.string.splash_dialog_no_internet_settings), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// recreate builds a fresh activity instance, so state, the flags and the lists
				// reset, and loading restarts from the maps feed.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
				recreate();
			}
		}).create();
		// The dialog is not cancelable, but if it is cancelled anyway while still offline, it is
		// shown again.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!isConnectingToInternet())
					alert.show();
			}
		});
		alert.show();
	}
	// Check for an Internet connection
	public boolean isConnectingToInternet() {
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {

			NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
			if (netInfo != null) {
				// Returns true on the first network that reports CONNECTED. It returns false when
				// the service or the array is null.
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
			}
		}
		return false;
	}



	/**
	 * Data half of the join: startApp runs here only if an interstitial callback already set
	 * loadAds.
	 */
	private void dataLoaded(){
		loadData=true;
		if(loadAds)
			startApp();
	}



	private void startApp() {
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		Bundle b = new Bundle();
		// Order in the merged lists is title matches first, then description matches, then the
		// index-range entries. All six lists must already be non-null, which the task chain
		// guarantees before dataLoaded is called.
		mapDetails.addAll(descMaps);
		mapDetails.addAll(otherMaps);
		modDetails.addAll(descMods);
		modDetails.addAll(otherMods);
		String json = new Gson().toJson(mapDetails);
		String json2 = new Gson().toJson(modDetails);
		// Map and mod lists go to SharedPreferences as Gson JSON under the keys "mapDetails" and
		// "mapDetails2". App links travel in the intent bundle under "args".
		SharedPreferences prefs = getSharedPreferences("mapDetails", Context.MODE_PRIVATE);
		prefs.edit().putString("mapDetails", json).putString("mapDetails2", json2).apply();
		b.putParcelableArrayList("appLinksForAds", appLinks);
		mainIntent.putExtra("args", b);
		startActivity(mainIntent);
		finish();

		// Clearing the listener first detaches the callbacks set in onCreate, so they no longer
		// call startApp on this finished activity.
		AdmobAdsHelper.interListener=null;
		AdmobAdsHelper.showInterstitial(this);

	}


	/**
	 * Each list stays null until the onPostExecute of its task allocates it.
	 */
	private ArrayList<MapItem> mapDetails,modDetails,descMaps,descMods,otherMaps,otherMods;
	private ArrayList<MoreLinkItem> appLinks;
	/**
	 * Async Task to load and parse the maps JSON data from URL
	 */
	class ParseMapsTask extends AsyncTask<String, String, String> {
		/**
		 * Stays null when the download fails, so onPostExecute then does nothing and the chain
		 * continues only through the retry below or the dialog.
		 */
		private String response=null;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {
			String link = args[0];
			// Creating JSON Parser instance
			JSONParser jParser = new JSONParser();

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(link, "GET", new HashMap<String,String>());
			// If the request fails while a network is up, this waits 1 second and starts a fresh
			// task with the same URL, repeating until it succeeds. With no network it shows the
			// retry dialog on the UI thread instead.
			if(json==null){
				if(isConnectingToInternet()) {
					SystemClock.sleep(1000);
					new ParseMapsTask().execute("http://" + getString(R.string.ip_server) + "/maps.json");
				}else {
					SplashActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							showDialog(SplashActivity.this);
						}
					});

				}
			}else {
				response=json.toString();
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(String result) {


			if(response!=null) {
				try {
					state=1;
					mapDetails= new ArrayList<>();
					descMaps= new ArrayList<>();
					otherMaps= new ArrayList<>();
					JSONArray mapsList;
					JSONObject json = new JSONObject(response);
					mapsList = json.getJSONArray("maps");
					for (int i = 0; i < mapsList.length(); i++) {
						ArrayList<String> image= new ArrayList<>();
						JSONObject obj = mapsList.getJSONObject(i);
						JSONArray imageJson=obj.getJSONArray("images");
						for(int j=0;j< imageJson.length();j++){
							JSONObject imageObj=imageJson.getJSONObject(j);
							String imagePath=imageObj.getString("url");
							image.add(imagePath);
						}
						String mapId=obj.getString("id");
						String mapTitle=obj.getString("title");
						JSONArray downloadLinkJson=obj.getJSONArray("downloads");
						String[] downloadLink=new String[downloadLinkJson.length()];
						for(int j=0;j< downloadLinkJson.length();j++){
							JSONObject downloadObj=downloadLinkJson.getJSONObject(j);
							String downloadUrl=downloadObj.getString("url");
							downloadLink[j]=downloadUrl;
						}

						String mapDesc=obj.getString("text");
						// Case-insensitive "tnt" in the title puts an entry in mapDetails. For
						// example, "TNT Run" lowercases to "tnt run" and matches.
						if(mapTitle.toLowerCase().contains("tnt")|| mapTitle.toLowerCase().contains("ABCDYIGHREW")||mapTitle.toLowerCase().contains("ABCDYIGHREW")|| mapTitle.toLowerCase().contains("ABCDYIGHREW")|| mapTitle.toLowerCase().contains("ABCDYIGHREW")) {
							mapDetails.add(new MapItem(image,mapTitle,mapDesc,downloadLink,mapId));

						}else if((mapDesc.toLowerCase().contains("tnt")|| mapDesc.toLowerCase().contains("ABCDYIGHREW")||mapDesc.toLowerCase().contains("ABCDYIGHREW")|| mapDesc.toLowerCase().contains("ABCDYIGHREW")|| mapDesc.toLowerCase().contains("ABCDYIGHREW"))&&!mapTitle.toLowerCase().contains("tnt")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")){
							descMaps.add(new MapItem(image,mapTitle,mapDesc,downloadLink,mapId));
						}else if(!mapTitle.toLowerCase().contains("tnt")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW") &&i>300 && i<520) {
							otherMaps.add(new MapItem(image,mapTitle,mapDesc,downloadLink,mapId));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Starts stage 2 only after a successful download, whatever the parse outcome.
				new SplashActivity.ParseAddonsTask().execute("http://"+getString(R.string.ip_server)+"/mods.json");
			}
		}

	}

	/**
	 * Async Task to load and parse the mods JSON data from URL
	 */
	class ParseAddonsTask extends AsyncTask<String, String, String> {
		/**
		 * Null after a failed download, which makes onPostExecute a no-op.
		 */
		private String response=null;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {
			String link = args[0];
			// Creating JSON Parser instance
			JSONParser jParser = new JSONParser();

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(link, "GET", new HashMap<String,String>());
			// Same retry as the maps task: 1 second sleep and a new task while a network is up,
			// otherwise the dialog.
			if(json==null){
				if(isConnectingToInternet()) {
					SystemClock.sleep(1000);
					new ParseAddonsTask().execute("http://" + getString(R.string.ip_server) + "/mods.json");
				}else {
					SplashActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							showDialog(SplashActivity.this);
						}
					});

				}
			}else {
				response=json.toString();
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(String result) {


			if(response!=null) {
				try {
					state=2;
					modDetails= new ArrayList<>();
					descMods= new ArrayList<>();
					otherMods= new ArrayList<>();

					JSONArray mapsList;
					JSONObject json = new JSONObject(response);
					// The mods feed is read from an array also named "maps", with the same
					// per-entry fields as the maps feed.
					mapsList = json.getJSONArray("maps");
					for (int i = 0; i < mapsList.length(); i++) {
						ArrayList<String> image= new ArrayList<>();
						JSONObject obj = mapsList.getJSONObject(i);
						JSONArray imageJson=obj.getJSONArray("images");
						for(int j=0;j< imageJson.length();j++){
							JSONObject imageObj=imageJson.getJSONObject(j);
							String imagePath=imageObj.getString("url");
							image.add(imagePath);
						}
						String mapId=obj.getString("id");
						String mapTitle=obj.getString("title");
						JSONArray downloadLinkJson=obj.getJSONArray("downloads");
						String[] downloadLink=new String[downloadLinkJson.length()];
						for(int j=0;j< downloadLinkJson.length();j++){
							JSONObject downloadObj=downloadLinkJson.getJSONObject(j);
							String downloadUrl=downloadObj.getString("url");
							downloadLink[j]=downloadUrl;
						}

						String mapDesc=obj.getString("text");
						// Same three-way split as for maps: title match to modDetails,
						// description-only match to descMods, and the others only at index 301
						// through 519.
						if(mapTitle.toLowerCase().contains("tnt".toLowerCase())|| mapTitle.toLowerCase().contains("ABCDYIGHREW".toLowerCase())||mapTitle.toLowerCase().contains("ABCDYIGHREW".toLowerCase())|| mapTitle.toLowerCase().contains("ABCDYIGHREW".toLowerCase())) {
							modDetails.add(new MapItem(image,mapTitle,mapDesc,downloadLink,mapId));

						}else if((mapDesc.toLowerCase().contains("tnt")|| mapDesc.toLowerCase().contains("ABCDYIGHREW")||mapDesc.toLowerCase().contains("ABCDYIGHREW")|| mapDesc.toLowerCase().contains("ABCDYIGHREW"))&&!mapTitle.toLowerCase().contains("tnt")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")){
							descMods.add(new MapItem(image,mapTitle,mapDesc,downloadLink,mapId));
						}else if(!mapTitle.toLowerCase().contains("tnt")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW")&&!mapTitle.toLowerCase().contains("ABCDYIGHREW") &&i>300 &&i<520){
							otherMods.add(new MapItem(image,mapTitle,mapDesc,downloadLink,mapId));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				new SplashActivity.ParseMoreAppsTask().execute("http://"+getString(R.string.ip_server)+"/adsButton.json");

			}
		}

	}
	/**
	 * Async Task to load and parse the app links JSON data from URL
	 */
	class ParseMoreAppsTask extends AsyncTask<String, String, String> {
		/**
		 * Null after a failed download, so onPostExecute skips both parsing and dataLoaded.
		 */
		String myresponse=null;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {
			String link = args[0];
			// Creating JSON Parser instance
			JSONParser jParser = new JSONParser();

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(link, "GET", new HashMap<String, String>());
			// Retried like the other stages: 1 second sleep and a new task while connected,
			// otherwise the dialog with state at 2.
			if (json == null) {
				if(isConnectingToInternet()) {
					SystemClock.sleep(1000);
					new ParseMoreAppsTask().execute("http://" + getString(R.string.ip_server) + "/adsButton.json");
				}else {
					SplashActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							showDialog(SplashActivity.this);
						}
					});

				}
			} else {

				myresponse = json.toString();
			}
			return myresponse;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(String result) {


			if (myresponse != null) {
				try {
					// Set before parsing, so a parse error still leaves the chain marked finished.
					state=3;// loading finished
					JSONArray linksList;
					JSONObject json = new JSONObject(myresponse);
					linksList = json.getJSONArray("links");
					// Allocated only after the "links" array is read, so a missing array leaves
					// appLinks null.
					appLinks=new ArrayList<>();
					for (int i = 0; i < linksList.length(); i++) {

						JSONObject obj = linksList.getJSONObject(i);
						String package_=obj.getString("package");
						String text=obj.getString("text");
						String link=obj.getString("link");
						// Links whose package equals this app's own package name, ignoring case,
						// are left out.
						if(!package_.equalsIgnoreCase(SplashActivity.this.getPackageName()))
							appLinks.add(new MoreLinkItem(package_,text,link));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached after any successful download, even if parsing threw, and completes the
				// data half of the join.
				dataLoaded();
			}
		}
	}

}
