package web;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reverse geocoding over HTTP: the address of a point from a geocoding service that answers in
 * the Google Geocoding JSON form. The service address and its key are settings.
 */
public abstract class GeocodeApi {

  public static final String KEY_prefGeocodeUrl = "prefGeocodeUrl";
  public static final String KEY_prefGeocodeKey = "prefGeocodeKey";
  private static final String DEFAULT_URL = "https://maps.googleapis.com/maps/api/geocode/json";

  public static class Result {
    public String street;
    public String city;
  }

  /** The service address from the settings, followed by query (which starts with "?"). */
  public static StringBuilder buildUrl(Context context, StringBuilder query) {
    String url = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_prefGeocodeUrl, DEFAULT_URL);
    String key = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_prefGeocodeKey, "");
    query.insert(0, url);
    if (!key.isEmpty()) {
      query.append("&key=").append(key);
    }
    return query;
  }

  public static String fetch(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      in.close();
      return out.toString("UTF-8");
    } finally {
      connection.disconnect();
    }
  }

  /** The results of an answer whose status is OK, else null. */
  public static JSONArray getResults(Context context, String json) throws JSONException {
    JSONObject answer = new JSONObject(json);
    if (!"OK".equals(answer.optString("status"))) {
      return null;
    }
    JSONArray results = answer.optJSONArray("results");
    return results == null || results.length() == 0 ? null : results;
  }

  /** Street: the formatted address up to its first comma; city: the locality component. */
  public static Result parseAddress(JSONObject result) throws JSONException {
    Result address = new Result();
    String formatted = result.getString("formatted_address");
    int comma = formatted.indexOf(',');
    address.street = comma > 0 ? formatted.substring(0, comma).trim() : formatted;
    JSONArray components = result.optJSONArray("address_components");
    for (int i = 0; components != null && i < components.length(); i++) {
      JSONObject component = components.getJSONObject(i);
      JSONArray types = component.getJSONArray("types");
      for (int t = 0; t < types.length(); t++) {
        String type = types.getString(t);
        if ("locality".equals(type) || ("administrative_area_level_2".equals(type) && address.city == null)) {
          address.city = component.getString("long_name");
        }
      }
    }
    return address;
  }
}
