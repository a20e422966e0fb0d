/*
 * A compound input view for a street, a city and an optional map area (Bounds). It picks that area
 * through a separate fullscreen maps app, started for result with request code 627; the host
 * passes the result into onActivityResult. The area is first reverse-geocoded with the platform
 * Geocoder and then, if that finds nothing, with a web request on a background thread whose reply
 * is posted back to the main thread. applyAddress either fills the fields or lets the user pick
 * between the typed and the found street. State moves through a Bundle or ContentValues under the
 * keys "Street", "City" and four dbl_ coordinate keys.
 */
package com.service.placepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;

import com.service.common.AppUtils;

import app.util.Messages;
import app.util.Strings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import res.PlaceIds;
import res.PlaceLayouts;
import res.PlaceStrings;

import org.json.JSONArray;

import geo.Bounds;
import geo.Point;

@SuppressWarnings("unused")
public class EditTextPlace extends RelativeLayout
{
  private final Context context;
  private EditText streetEdit;
  private EditText cityEdit;
  private ImageButton menuButton;
  private View gpsView;

  /**
   * The selected area; null means no location. It decides whether the GPS indicator is visible and
   * which menu entries appear, and it is only assigned through setPlaceGPS.
   */
  private Bounds place = null;
  /**
   * Resolved lazily by ensureActivity and then cached, because starting the picker for a result
   * needs an Activity rather than any Context.
   */
  private Activity activity;

  public EditTextPlace(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews();

    // Without API 9+ and OpenGL ES 2 the location menu is hidden entirely and no click listener is
    // attached.
    if (isLocationEnabled())
      setupMenuListener();
    else
      menuButton.setVisibility(View.GONE);
  }

  private void setupMenuListener()
  {
    menuButton.setOnClickListener(this::showMenu);
  }

  /**
   * Only the NE latitude key is tested for presence; the other three are read with getDouble,
   * which yields 0.0 for any key that is absent.
   */
  public static Bounds placeFromBundle(Bundle data)
  {
    if (data.containsKey("dbl_NE_Latitude"))
    {
      Point sw = new Point(data.getDouble("dbl_SW_Latitude"), data.getDouble("dbl_SW_Longitude"));
      Point ne = new Point(data.getDouble("dbl_NE_Latitude"), data.getDouble("dbl_NE_Longitude"));
      return new Bounds(sw, ne);
    } else
      return null;
  }

  private boolean ensureActivity()
  {
    if (activity == null)
      activity = Messages.findActivity(context, true);

    return activity != null;
  }

  /**
   * Both sides null counts as unchanged; otherwise equality is decided by Bounds.equals against
   * the area rebuilt from the bundle.
   */
  private boolean hasPlaceChanged(Bundle data)
  {
    if (place == null)
      return (placeFromBundle(data) != null);
    else return !place.equals(placeFromBundle(data));
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  private boolean isLocationEnabled()
  {
    return (AppUtils.getSdkInt() >= 9) && AppUtils.hasOpenGlEs2(context);
  }

  /**
   * Returns a launch intent for the maps package, or null after showing a dialog that offers to
   * open the store listing for it, so callers must check for null.
   */
  public static Intent launchFullscreenMaps(Context context, int menuTextId)
  {
    final String maps = "com.service.fullscreenmaps";

    PackageManager pm = context.getPackageManager();
    Intent launchIntent = pm.getLaunchIntentForPackage(maps);

    if (launchIntent == null)
    {
      new AlertDialog.Builder(context)
          .setTitle(menuTextId)
          .setIcon(AppUtils.getErrorIcon(context))
          .setMessage(Strings.joinLinesRes(context, PlaceStrings.mapsAppMissing, PlaceStrings.askContinue))
          .setPositiveButton(android.R.string.ok, (dialog, which) -> onInstallMapsClick(context, dialog, which))
          .setNegativeButton(android.R.string.cancel, null)
          .show();

      return null;
    }

    // setFlags replaces every flag already on the launch intent rather than adding to it.
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return launchIntent;
  }


  private void initViews()
  {
    LayoutInflater.from(context).inflate(PlaceLayouts.editPlace, this, true);

    streetEdit = findViewById(PlaceIds.street);
    cityEdit = findViewById(PlaceIds.city);
    menuButton = findViewById(PlaceIds.placeButton);
    gpsView = findViewById(PlaceIds.gpsIndicator);
  }

  /**
   * Runs on the main thread, posted there by fetchAddress. Only the first result is used. A null
   * result list or any exception falls through to setPlaceGPSOnly, so the area is still kept
   * without address text.
   */
  private void parseGeocodeResult(String response, Bounds bounds)
  {
    try
    {
      JSONArray results = web.GeocodeApi.getResults(context, response);

      if (results != null)
      {
        String formattedAddress;

        web.GeocodeApi.Result result = web.GeocodeApi.parseAddress(results.getJSONObject(0));
        formattedAddress = result.street;
        String postal = result.city;

        applyAddress(formattedAddress, postal, bounds);
        return;
      }
    } catch (Exception e)
    {
      Messages.handleExceptionSafely(e, context);
    }

    // fallback
    setPlaceGPSOnly(bounds);
  }


  /**
   * Runs on the executor thread. On IOException the error is reported, nothing is posted, and
   * place is left as it was.
   */
  private void fetchAddress(StringBuilder url, Handler handler, Bounds bounds)
  {
    try
    {
      String response = web.GeocodeApi.fetch(url.toString());

      handler.post(() ->
          parseGeocodeResult(response, bounds)
      );

    } catch (IOException e)
    {
      Messages.handleExceptionSafely(e, context);
    }
  }

  /**
   * Keeps place and the GPS indicator in step; passing null clears the location.
   */
  private void setPlaceGPS(Bounds bounds)
  {
    place = bounds;
    gpsView.setVisibility(bounds == null ? GONE : VISIBLE);
  }

  private void setPlaceGPSOnly(Bounds bounds)
  {
    setPlaceGPS(bounds);

    Messages.showToastRes(context, PlaceStrings.addressNotFound);
  }

  private static void onInstallMapsClick(Context context, DialogInterface dialog, int which)
  {
    final String maps = "com.service.fullscreenmaps";
    AppUtils.openPlayStoreFor(context, maps);
  }

  /**
   * The user chose to go on without a network, so the action runs again with verifyConnection
   * false so the warning is not shown a second time.
   */
  private void onLaunchConfirmed(int itemId, DialogInterface dialog, int which)
  {
    handleMenuAction(itemId, false);
  }

  /**
   * The area is always stored. The text is replaced only when choice 1, the geocoded address, is
   * selected; choice 0 keeps what the user typed.
   */
  private void onAddressChosen(Bounds bounds, String formattedAddress, String cityComponent, DialogInterface dialog, int which)
  {
    setPlaceGPS(bounds);
    if (AppUtils.getSelectedPosition(dialog) == 1)
    {
      streetEdit.setText(formattedAddress);
      cityEdit.setText(cityComponent);
    }
  }

  private boolean onMenuItemSelected(MenuItem item)
  {
    return handleMenuAction(item.getItemId(), true);
  }

  /**
   * With no area set, the picker opens directly. Otherwise a popup offers a disabled caption,
   * "change" (Menu.FIRST) and "remove" (Menu.FIRST + 2).
   */
  private void showMenu(View view)
  {
    if (place == null)
    {
      handleMenuAction(Menu.FIRST, true);
    } else
    {
      PopupMenu popup = new PopupMenu(context, menuButton, Gravity.END);

      popup.getMenu().add(PlaceStrings.gpsLocation)
          .setEnabled(false);

      popup.getMenu()
          .add(Menu.NONE, Menu.FIRST, Menu.FIRST, PlaceStrings.changeLocation);

      if (place != null)
        popup.getMenu()
            .add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST + 2, PlaceStrings.removeLocation);

      popup.setOnMenuItemClickListener(this::onMenuItemSelected);

      popup.show();
    }
  }


  /**
   * Menu.FIRST opens the picker and Menu.FIRST + 2 clears the area. It always returns false. When
   * verifyConnection is true and there is no network, a dialog asks first and runs the action only
   * after confirmation.
   */
  private boolean handleMenuAction(int itemId, boolean verifyConnection)
  {
    try
    {
      if (verifyConnection && !AppUtils.isNetworkAvailable(context, false))
      {
        new AlertDialog.Builder(context)
            .setTitle(PlaceStrings.gpsLocation)
            .setIcon(AppUtils.getWarningIcon(context))
            .setMessage(Strings.joinLinesRes(context, PlaceStrings.noNetwork, PlaceStrings.askContinue))
            .setPositiveButton(android.R.string.ok, (dialog, which) -> onLaunchConfirmed(itemId, dialog, which))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
      } else
        if (itemId == Menu.FIRST)
        {
          if (ensureActivity())
          {
            Intent maps = launchFullscreenMaps(activity, PlaceStrings.gpsLocation);

            if (maps != null)
            {
              Messages.showToastRes(context, PlaceStrings.pickPlaceHint);

              maps.putExtra("PLACEPICKER", true);

              // Passing the current area lets the picker start on it; with no area the coordinate
              // extras are left out.
              if (place != null)
              {
                maps.putExtra("dbl_SW_Latitude", place.southwest.latitude);
                maps.putExtra("dbl_SW_Longitude", place.southwest.longitude);
                maps.putExtra("dbl_NE_Latitude", place.northeast.latitude);
                maps.putExtra("dbl_NE_Longitude", place.northeast.longitude);
              }
              // The result goes to the Activity, which has to pass resultCode and data on to
              // onActivityResult here.
              activity.startActivityForResult(maps, 627);
            }
          }
        } else
          if (itemId == Menu.FIRST + 2)
          {
            Messages.showToastRes(context, PlaceStrings.locationRemoved);
            setPlaceGPS(null);
          }
    } catch (Exception e)
    {
      Messages.handleExceptionSafely(e, context);
    }
    return false;
  }

  /**
   * Does nothing once the hosting activity is destroyed. If the street field already holds
   * different text, a choice of the typed street or the found one is shown, with the found one
   * preselected; cancelling leaves the text and place unchanged. Otherwise both fields and the
   * area are set directly.
   */
  private void applyAddress(String formattedAddress, String cityComponent, Bounds bounds)
  {
    if (!AppUtils.isContextActivityDestroyed(context))
      if (!Strings.isEditTextEmpty(streetEdit) &&
          !Strings.equalsNullSafe(formattedAddress, streetEdit.getText().toString()))
      {
        CharSequence[] items = new CharSequence[2];
        items[0] = streetEdit.getText().toString();
        items[1] = formattedAddress;

        new AlertDialog.Builder(context)
            .setTitle(PlaceStrings.address)
            .setIcon(AppUtils.getErrorIcon(context))
            .setSingleChoiceItems(items, 1, null)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> onAddressChosen(bounds, formattedAddress, cityComponent, dialog, which))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
      } else
      {
        streetEdit.setText(formattedAddress);
        cityEdit.setText(cityComponent);

        setPlaceGPS(bounds);
      }
  }

  /**
   * Short-circuits on the first difference: street text, then city text, then the area.
   */
  public boolean hasChangedFrom(Bundle data)
  {
    return AppUtils.isTextChanged(streetEdit, "Street", data) ||
        AppUtils.isTextChanged(cityEdit, "City", data) ||
        hasPlaceChanged(data);
  }

  /**
   * Results other than RESULT_OK are ignored. The platform Geocoder is queried for one address at
   * the area's position, and when it returns none the web lookup in reverseGeocode is tried.
   */
  public void onActivityResult(int resultCode, Intent data)
  {
    if (resultCode == Activity.RESULT_OK)
      try
      {
        Bundle extras = data.getExtras();
        if (extras != null && extras.containsKey("dbl_SW_Latitude"))
        {
          Bounds bounds = new
              Bounds(
              new Point(extras.getDouble("dbl_SW_Latitude"), extras.getDouble("dbl_SW_Longitude")),
              new Point(extras.getDouble("dbl_NE_Latitude"), extras.getDouble("dbl_NE_Longitude")));

          Geocoder geocoder = new Geocoder(context, Locale.getDefault());
          List<Address> addresses = geocoder.getFromLocation(bounds.getPosition().latitude, bounds.getPosition().longitude, 1);

          if (addresses != null && addresses.size() != 0)
          {
            Address address = addresses.get(0);
            String formattedAddress = address.getAddressLine(0);
            String postal = address.getPostalCode();
            AddressSplit parts = new AddressSplit(formattedAddress, postal);

            applyAddress(parts.street, parts.city, bounds);
          } else
            reverseGeocode(bounds);
        } else
          Messages.showToastRes(context, PlaceStrings.noPlaceSelected);
      } catch (Exception e)
      {
        Messages.handleExceptionSafely(e, context);
      }
  }

  /**
   * Splits a one-line address into street and city by heuristics. For example, "Main St 5 12345
   * Springfield" with postal "12345" has no " - " and no comma, so it gives street "Main St 5" and
   * city "12345 Springfield".
   */
  public static class AddressSplit
  {
    public String street;
    public String city;

    public AddressSplit(String formattedAddress, String postal)
    {
      street = formattedAddress;
      city = "";

      if (!Strings.isNullOrEmpty(formattedAddress))
      {
        // An explicit " - " separator wins, but only when it is not at the very start.
        int last = formattedAddress.indexOf(" - ");

        if (last > 0)
        {
          street = formattedAddress.substring(0, last).trim();
          city = formattedAddress.substring(last + " - ".length()).trim();
        } else
        {
          // len is the length of the code that matched. Codes are tried in order: the given postal
          // code, then five digits, four digits, and finally the form NN-NNN; each later pattern
          // is tried only while the split still gives one piece.
          int len = 5;
          String[] parts = null;

          if (!Strings.isNullOrEmpty(postal))
            parts = formattedAddress.split(postal);
          if (parts != null && parts.length != 1)
            len = postal.length();
          else
            parts = formattedAddress.split("\\d{5}");
          if (parts.length == 1)
          {
            len = 4;
            parts = formattedAddress.split("\\d{4}");
          }
          if (parts.length == 1)
          {
            len = 6;
            parts = formattedAddress.split("\\d{2}-\\d{3}");
          }
          if (parts.length > 1)
          {
            int nextStart = -1;

            // When the code is followed by no more than its own length of text, a comma is first
            // searched from an offset derived from the number of pieces split at single digits.
            if (parts.length == 2)
            {
              String tail = formattedAddress.substring(parts[0].length());
              if (tail.length() <= len)
              {
                String[] digitParts = formattedAddress.split("\\d{1}");
                if (digitParts.length > 1)
                  nextStart = formattedAddress.indexOf(",", digitParts.length + 1);
              }
            }
            // Otherwise the split point is the last comma before the code.
            if (nextStart <= 0)
              nextStart = parts[0].lastIndexOf(",");

            // The comma split is used only when the text after that comma is not numeric;
            // otherwise the street is the text before the code and the city is the code onward.
            if (nextStart > 0 && !Strings.isNumeric(parts[0].substring(nextStart + 1).trim()))
            {
              street = formattedAddress.substring(0, nextStart).trim();
              city = formattedAddress.substring(nextStart + 1).trim();
            } else
            {
              street = parts[0].trim();
              city = formattedAddress.substring(parts[0].length()).trim();
            }
          }
        }
      }
    }
  }

  /**
   * Null coordinates are written explicitly, so a removed location overwrites previously stored
   * values instead of leaving them in place.
   */
  public void writeToValues(ContentValues values)
  {
    values.put("Street", streetEdit.getText().toString());
    values.put("City", cityEdit.getText().toString());

    if (place != null)
    {
      values.put("dbl_NE_Latitude", place.northeast.latitude);
      values.put("dbl_NE_Longitude", place.northeast.longitude);
      values.put("dbl_SW_Latitude", place.southwest.latitude);
      values.put("dbl_SW_Longitude", place.southwest.longitude);
    } else
    {
      values.put("dbl_NE_Latitude", (Double) null);
      values.put("dbl_NE_Longitude", (Double) null);
      values.put("dbl_SW_Latitude", (Double) null);
      values.put("dbl_SW_Longitude", (Double) null);
    }
  }

  /**
   * Without a network only the area is kept and a toast is shown. Otherwise a web lookup
   * restricted to rooftop street addresses is run on a new single-thread executor. shutdown right
   * after execute lets the queued task finish and the thread end, and the Handler on the main
   * looper brings the reply back to the UI thread.
   */
  public void reverseGeocode(Bounds bounds)
  {
    try
    {
      if (AppUtils.isNetworkAvailable(context, false))
      {
        StringBuilder url = web.GeocodeApi.buildUrl(context, new StringBuilder()
            .append("?latlng=")
            .append(bounds.getPosition().latitude)
            .append(",")
            .append(bounds.getPosition().longitude)
            .append("&location_type=")
            .append("ROOFTOP")
            .append("&result_type=")
            .append("street_address"));

        ExecutorService executor = Executors.newSingleThreadExecutor();

        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() ->
            fetchAddress(url, handler, bounds));
        executor.shutdown();
      } else
        setPlaceGPSOnly(bounds);

    } catch (Exception e)
    {
      Messages.handleExceptionSafely(e, context);
    }
  }


  /**
   * Restores both fields and the area from a Bundle using the same keys that writeToValues writes.
   */
  public void setText(Bundle bundle)
  {
    streetEdit.setText(bundle.getString("Street"));
    cityEdit.setText(bundle.getString("City"));

    setPlaceGPS(placeFromBundle(bundle));
  }
}
