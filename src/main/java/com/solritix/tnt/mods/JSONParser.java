/*
 * Sends one HTTP request to a URL with the parameters appended as a URL-encoded query string. It
 * reads the whole body and parses it as a single JSON object, and on an I/O or parse failure it
 * logs the error and returns null.
 */
package com.solritix.tnt.mods;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Makes the request with the params as a query.
	 * Returns the response as a JSONObject, or null when the request fails or the response is no JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
		try {
			StringBuilder query = new StringBuilder();
			// HashMap order is unspecified, so the order of parameters in the query can vary. For
			// example, {q="a b", n="&"} gives q=a+b and n=%26, in either order. A null map or a
			// null value throws NullPointerException, which the catch does not cover.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			if (query.length() > 0)
				url += "?" + query;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// An HTTP error status such as 404 makes getInputStream throw IOException, so that
			// case also returns null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				response.append(line).append('\n');
			reader.close();
			return new JSONObject(response.toString());
		} catch (IOException | JSONException e) {
			Log.e("JSONParser", "Request to " + url + " failed", e);
			return null;
		}
	}
}
