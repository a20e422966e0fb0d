/*
 * Gives fragments one Bundle form of their state: saveState writes it and restoreState reads it
 * back. The same Bundle form is used across recreation through onSaveInstanceState and as the
 * arguments of the fragment's loader, which createLoaderArgs builds fresh on each load.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

/**
 * Base of the fragments that fill their own layout from a loader. The loader gets the fragment's
 * state (saveState) as its arguments.
 */
public abstract class ListFragmentBase extends Fragment
{
   /**
    * Both fields are set in onCreate, so they are null before it runs.
    */
   protected Context context;
   protected Activity activity;
   /**
    * Handed unchanged to LoaderManager; a subclass sets it before calling initLoader or
    * restartLoader.
    */
   protected LoaderManager.LoaderCallbacks loaderCallbacks;

   public abstract void saveState(Bundle outState);

   public abstract void restoreState(Bundle savedInstanceState);

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      context = activity = getActivity();
      if (savedInstanceState != null)
         restoreState(savedInstanceState);
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      saveState(outState);
   }

   public int getLoaderId()
   {
      return 0;
   }

   public void initLoader(int id)
   {
      // initLoader keeps a loader already registered under this id along with its earlier
      // arguments; use restartLoader when the state has changed.
      LoaderManager.getInstance(this).initLoader(id, createLoaderArgs(), loaderCallbacks);
   }

   public void restartLoader(int id)
   {
      LoaderManager.getInstance(this).restartLoader(id, createLoaderArgs(), loaderCallbacks);
   }

   private Bundle createLoaderArgs()
   {
      Bundle bundle = new Bundle();
      saveState(bundle);
      return bundle;
   }
}
