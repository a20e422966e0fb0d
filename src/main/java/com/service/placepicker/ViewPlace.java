/*
 * A read-only counterpart to EditTextPlace that shows the stored street, city and map area.
 * setText loads them from the same Bundle keys, hiding empty rows and the map controls when there
 * is no area. Tapping the street, the city or the map button opens a geo: URI with ACTION_VIEW,
 * and fillCaption adds the address and a maps link to an HtmlBuilder.
 */
package com.service.placepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.service.common.AppUtils;
import com.service.common.HtmlBuilder;
import com.service.common.widgets.ViewCaption;

import app.util.Messages;
import app.util.Strings;

import res.PlaceIds;
import res.PlaceLayouts;
import res.PlaceStrings;

import geo.Bounds;
import geo.Point;

@SuppressWarnings("unused")
public class ViewPlace extends RelativeLayout
{
  private Context context;

  private TextView cityView;
  private TextView streetView;
  private ImageButton mapButton;
  private View gpsRow;
  private ViewCaption caption;

  private Bounds place = null;

  public ViewPlace(Context c, AttributeSet attrs)
  {
    super(c, attrs);
    context = c;
    LayoutInflater.from(context).inflate(PlaceLayouts.viewPlace, this, true);

    caption = findViewById(PlaceIds.caption);
    streetView = findViewById(PlaceIds.street);
    cityView = findViewById(PlaceIds.city);
    mapButton = findViewById(PlaceIds.placeButton);

    gpsRow = findViewById(PlaceIds.gpsIndicator);

    View.OnClickListener onClick = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        handleClick(ViewPlace.this);
      }
    };

    streetView.setOnClickListener(onClick);
    cityView.setOnClickListener(onClick);

    mapButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        handleClick(ViewPlace.this);
      }
    });
  }

  /**
   * Shared by all three click listeners so that each tap opens the same map view.
   */
  static void handleClick(ViewPlace layout)
  {
    layout.openInMaps();
  }

  /**
   * The coordinates come from the field place, not from the parameter, rounded to 6 decimals, so
   * place must be non-null.
   */
  private String buildMapsUrl(Point place)
  {
    return String.format("https://maps.google.com/maps?q=%s,%s",
        AppUtils.roundToDecimals(this.place.getPosition().latitude, 6), AppUtils.roundToDecimals(this.place.getPosition().longitude, 6));
  }

  /**
   * For example, an area at 1.5,2.5 with label "A" gives "geo:1.5,2.5?q=1.5,2.5(A)". With no area
   * but a label, it gives "geo:0,0?q=A", which searches by the text. With neither, nothing is
   * started.
   */
  private void openInMaps()
  {
    try
    {
      String label = streetView.getText()
          .toString()
          .concat("\n")
          .concat(cityView.getText().toString())
          .trim();

      StringBuilder builder = new StringBuilder();

      if (place != null)
      {
        builder.append("geo:");
        builder.append(String.valueOf(place.getPosition().latitude));
        builder.append(",");
        builder.append(String.valueOf(place.getPosition().longitude));

        if (!Strings.isNullOrEmpty(label))
        {
          builder.append("?q=");
          builder.append(String.valueOf(place.getPosition().latitude));
          builder.append(",");
          builder.append(String.valueOf(place.getPosition().longitude));
          builder.append("(");

          String encodedLabel = Uri.encode(label);
          builder.append(encodedLabel);
          builder.append(")");
        }
      } else if (!Strings.isNullOrEmpty(label))
      {
        builder.append("geo:0,0");
        builder.append("?q=");

        String encodedLabel = Uri.encode(label);
        builder.append(encodedLabel);
      }

      if (builder.length() > 0)
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        context.startActivity(intent);
      }

    } catch (Error er)
    {
      Messages.showError(er, context);
    } catch (Exception e)
    {
      Messages.handleExceptionSafely(e, context);
    }
  }

  public void fillCaption(HtmlBuilder builder)
  {
    builder.addTitledFields(PlaceStrings.address, streetView, cityView);
    if (place != null)
    {
      // Guarded because buildMapsUrl reads place directly.
      builder.addBullet(buildMapsUrl(place.getPosition()));
    }
  }

  /**
   * When there is an area but no street or city text, the street row shows the GPS caption so the
   * block stays visible. The caption row is hidden only when there is neither text nor an area.
   */
  public void setText(Bundle bundle)
  {
    place = EditTextPlace.placeFromBundle(bundle);

    mapButton.setVisibility(place == null ? GONE : VISIBLE);

    gpsRow.setVisibility(place == null ? GONE : VISIBLE);

    boolean hasStreet = AppUtils.setTextOrHide(streetView, bundle.getString("Street"));
    boolean hasCity = AppUtils.setTextOrHide(cityView, bundle.getString("City"));
    boolean hasAny = hasStreet || hasCity;

    if (!hasAny && place != null)
    {
      streetView.setText(PlaceStrings.gpsLocation);
      streetView.setVisibility(VISIBLE);
      hasAny = true;
    }

    caption.setVisibility((hasAny) ? VISIBLE : GONE);
  }
}
