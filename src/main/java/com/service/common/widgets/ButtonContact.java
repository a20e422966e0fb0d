/*
 * An image button that links a form to one device contact. With no contact set, a tap opens the
 * system contact picker; with one set, a tap offers pick again, remove, or update. The picker
 * result goes through onPickResult, which stores the picked URI and, once the permission request
 * returns true, shows the contact's thumbnail and reads its name, phone, email, postal and
 * birthday rows. loadContactDetails fills two ContactData objects and hands both to the callback
 * given to attachHost, so attachHost must run first. With write permission, it then writes the
 * second object's non-null fields back to the contacts provider in one batch. contactUri,
 * thumbnailUri and pickedUri are the state that saveState and restoreState carry through a Bundle,
 * and static helpers query contact columns, bind a QuickContactBadge and crop bitmaps to circles.
 */
package com.service.common.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.QuickContactBadge;

import androidx.fragment.app.Fragment;

import app.util.Messages;
import app.util.Strings;

import app.list.DrawableResources;
import app.list.StringRes;

import com.service.common.AppUtils;
import com.service.common.DateUtils;

import java.util.ArrayList;

public class ButtonContact extends ImageButton {
  /**
   * Request code for the combined read and write contacts permission request made before an
   * update.
   */
  private static final int PERMISSION_WRITE = 780;
  /**
   * Used both as the picker's activity request code and as the permission request code in
   * onPickResult.
   */
  private static final int REQUEST_PICKER_READ = 78;
  /**
   * Called by loadContactDetails without a null check; if attachHost was never called, the
   * resulting exception is caught there and reported, and no write-back happens.
   */
  private ContactPairCallback callback = null;
  private Activity activity;
  /**
   * When non-null, picker launches and permission requests go through this fragment instead of
   * activity.
   */
  private Fragment fragment;
  /**
   * Null means no contact is linked, which makes a tap open the picker directly instead of the
   * options dialog.
   */
  private Uri contactUri;
  private Uri thumbnailUri;
  /**
   * Last URI returned by the picker; it is kept across saveState and restoreState so
   * reloadPickedContact can still run after a permission grant.
   */
  private Uri pickedUri;
  private Context context;

  public ButtonContact(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // The listener reads contactUri at click time, so one listener covers both the empty and the
    // linked state.
    initClickListener();
  }

  /**
   * Returns an array with one slot per requested column, filled from the first row only; a slot
   * stays null when its column is null, and all slots stay null when uri is null, the cursor is
   * empty or the query throws. For example, columns {A, B} with a first row of ("x", null) give
   * {"x", null}. Slot i matches column i because the cursor's columns follow the projection order.
   */
  public static String[] queryStrings(Context context, Uri uri, String... columns) {
    String[] results = new String[columns.length];
    if(null == uri) return results;

    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, columns, null, null, null);
      if(null != cursor && cursor.moveToFirst()) {
        for(int i = 0; i < columns.length; i++) {
          if(!cursor.isNull(i)) results[i] = cursor.getString(i);
        }
      }
    } catch(IllegalArgumentException ie) {
      Messages.logException(ie);
    } catch(Exception ex) {
      Messages.handleExceptionSafely(ex, context);
    } finally {
      if(null != cursor) cursor.close();
    }
    return results;
  }

  /**
   * Both fields change together; the thumbnail goes through setThumbnail so the image, the field
   * and the square layout update at once.
   */
  private void setContactAndThumbnail(Uri newContactUri, Uri newThumbnailUri) {
    contactUri = newContactUri;
    setThumbnail(newThumbnailUri);
  }

  /**
   * The pick result is delivered to the fragment when one is set, otherwise to the activity, under
   * REQUEST_PICKER_READ; onPickResult takes that result code and intent. A failed launch is
   * reported instead of thrown.
   */
  private void launchContactPicker() {
    try {
      Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
      if(fragment != null) fragment.startActivityForResult(intent, REQUEST_PICKER_READ);
      else activity.startActivityForResult(intent, REQUEST_PICKER_READ);
    } catch(Exception e) {
      Messages.handleExceptionSafely(e, context);
    }
  }

  private void clearContact() {
    setContactAndThumbnail(null, null);
  }

  /**
   * Any Throwable, including OutOfMemoryError or a decoding failure, becomes null, so callers only
   * have to handle a null bitmap.
   */
  private static Bitmap loadBitmap(Context context, Uri uri) {
    try {
      return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    } catch(Throwable t) {
      return null;
    }
  }

  public static Bitmap loadCircularBitmapFromUri(Context context, Uri uri) {
    // A null bitmap from loadBitmap passes through cropCircle as null.
    return cropCircle(context, loadBitmap(context, uri));
  }

  public static Bitmap loadCircularBitmapFromPath(Context ctx, String path) {
    // A null or empty path returns null before any parsing or I/O.
    if(Strings.isNullOrEmpty(path)) return null;
    return loadCircularBitmapFromUri(ctx, Uri.parse(path));
  }

  private void initClickListener() {
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(contactUri == null) launchContactPicker();
        else {
          // The order of these options fixes the indices used below: 0 picks again, 1 removes, and
          // 2 updates.
          CharSequence[] options = new CharSequence[]{
              context.getString(StringRes.contact_option_pick), context.getString(StringRes.contact_option_remove),
              context.getString(StringRes.contact_option_update)
          };
          (new AlertDialog.Builder(context)).setTitle(StringRes.contact_options_title).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              switch(which) {
                case 0:
                  launchContactPicker();
                  return;
                case 1:
                  clearContact();
                  return;
                // Index 2, the update option, re-reads the contact and may write changes back,
                // after asking for read and write permission.
                default:
                  resolveRawContact();
              }
            }
          }).show();
        }
      }
    });
  }

  /**
   * The badge's tag holds the last bound id, so binding the same id again leaves the badge
   * untouched and skips reloading its image. Otherwise the id becomes the tag and the contact URI.
   * A null or empty thumbUri shows the default drawable. With decodeNeeded the thumbnail is
   * decoded and circle-cropped, which can set a null image if decoding fails; without it the URI
   * is handed to the badge. SecurityException is only logged, and other errors are reported.
   */
  private static void bindBadge(Context context, QuickContactBadge quickContactBadge, String id, String thumbUri, int mode, boolean decodeNeeded) {
    try {
      if((null != quickContactBadge.getTag()) && Strings.equalsNullSafe((String) quickContactBadge.getTag(), id)) {
        Log.d("TAG", "LoadContactQuickContact: ");
      } else {
        quickContactBadge.setTag(id);
        quickContactBadge.setMode(mode);
        quickContactBadge.assignContactUri(AppUtils.parseUriOrNull(id));
        if(Strings.isNullOrEmpty(thumbUri)) {
          quickContactBadge.setImageResource(DrawableResources.contact_default);
        } else {
          if(decodeNeeded) quickContactBadge.setImageBitmap(loadCircularBitmapFromUri(context, Uri.parse(thumbUri)));
          else quickContactBadge.setImageURI(AppUtils.parseUriOrNull(thumbUri));
        }
      }
    } catch(SecurityException se) {
      Messages.logException(se);
    } catch(Exception e) {
      Messages.handleExceptionSafely(e, context);
    }
  }

  /**
   * The badge is shown only when a uri is given and READ_CONTACTS is granted, and is hidden
   * otherwise. It binds in large mode and passes the thumbnail URI straight to the badge without
   * decoding.
   */
  public static void bindContactBadge(Context context, QuickContactBadge quickContactBadge, String uri, String thumbnailUri) {
    if(null != uri && AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
      quickContactBadge.setVisibility(View.VISIBLE);
      bindBadge(context, quickContactBadge, uri, thumbnailUri, ContactsContract.QuickContact.MODE_LARGE, false);
    } else {
      quickContactBadge.setVisibility(View.GONE);
    }
  }

  /**
   * Builds one provider operation per non-null field and applies them all in a single batch; when
   * every field is null, no batch is sent. The name parts update the existing name row, chosen by
   * contact id and name MIME type. Phones, email, address and birthday are inserted as new rows
   * under rawContactId. The phone types mirror how loadContactDetails reads them: primary is
   * mobile, secondary is home and tertiary is work.
   */
  private void applyContactUpdates(ContactData contactData) {
    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

    // Each name part is a separate update on the same name row, so a ContactData with all three
    // parts set yields three updates.
    if(contactData.givenName != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
      builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE
          + "=?", new String[]{contactData.contactId, "vnd.android.cursor.item/name"});
      builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactData.givenName);
      operationList.add(builder.build());
    }

    if(contactData.middleName != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
      builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE
          + "=?", new String[]{contactData.contactId, "vnd.android.cursor.item/name"});
      builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contactData.middleName);
      operationList.add(builder.build());
    }

    if(contactData.familyName != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
      builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE
          + "=?", new String[]{contactData.contactId, "vnd.android.cursor.item/name"});
      builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contactData.familyName);
      operationList.add(builder.build());
    }

    if(contactData.secondaryPhone != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(contactData.rawContactId));
      builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
      builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME));
      builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactData.secondaryPhone);
      operationList.add(builder.build());
    }

    if(contactData.primaryPhone != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(contactData.rawContactId));
      builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
      builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
      builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactData.primaryPhone);
      operationList.add(builder.build());
    }

    if(contactData.tertiaryPhone != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(contactData.rawContactId));
      builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
      builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK));
      builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactData.tertiaryPhone);
      operationList.add(builder.build());
    }

    if(contactData.email != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(contactData.rawContactId));
      builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
      builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME));
      builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, contactData.email);
      operationList.add(builder.build());
    }

    // One address row is inserted when either street or city is set, and only the non-null parts
    // are written into it.
    if(contactData.street != null || contactData.city != null) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(contactData.rawContactId));
      builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android" + "" +
          ".cursor.item/postal-address_v2");
      builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, String.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME));
      if(null != contactData.street) builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, contactData
          .street);
      if(null != contactData.city) builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, contactData.city);
      operationList.add(builder.build());
    }

    // A birthday row is added only for an event that is set, and it is stored as its ISO string.
    if(contactData.event != null && !contactData.event.isUnset()) {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(contactData.rawContactId));
      builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android" + ".cursor.item/contact_event");
      builder.withValue(ContactsContract.CommonDataKinds.Event.TYPE, String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY));
      builder.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, contactData.event.toIsoString());
      operationList.add(builder.build());
    }

    // A batch failure is reported rather than thrown; operations are only built here, so nothing
    // partial is written before applyBatch.
    if(!operationList.isEmpty()) try {
      context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
    } catch(Exception e) {
      Messages.handleExceptionSafely(e, context);
    }
  }

  /**
   * Looks up the thumbnail from the contact URI itself; a null uri yields a null thumbnail and so
   * the default image.
   */
  private void setContactUri(Uri uri) {
    setContactAndThumbnail(uri, queryThumbnailUri(context, uri));
  }

  /**
   * The contact image is loaded only when a thumbnail exists and READ_CONTACTS is granted;
   * otherwise the default drawable is used.
   */
  private void setThumbnail(Uri newThumbnailUri) {
    try {
      thumbnailUri = newThumbnailUri;
      if(newThumbnailUri != null && AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) setImageURI
          (newThumbnailUri);
      else setImageResource(DrawableResources.contact_default);

      ViewGroup.LayoutParams params = getLayoutParams();
      // Forces the width to equal the height so the button stays square whatever image is set.
      params.width = params.height;
      setLayoutParams(params);
    } catch(Exception e) {
      // If anything here throws, for example when there are no layout params yet, the error is
      // reported and the button is hidden.
      Messages.handleExceptionSafely(e, context);
      setVisibility(GONE);
    }
  }

  // Removes the family name from the end of the given name when both were stored together
  private static void mergeName(ContactData contactData, ContactData contactDataNew, EditText editTextLast) {
    // Example: a given name "Ann Lee" with "Lee" in the last-name field becomes "Ann" in both
    // objects, because the substring drops the 3 characters and trim removes the space. The name
    // must end with a space plus the field text, so a given name equal to just "Lee" is left
    // alone.
    if(null != contactData.givenName && editTextLast.getText().length() > 0) if(contactData.givenName.endsWith(" " + editTextLast.getText().toString())) {
      contactDataNew.givenName = contactData.givenName = contactData.givenName.substring(0, contactData.givenName.length() -
          editTextLast.getText().length()).trim();
    }
  }

  /**
   * Uses keepExisting false, so stored contact names overwrite whatever the fields hold.
   */
  public static void mergeFields(ContactData contactData, ContactData contactDataNew, EditText editTextFirst, EditText
      editTextLast) {
    mergeFieldsOption(contactData, contactDataNew, editTextFirst, editTextLast, false);
  }

  /**
   * Trims a duplicated family name first. For the first field, a stored given name fills it when
   * the field is empty or keepExisting is false. When the contact has no given name, a non-empty
   * field becomes contactDataNew.givenName, to be written back. When both are empty, the middle
   * name fills the field. The last field follows the same rules without the middle-name fallback.
   * For example, a contact without a family name and a last field holding "Lee" sets
   * contactDataNew.familyName to "Lee".
   */
  public static void mergeFieldsOption(ContactData contactData, ContactData contactDataNew, EditText editTextFirst, EditText
      editTextLast, boolean keepExisting) {
    mergeName(contactData, contactDataNew, editTextLast);

    if(contactData.givenName != null) {
      if(Strings.isEditTextEmpty(editTextFirst) || !keepExisting) editTextFirst.setText(contactData.givenName);
    } else if(!Strings.isEditTextEmpty(editTextFirst)) contactDataNew.givenName = editTextFirst.getText().toString();
    else if(contactData.middleName != null) editTextFirst.setText(contactData.middleName);

    if(contactData.familyName != null) {
      if(Strings.isEditTextEmpty(editTextLast) || !keepExisting) editTextLast.setText(contactData.familyName);
    } else if(!Strings.isEditTextEmpty(editTextLast)) contactDataNew.familyName = editTextLast.getText().toString();
  }

  /**
   * The selection keeps rows of the given contact whose MIME type is name, postal, phone or email,
   * plus event rows whose DATA2 equals the birthday type. The arguments follow the placeholders in
   * order: id, the four MIME types, the event MIME type, then the birthday type.
   */
  private void loadContactDetails(String uriID) {
    String selection = ContactsContract.Data.CONTACT_ID + "=? " + " AND (" + ContactsContract.Data.MIMETYPE
        + " IN (?, ?, ?, ?) " + " Or (" + ContactsContract.Data.MIMETYPE + " =? " + " And " + ContactsContract
        .Data.DATA2 + "= ?))";

    String[] selectionArgs = new String[]{uriID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone
        .CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds
        .Event.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)};

    String[] projection = new String[]{ContactsContract.Data.RAW_CONTACT_ID,
        ContactsContract.Data.PHOTO_THUMBNAIL_URI,
        ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
        ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.StructuredPostal.STREET,
        ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, ContactsContract.CommonDataKinds.StructuredPostal
        .CITY, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.Event.START_DATE};
    Cursor profile = null;
    try {
      profile = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

      // An empty result does nothing: no callback and no write.
      if(profile.moveToFirst()) {
        ContactData contactData = new ContactData();
        ContactData contactDataNew = new ContactData();

        // contactData collects what the provider holds, while contactDataNew starts with only ids,
        // URIs and the thumbnail. applyContactUpdates writes only the fields set on contactDataNew
        // after this point, such as those mergeFieldsOption sets.
        contactDataNew.contactId = contactData.contactId = uriID;
        contactDataNew.contactUri = contactData.contactUri = this.contactUri;

        // The thumbnail is read from the first row; setThumbnail updates the button and
        // this.thumbnailUri, which is then copied into both objects.
        setThumbnail(AppUtils.parseUriOrNull(profile.getString(profile.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI))));
        contactDataNew.thumbnailUri = contactData.thumbnailUri = this.thumbnailUri;

        int columnIndexRawContactId = profile.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);

        // The raw contact id comes from the first row only, and every insert in
        // applyContactUpdates uses it.
        contactData.rawContactId = profile.getString(columnIndexRawContactId);
        contactDataNew.rawContactId = profile.getString(columnIndexRawContactId);

        int columnIndexMimeType = profile.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int columnIndexGivenName = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
        int columnIndexMiddleName = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
        int columnIndexFamilyName = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
        int columnIndexNumber = profile.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int columnIndexType = profile.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int columnIndexEmail = profile.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        int columnIndexStreet = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);
        int columnIndexPobox = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX);
        int columnIndexCity = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);
        int columnIndexPostcode = profile.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
        int columnIndexEvent = profile.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);

        // Each row fills fields according to its MIME type; a later row of the same kind
        // overwrites an earlier one, so with two mobile numbers the last one returned wins.
        do {
          switch (profile.getString(columnIndexMimeType)) {
            case ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE:
              if(!profile.isNull(columnIndexEvent)) contactData.event = new DateUtils.CalendarDate(profile.getString
                  (columnIndexEvent), context);
              break;
            case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
              // Phone types other than mobile, home and work are ignored.
              switch (profile.getInt(columnIndexType)) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                  contactData.primaryPhone = profile.getString(columnIndexNumber);
                  break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                  contactData.secondaryPhone = profile.getString(columnIndexNumber);
                  break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                  contactData.tertiaryPhone = profile.getString(columnIndexNumber);
                  break;
              }
              break;
            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
              if(!profile.isNull(columnIndexEmail)) contactData.email = profile.getString(columnIndexEmail);
              break;
            case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
              StringBuilder addressBuilder = new StringBuilder();
              if(!profile.isNull(columnIndexStreet)) addressBuilder.append(profile.getString(columnIndexStreet));
              if(!profile.isNull(columnIndexPobox)) addressBuilder.append(" ").append(profile.getString(columnIndexPobox));

              contactData.street = addressBuilder.toString().trim();

              addressBuilder = new StringBuilder();
              if(!profile.isNull(columnIndexCity)) addressBuilder.append(profile.getString(columnIndexCity));
              if(!profile.isNull(columnIndexPostcode)) addressBuilder.append(" ").append(profile.getString(columnIndexPostcode));
              contactData.city = addressBuilder.toString().trim();
              break;
            case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
              if(!profile.isNull(columnIndexGivenName)) contactData.givenName = profile.getString(columnIndexGivenName);
              if(!profile.isNull(columnIndexMiddleName)) contactData.middleName = profile.getString(columnIndexMiddleName);
              if(!profile.isNull(columnIndexFamilyName)) contactData.familyName = profile.getString(columnIndexFamilyName);
              break;
          }
        } while(profile.moveToNext());

        // The callback runs before any write, so it can add values to contactDataNew. Without
        // WRITE_CONTACTS only the callback sees the loaded data.
        callback.onContactsMerged(contactData, contactDataNew);

        if(AppUtils.hasPermission(context, Manifest.permission.WRITE_CONTACTS)) applyContactUpdates(contactDataNew);
      }
    } catch(Exception e) {
      Messages.handleExceptionSafely(e, context);
    } finally {
      if(null != profile) profile.close();
    }
  }

  /**
   * Makes a transparent bitmap of the same size and draws a circle centred on it with a radius of
   * half the width, using integer division. It then draws the source with SRC_IN, so source pixels
   * stay only where the circle was drawn. For example, a 100×60 source gives a circle at (50, 30)
   * with radius 50, which cuts off only the left and right edges. On OutOfMemoryError a toast is
   * shown and null is returned.
   */
  private static Bitmap cropCircle(Context context, Bitmap currentBitmap) {
    if(null == currentBitmap) return null;
    try {
      Bitmap output = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);

      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(0xff424242);

      canvas.drawCircle(currentBitmap.getWidth() / 2, currentBitmap.getHeight() / 2, currentBitmap.getWidth() / 2, paint);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(currentBitmap, rect, rect, paint);
      return output;
    } catch(OutOfMemoryError oom) {
      Messages.showToastRes(context, StringRes.out_of_memory);
      return null;
    }
  }

  public static Uri queryThumbnailUri(Context context, Uri uri) {
    // Reads the first row's thumbnail column for the given uri; a null uri or a missing value
    // yields null.
    String thumbnailUri = queryStrings(context, uri, ContactsContract.Data.PHOTO_THUMBNAIL_URI)[0];
    return AppUtils.parseUriOrNull(thumbnailUri);
  }

  /**
   * Both strings are parsed with parseUriOrNull before being set. restoreState and resetContact
   * both go through here.
   */
  public void setContactIds(String editUri, String thumbUri) {
    Uri newContactUri = AppUtils.parseUriOrNull(editUri);
    Uri newThumbnailUri = AppUtils.parseUriOrNull(thumbUri);
    setContactAndThumbnail(newContactUri, newThumbnailUri);
  }

  /**
   * Must be called before the first tap or pick result, because the picker launch and
   * loadContactDetails use activity and callback.
   */
  public void attachHost(Activity activity, ContactPairCallback callB) {
    this.activity = activity;
    this.callback = callB;
  }

  public void setOnContactChangedListener(ContactChangedListener listener) {
  }

  /**
   * Continues only when the permission request call returns true for both read and write. It
   * relies on contactUri being set, which the options dialog guarantees because it only appears
   * once a contact is linked.
   */
  public void resolveRawContact() {
    if(AppUtils.requestPermissionsForFragment(activity, fragment, PERMISSION_WRITE, Manifest.permission.READ_CONTACTS, Manifest
        .permission.WRITE_CONTACTS)) {
      String rawcontactId = contactUri.getLastPathSegment();
      Cursor rawIdQuery = null;
      try {
        rawIdQuery = context.getContentResolver().query(contactUri, new String[]{ContactsContract.Data._ID}, null, null, null);
        // The id used further down falls back to the last segment of the contact URI when this
        // query returns no row or fails. With a row, the last segment is swapped for the queried
        // _ID, e.g. ".../contacts/123" with id "456" gives ".../contacts/456". Everything after
        // the last slash is cut.
        if(rawIdQuery.moveToFirst()) {
          rawcontactId = rawIdQuery.getString(0);
          String contactUriRaw = contactUri.toString();
          String id = rawcontactId;
          // Replace the last path segment of the contact URI with the queried id
          contactUri = Uri.parse(contactUriRaw.substring(0, contactUriRaw.lastIndexOf('/')).concat("/").concat(id));
        }
      } catch(Exception ex) {
        Messages.handleExceptionSafely(ex, context);
      } finally {
        if(rawIdQuery != null) rawIdQuery.close();
      }

      // The resolved id becomes the CONTACT_ID filter for loading the details, and those details
      // may be written back.
      loadContactDetails(rawcontactId);
    }
  }

  /**
   * Returns null when no contact is linked; saveState stores this value under "IdContact".
   */
  public String getContactUri() {
    return (contactUri == null) ? null : contactUri.toString();
  }

  public String getThumbnailUri() {
    return (thumbnailUri == null) ? null : thumbnailUri.toString();
  }

  /**
   * Compares against the keys that saveState writes; with null-safe equality two nulls count as
   * equal, and a difference in either URI counts as a change.
   */
  public boolean hasChangedFrom(Bundle oldState) {
    return !Strings.equalsNullSafe(getContactUri(), oldState.getString("IdContact")) || !Strings.equalsNullSafe(getThumbnailUri(), oldState
        .getString("thumbnailUri"));
  }

  /**
   * Needs pickedUri to have been set by onPickResult or restoreState. The thumbnail is re-queried
   * from the picked URI, and its last path segment is used as the contact id.
   */
  public void reloadPickedContact() {
    setContactUri(pickedUri);
    loadContactDetails(contactUri.getLastPathSegment());
  }

  public void onPickResult(int resultCode, Intent data) {
    // A cancelled or failed pick leaves all state unchanged.
    if(resultCode != Activity.RESULT_OK) return;
    // Stored before the permission request so that reloadPickedContact can use it once the
    // permission arrives later; when the request call returns true, the contact reloads at once.
    pickedUri = data.getData();
    if(AppUtils.requestPermissionsForFragment(activity, fragment, REQUEST_PICKER_READ, Manifest.permission.READ_CONTACTS)) {
      reloadPickedContact();
    }
  }

  public void restoreState(Bundle bagState) {
    // The keys match those in saveState. pickedUri is replaced only when "dataResult" holds a
    // non-empty string, and is otherwise left as it was.
    setContactIds(bagState.getString("IdContact"), bagState.getString("thumbnailUri"));
    final String uriData = bagState.getString("dataResult");
    if(!Strings.isNullOrEmpty(uriData)) pickedUri = Uri.parse(uriData);
  }

  public void saveState(Bundle bagState) {
    bagState.putString("IdContact", getContactUri());
    bagState.putString("thumbnailUri", getThumbnailUri());
    // The picked URI is stored only when present, so restoreState keeps its current pickedUri when
    // the key is absent.
    if(pickedUri != null) bagState.putString("dataResult", pickedUri.toString());
  }

  public void resetContact() {
    // Clears both URIs, which shows the default image and makes the next tap open the picker.
    setContactIds(null, null);
  }

  /**
   * The first object holds the stored contact values and the second the values to write back;
   * non-null fields set on the second during this call are written if WRITE_CONTACTS is granted.
   */
  public interface ContactPairCallback {
    void onContactsMerged(ContactData contactData, ContactData contactDataNew);
  }

  public interface ContactChangedListener {
  }

  /**
   * A plain holder in which a null field means "absent" when read and "leave unchanged" when
   * written. primaryPhone is mobile, secondaryPhone is home and tertiaryPhone is work.
   */
  public static class ContactData {
    public String familyName;
    public String contactId;
    public Uri thumbnailUri;
    public String givenName;
    public String rawContactId;
    public String tertiaryPhone;
    public String secondaryPhone;
    public String middleName;
    public String primaryPhone;
    public String email;
    public Uri contactUri;
    public DateUtils.CalendarDate event;
    public String street;
    public String city;
  }
}
