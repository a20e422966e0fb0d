/*
 * Text view that shows a labelled email address or phone number, hides itself when the value is
 * empty, and acts on the value. A tap sends an email or opens the dialer, and a long press copies
 * the value to the clipboard with its label. setEmailValue and setPhoneValue choose the tap action
 * before storing the value.
 */
package com.service.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.util.Messages;
import app.util.Strings;

import com.service.common.AppUtils;

@SuppressLint("AppCompatCustomView")
public class TextViewContact extends TextView {
    private boolean emailOnClick;
    private String value, label;

    public TextViewContact(Context context, AttributeSet attrs) {
        super(context, attrs);

        setListener(context);
    }

    private boolean setValueOrHide(String value, int labelResource) {
        // A null or empty value hides the view and clears its text; the boolean result tells
        // callers whether anything is shown.
        if (Strings.isNullOrEmpty(value)) {
            setVisibility(GONE);
            setText("");
            return false;
        } else {
            setVisibility(VISIBLE);
            setLabelResource(labelResource, value);
            return true;
        }
    }

    private void setListener(final Context context) {
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Taps do nothing until a value has been set.
                    if (!Strings.isNullOrEmpty(value)) {
                        if (emailOnClick) {
                            Messages.sendEmail(context, value);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL only fills in the number in the dialer; the user still
                            // places the call.
                            intent.setData(Uri.parse("tel:" + value));
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // A failure to start the activity, for example when no dialer app is
                    // installed, is reported instead of crashing.
                    Messages.handleExceptionSafely(e, context);
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the raw value, not the joined label text shown on screen.
                return AppUtils.copyToClipboard(context, label, value);
            }
        });
    }
    
    public void setLabelResource(int resourceLabel, String data) {
        setLabelAndValue(getContext().getString(resourceLabel), data);
    }

    public void setLabelAndValue(String label, String data) {
        value = data;
        this.label = label;
        setText(Strings.joinWithSuffix(getContext(), label, data));
    }

    public boolean setEmailValue(String data, int labelResource) {
        // Set before the value so that a tap uses the matching action.
        emailOnClick = true;
        return setValueOrHide(data, labelResource);
    }

    public boolean setPhoneValue(String data, int labelResource) {
        emailOnClick = false;
        return setValueOrHide(data, labelResource);
    }
}
