package app.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the detail pages: they show the row whose "_id" is in their arguments, and are shown a
 * new row through updateArguments or setRowId.
 */
public abstract class BaseDetailFragment extends Fragment
{
   protected Context context;
   protected Bundle args;
   protected long rowId = -1;

   /**
    * Loads the row and binds the views. Subclasses call it from onCreateView.
    */
   protected abstract void refreshContent();

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      context = getActivity();
      args = getArguments();
      if (args != null)
         rowId = args.getLong("_id", -1);
   }

   public void updateArguments(Bundle b)
   {
      args = b;
      rowId = b.getLong("_id", -1);
      if (getView() != null)
         refreshContent();
   }

   public void setRowId(long id)
   {
      rowId = id;
      refreshContent();
   }
}
