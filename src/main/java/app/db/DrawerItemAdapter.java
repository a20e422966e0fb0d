/*
 * A list adapter over a caller-owned list of DrawerItem rows, each with one of four types that
 * chooses both its layout and its view type. Separators and section headers start disabled, so the
 * list does not let them be clicked; items and the app header start enabled, which setEnabled can
 * change. getView inflates the layout by type and, except for separators, sets only the title and
 * hides any icon view; value is carried for callers but not shown here.
 */
package app.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsania.territorios.R;

import java.util.List;

/**
 * Rows of the filter drawer and of the option dialogs: the app header, section headers, separators
 * and the items that can be chosen.
 */
public class DrawerItemAdapter extends BaseAdapter
{
   public enum DrawerItemType
   {
      /**
       * The ordinal is the view type and the number of constants is the view type count, so a new
       * constant stays in range.
       */
      AppHeader, Header, Separator, Item
   }

   public static class DrawerItem
   {
      private final DrawerItemType type;
      private final int id;
      private final String title;
      private final String value;
      /**
       * The only field that can change after construction.
       */
      private boolean enabled;

      /** A separator line. */
      public DrawerItem()
      {
         // Rows that are not items get id -1, which getItemId then returns for them.
         this(DrawerItemType.Separator, -1, null, null);
      }

      /** A section header. */
      public DrawerItem(String title)
      {
         this(DrawerItemType.Header, -1, title, null);
      }

      /** The header of the list (appHeader true) or a section header. */
      public DrawerItem(String title, boolean appHeader)
      {
         this(appHeader ? DrawerItemType.AppHeader : DrawerItemType.Header, -1, title, null);
      }

      public DrawerItem(int id, String title)
      {
         this(DrawerItemType.Item, id, title, null);
      }

      /** The callers give no icon. */
      public DrawerItem(int id, String title, String value, Object icon)
      {
         this(DrawerItemType.Item, id, title, value);
      }

      private DrawerItem(DrawerItemType type, int id, String title, String value)
      {
         this.type = type;
         this.id = id;
         this.title = title;
         this.value = value;
         // Starting state: true for Item and AppHeader, false for Header and Separator.
         enabled = type == DrawerItemType.Item || type == DrawerItemType.AppHeader;
      }

      public DrawerItemType getType()
      {
         return type;
      }

      public int getId()
      {
         return id;
      }

      public String getTitle()
      {
         return title;
      }

      public String getValue()
      {
         return value;
      }

      public boolean isEnabled()
      {
         return enabled;
      }

      public void setEnabled(boolean enabled)
      {
         this.enabled = enabled;
      }

      @Override
      public String toString()
      {
         // Separators have a null title, so this returns null for them.
         return title;
      }
   }

   private final Context context;
   private final List<DrawerItem> items;

   public DrawerItemAdapter(Context context, List<DrawerItem> items)
   {
      this.context = context;
      // The list is held by reference; after changing it the caller must call
      // notifyDataSetChanged.
      this.items = items;
   }

   @Override
   public int getCount()
   {
      return items.size();
   }

   @Override
   public DrawerItem getItem(int position)
   {
      return items.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      return items.get(position).getId();
   }

   @Override
   public int getViewTypeCount()
   {
      return DrawerItemType.values().length;
   }

   @Override
   public int getItemViewType(int position)
   {
      return items.get(position).getType().ordinal();
   }

   @Override
   public boolean areAllItemsEnabled()
   {
      // false makes the ListView ask isEnabled for each row.
      return false;
   }

   @Override
   public boolean isEnabled(int position)
   {
      return items.get(position).isEnabled();
   }

   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      DrawerItem item = items.get(position);
      // The ListView recycles by getItemViewType, so a reused view always comes from the layout of
      // this row's type.
      if (view == null)
         view = LayoutInflater.from(context).inflate(getLayout(item.getType()), parent, false);
      // A separator shows no text, so there is nothing to bind.
      if (item.getType() == DrawerItemType.Separator)
         return view;
      ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
      ImageView iconView = view.findViewById(R.id.icon);
      // findViewById gives null when the inflated layout has no view with this id.
      if (iconView != null)
         iconView.setVisibility(View.GONE);
      return view;
   }

   private static int getLayout(DrawerItemType type)
   {
      // Item, and any type not listed, falls to the item layout.
      switch (type)
      {
         case AppHeader:
            return R.layout.start_drawer_app_header;
         case Header:
            return R.layout.start_drawer_header;
         case Separator:
            return R.layout.start_drawer_separator;
         default:
            return R.layout.start_drawer_item;
      }
   }
}
