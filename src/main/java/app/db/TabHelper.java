/*
 * A Spinner in the toolbar, or the action bar's custom view when there is no toolbar, that lists
 * AppUtils.GroupItem entries; its closed view shows the title over the chosen item's name.
 * setItems loads the id stored for the current page and selects its position, or the first, noting
 * that position in programPosition so the listener reports it as initial. A choice by the user
 * stores the item's groupId right away and reports initial false. The stored id lives in the
 * SharedPreferences file named by key, with one entry per pager page.
 */
package app.db;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elsania.territorios.R;
import com.service.common.AppUtils;
import com.service.common.widgets.MyToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down in the toolbar that lists AppUtils.GroupItems under a title. The selected id is kept
 * in the SharedPreferences file named by the key, one for each page of the pager when there is one.
 */
public class TabHelper
{
   public interface TabSelectListener
   {
      /**
       * @param initial true when the program made the selection (restored or set), false when the
       *                user chose it
       */
      void onTabSelected(int position, long id, boolean initial);
   }

   private final AppCompatActivity activity;
   private final CampaignPagerAdapter pagerAdapter;
   private final MyToolbar toolbar;
   private final long defaultId;
   private final String key;
   private final Spinner spinner;
   private final ItemsAdapter adapter = new ItemsAdapter();
   /**
    * Raw list; every element must be an AppUtils.GroupItem, since each read casts to it.
    */
   private List items = new ArrayList();
   private String title;
   /**
    * The page whose preference entry is read and written.
    */
   private int page = 0;
   private long selectedId;
   /**
    * The position the program selected last; the next onItemSelected at that position reports
    * initial and resets it to -1.
    */
   private int programPosition = -1;
   private TabSelectListener listener;

   public TabHelper(Activity activity, String key)
   {
      // These constructors pass no toolbar, so the activity must have a support action bar.
      this((AppCompatActivity) activity, null, null, 0L, key);
   }

   public TabHelper(Activity activity, CampaignPagerAdapter pagerAdapter, String key)
   {
      this((AppCompatActivity) activity, null, pagerAdapter, 0L, key);
   }

   public TabHelper(Activity activity, CampaignPagerAdapter pagerAdapter, long defaultId, String key)
   {
      this((AppCompatActivity) activity, null, pagerAdapter, defaultId, key);
   }

   public TabHelper(AppCompatActivity activity, MyToolbar toolbar, CampaignPagerAdapter pagerAdapter, long defaultId, String key)
   {
      this.activity = activity;
      this.toolbar = toolbar;
      this.pagerAdapter = pagerAdapter;
      this.defaultId = defaultId;
      this.key = key;
      // The page is read first, so the id loaded next is the one stored for the current page.
      if (pagerAdapter != null)
         page = pagerAdapter.getCurrentPosition();
      selectedId = getSelectedIdAt(page);

      ActionBar actionBar = activity.getSupportActionBar();
      spinner = new Spinner(toolbar != null ? toolbar.getContext() : actionBar.getThemedContext());
      spinner.setAdapter(adapter);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
      {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
         {
            // Example: setItems selects position 2, so programPosition is 2 and the callback at 2
            // reports initial true; if the user then picks 4, it reports false.
            boolean initial = position == programPosition;
            programPosition = -1;
            selectedId = getItem(position).groupId;
            storeSelectedId();
            if (listener != null)
               listener.onTabSelected(position, selectedId, initial);
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent)
         {
         }
      });
      if (toolbar != null)
         toolbar.addView(spinner);
      else
      {
         actionBar.setDisplayShowCustomEnabled(true);
         actionBar.setCustomView(spinner);
      }
      // The spinner shows the title, so the plain toolbar title is hidden.
      setVisible(true);
   }

   public void setOnTabSelectListener(TabSelectListener listener)
   {
      this.listener = listener;
   }

   public void setItems(String title, List items)
   {
      setItems(title, items, pagerAdapter != null ? pagerAdapter.getCurrentPosition() : 0);
   }

   /**
    * Shows the items and selects the one with the id stored for the page, or the first.
    */
   public void setItems(String title, List items, int page)
   {
      this.title = title;
      this.items = items;
      this.page = page;
      // The id stored for the page, or defaultId when none is stored.
      selectedId = getSelectedIdAt(page);
      adapter.notifyDataSetChanged();
      // Example: ids 5, 7, 9 with 7 stored give position 1; 42 stored is not listed, so -1 becomes
      // 0, while selectedId stays 42 until a selection is reported.
      programPosition = Math.max(0, getPositionForId(selectedId));
      spinner.setSelection(programPosition);
   }

   public void setTitleText(String title)
   {
      this.title = title;
      adapter.notifyDataSetChanged();
   }

   public void setVisible(boolean visible)
   {
      spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
      if (toolbar != null)
         toolbar.setDisplayShowTitleEnabled(!visible);
      else
         activity.getSupportActionBar().setDisplayShowTitleEnabled(!visible);
   }

   public void clear()
   {
      // A fresh empty list, so the list the caller passed is left as it was.
      items = new ArrayList();
      adapter.notifyDataSetChanged();
   }

   public void notifyDataSetChanged()
   {
      adapter.notifyDataSetChanged();
   }

   public AppUtils.GroupItem getItem(int position)
   {
      // getPositionForId returns -1 for an unknown id, which lands here and gives null;
      // getSelectedName relies on that.
      if (position < 0 || position >= items.size())
         return null;
      return (AppUtils.GroupItem) items.get(position);
   }

   public int getSelectedPosition()
   {
      // Falls back to the first position when the id is not listed.
      return Math.max(0, getPositionForId(selectedId));
   }

   public long getSelectedId()
   {
      return selectedId;
   }

   /**
    * The id stored for the page, or the default id.
    */
   public long getSelectedIdAt(int page)
   {
      return getPreferences().getLong(getKey(page), defaultId);
   }

   /**
    * Selects the item with the id; before the items are set, the id is kept for them.
    */
   public void select(long id)
   {
      // The id is stored even when it is not listed, and the spinner moves only when it is.
      selectedId = id;
      storeSelectedId();
      int position = getPositionForId(id);
      if (position >= 0)
      {
         // Marks the position so the listener reports this selection as initial.
         programPosition = position;
         spinner.setSelection(position);
      }
   }

   public String getSelectedName()
   {
      AppUtils.GroupItem item = getItem(getPositionForId(selectedId));
      return item == null ? null : item.toString();
   }

   public String getSortLabel()
   {
      return title;
   }

   private int getPositionForId(long id)
   {
      // Linear search; the first item with a matching groupId wins.
      for (int i = 0; i < items.size(); i++)
         if (((AppUtils.GroupItem) items.get(i)).groupId == id)
            return i;
      return -1;
   }

   private SharedPreferences getPreferences()
   {
      // Mode 0 is Context.MODE_PRIVATE.
      return activity.getSharedPreferences(key, 0);
   }

   private String getKey(int page)
   {
      // Example: with a pager, page 2 uses "selectedId2"; without one, every selection uses
      // "selectedId".
      return pagerAdapter == null ? "selectedId" : "selectedId" + page;
   }

   private void storeSelectedId()
   {
      // apply writes to disk in the background; the in-memory value can be read at once.
      getPreferences().edit().putLong(getKey(page), selectedId).apply();
   }

   /**
    * Reads items and title from the helper each time, so changing them needs notifyDataSetChanged.
    */
   private class ItemsAdapter extends BaseAdapter
   {
      @Override
      public int getCount()
      {
         return items.size();
      }

      @Override
      public Object getItem(int position)
      {
         return items.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         return ((AppUtils.GroupItem) items.get(position)).groupId;
      }

      @Override
      public View getView(int position, View view, ViewGroup parent)
      {
         // The closed spinner shows the title in text1 and the chosen item's name in text2.
         if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_tab_title, parent, false);
         ((TextView) view.findViewById(android.R.id.text1)).setText(title);
         ((TextView) view.findViewById(android.R.id.text2)).setText(items.get(position).toString());
         return view;
      }

      @Override
      public View getDropDownView(int position, View view, ViewGroup parent)
      {
         if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_tab_dropdown_item, parent, false);
         ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).toString());
         ((Checkable) view).setChecked(position == spinner.getSelectedItemPosition());
         return view;
      }
   }
}
