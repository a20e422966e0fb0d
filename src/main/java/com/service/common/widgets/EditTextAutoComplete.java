/*
 * Combines an AutoCompleteTextView with an image button into one form field for choosing a row id,
 * either from cursor-backed suggestions or through a search action. Each edit sets an edited flag
 * and swaps the button between a search icon (empty text) and a menu icon (text present). The
 * button then either runs the search handler or opens a popup offering search, an optional extra
 * action and clear. The owner stores the chosen id with setRowId. validateEntry and validateRowId
 * check a candidate id against the text and show their error on the text view.
 */
package com.service.common.widgets;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.list.DrawableResources;
import app.list.IdRes;
import app.list.LayoutRes;
import androidx.appcompat.widget.PopupMenu;
import list.MenuRes;
import app.list.StringRes;
import app.list.StyleableAttrs;
import app.util.Messages;
import app.util.Strings;

import com.service.common.AppUtils;

public class EditTextAutoComplete extends RelativeLayout {
    public AutoCompleteTextView autoComplete;
    private final ImageButton button;
	public Context context;
	private boolean showSearchIcon;
    /**
     * 0 means no row chosen; validateRowId treats 0 as missing.
     */
    private long rowId;
	public boolean textEdited;
	private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private AutoCompleteTextView.Validator validator = null;
	/**
	 * Public flag that setRowId resets to false.
	 */
	public boolean rowIdChanged;
    private final String idPrefix = "Id_", textPrefix = "Text_", changedPrefix = "Changed_";

    public EditTextAutoComplete(final Context context, AttributeSet attrs) {
		super(context, attrs);
		showSearchIcon = true;
		longClickListener = null;
		clickListener = null;
        rowId = 0;
        rowIdChanged = false;
		this.context = context;
		
		LayoutInflater.from(context).inflate(LayoutRes.editTextAutoComplete, this, true);
        autoComplete = findViewById(IdRes.autoCompleteText);
	    button = findViewById(IdRes.autoCompleteButton);

	    // Suggestions start after one typed character.
	    autoComplete.setThreshold(1);
        autoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field runs the validator given to setValidator, if any, against the
                // typed text.
                if (!hasFocus) {
                    ((AutoCompleteTextView)v).performValidation();
                }
            }
        });

		if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EditTextField);
            // Input type falls back to 0 when the attribute is absent.
            autoComplete.setInputType(a.getInt(StyleableAttrs.EditTextField_android_inputType, 0));
            autoComplete.setHint(a.getString(StyleableAttrs.EditTextField_android_hint));
            boolean enabled = a.getBoolean(StyleableAttrs.EditTextField_android_enabled, true);
            // Goes through setEnabled so the button and its icon are disabled along with the text.
            if (!enabled) setEnabled(false);
            a.recycle();
		}
		
		autoComplete.addTextChangedListener(new TextWatcher() {
	        public void beforeTextChanged(CharSequence s, int start, int count, int after){
	        }
	        
	        public void onTextChanged(CharSequence s, int start, int before, int count){
				// Set on every change, including programmatic ones; setText clears it again
				// afterwards.
				textEdited = true;
	        }
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	        	// Recomputed after each edit so the button icon follows whether the field is
	        	// empty.
	        	setBtnIcon(Strings.isEmptyText(autoComplete.getText()));
	        }
	     });

		autoComplete.setOnKeyListener(new OnKeyListener(){
	         public boolean onKey(View view, int keyCode, KeyEvent event) {
	        	 // The search key is consumed on both down and up events, but the search runs only
	        	 // on up, so one press triggers it once.
	        	 if (keyCode==KeyEvent.KEYCODE_SEARCH) {
	        		 if (event.getAction() == KeyEvent.ACTION_UP) performSearch();
	        		 return true;
	        	 } else {
		             return false;
	        	 }
	         }
	    });
	}

    private int getImageResource() {
        if (showSearchIcon) {
            return DrawableResources.fieldSearchIcon;
        } else {
            return DrawableResources.fieldMenuIcon;
        }
    }

    private void setBtnIcon(boolean isEmpty) {
		// Touches the button only when the empty/non-empty state flips, so repeated edits do not
		// reload the image.
		if (showSearchIcon != isEmpty) {
            showSearchIcon = isEmpty;
            button.setImageResource(getImageResource());
		}
	}
	
	public boolean hasText() {
		return !Strings.isEditTextEmpty(autoComplete);
	}

	public boolean validateEntry(boolean setFocus, long newRowId) {
		// Empty text passes even with id 0; only typed text with no matching row fails. Example:
		// text "abc" with id 0 fails, while empty text with id 0 passes.
		if (newRowId == 0 && !Strings.isEditTextEmpty(autoComplete)) {
            setError(context.getString(StringRes.invalidValue));
			if (setFocus) {
				requestFocus();
			}
			return false;
		} else {
			setError(null);
			return true;
		}
	}

	public boolean validateRowId(boolean setFocus, long newRowId) {
		// Unlike validateEntry, id 0 fails here whatever the text.
		if (newRowId == 0)  {
			setError(context.getString(StringRes.requiredField));
			if (setFocus) {
				requestFocus();
			}
			return false;
		} else {
			setError(null);
			return true;
		}
	}

	@Override
    public View findFocus() {
    	// Delegates so focus lookups land on the inner text view rather than on this layout.
    	return autoComplete.findFocus(); 
    }

	public void hideButton() {
		button.setVisibility(GONE);
	}

	@Override
	public int getBaseline() {
		// Lets this layout align on the text's baseline beside other views.
		return autoComplete.getBaseline();
	}

    public CharSequence getHint() {
    	return autoComplete.getHint();
    }

    public long getRowId() {
    	return rowId;
	}
    
    public CharSequence getText() {
    	return autoComplete.getText(); 
    }

    public EditText getTextView() {
    	return autoComplete;
    }

	/**
	 * Validates the text if it has been edited
	 */
	public void validateIfChanged() {
		if (textEdited) autoComplete.performValidation();
	}

	/**
	 * Calls the search click handler if one is set and the button is enabled
	 */
	public void performSearch() {
		// The search key, the empty-field tap and the popup's search entry all come through here,
		// so a disabled button blocks each of them.
		if (clickListener != null && button.isEnabled()) {
			clickListener.onClick(button); 
		}
	}

	@Override
	public boolean isEnabled() {
		return autoComplete.isEnabled();
	}

	public void setAdapter(SimpleCursorAdapter adapter) {
		autoComplete.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
    @Override
	public void setEnabled(boolean enabled) {
    	autoComplete.setEnabled(enabled);
        button.setEnabled(enabled);
        // Passes the icon that matches the current empty/non-empty state, so enabling or disabling
        // does not change which icon is shown.
        AppUtils.setButtonIcon(context, button, getImageResource(), enabled);
    }

	public void setError(CharSequence error) {
    	autoComplete.setError(error);
    }

    public void setHint(int resid) { autoComplete.setHint(resid); }

    public void setInputType(int type) {
    	autoComplete.setInputType(type); 
    }
    
    public void setOnClickSearchListener(final OnClickListener onClick) {
    	clickListener = onClick; 
    	button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With empty text the button is a plain search; with text it opens the menu
				// instead.
				if (Strings.isEmptyText(autoComplete.getText())) {
					performSearch();
				} else {
					PopupMenu popup = new PopupMenu(context, button, Gravity.END);
					popup.inflate(MenuRes.editTextAutoComplete);
					// The extra action entry is shown only after setOnLongClickSearchListener has
					// supplied a handler, which the entry then calls with the button.
					if (longClickListener == null) {
						popup.getMenu().findItem(IdRes.menuFieldAction).setVisible(false);
					} else {
						popup.getMenu().findItem(IdRes.menuFieldAction).setTitle(context.getString(StringRes.selectItem, ""));
					}
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Exceptions from the handlers go to Messages.handleExceptionSafely
							// instead of leaving the menu callback.
							try {
								int id = item.getItemId();
								if (id == IdRes.menuFieldSearch) {
									performSearch();
								} else if (id == IdRes.menuFieldAction) {
									longClickListener.onLongClick(button);
								} else if (id == IdRes.menuFieldClear) {
									// Clearing fires the text watcher, which marks the field
									// edited and brings the search icon back.
									autoComplete.getText().clear();
								}
							} catch (Exception e) {
								Messages.handleExceptionSafely(e, context);
							}
							return false;
						}
					});
					popup.show();
				}
			}
    	});
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onClick) {
    	autoComplete.setOnItemClickListener(onClick); 
    }

	public void setOnLongClickSearchListener(OnLongClickListener onLongClick) {
    	// One handler serves both the button's long press and the popup's action entry.
    	longClickListener = onLongClick; 
    	button.setOnLongClickListener(onLongClick);
    }

    public void setRowId(long id) {
        rowId = id;
        rowIdChanged = false;
    }
    
    public void setText(CharSequence text) { 
        autoComplete.setText(text);
        // Hides any suggestion list that setting the text opened.
        autoComplete.dismissDropDown();
        // Must follow setText, whose change callback sets the flag to true; swapping the order
        // would leave programmatically set text marked as edited.
        textEdited = false;
    }

    public void setValidator(AutoCompleteTextView.Validator validator) {
        this.validator = validator;
		autoComplete.setValidator(validator);
	}

	public void setHint(CharSequence data) {
        autoComplete.setHint(data);
    }
}
