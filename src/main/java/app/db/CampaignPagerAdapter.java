/*
 * A FragmentPagerAdapter that attaches itself to the given ViewPager and maps each position to a
 * tab id and title added through addTab. getItem asks the subclass for a new fragment of an id.
 * instantiateItem records every fragment the pager hands back, whether created or restored by the
 * fragment manager, in a SparseArray keyed by id, which reloadData and destroy later use. Page
 * selections are forwarded to one PageChangeListener with the tab id, whether the position differs
 * from the last one, and whether a drag was in progress.
 */
package app.db;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.list.CampaignListActions;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager, each one a fragment under a tab id. Subclasses make the fragment of
 * each id in createFragment, and get each fragment the pager holds, new or restored, in
 * onFragmentInstantiated.
 */
public abstract class CampaignPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
{
   public interface PageChangeListener
   {
      /**
       * changed is false when the same position is reported again; fromUser is true while a drag
       * that the user started has not yet come to rest.
       */
      void onPageChanged(int position, int tabId, boolean changed, boolean fromUser);
   }

   protected AppCompatActivity activity;
   protected ViewPager pager;
   protected Bundle arguments;

   /**
    * titles and ids are parallel lists: index i holds the string resource and the tab id of the
    * page at position i.
    */
   private final List<Integer> titles = new ArrayList<Integer>();
   private final List<Integer> ids = new ArrayList<Integer>();
   /**
    * Filled by instantiateItem, so restored fragments are in it too, not only those made by
    * createFragment.
    */
   private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
   private PageChangeListener pageChangeListener;
   /**
    * -1 matches no position, so the first onPageSelected always reports changed.
    */
   private int lastPosition = -1;
   private boolean dragging = false;

   public CampaignPagerAdapter(AppCompatActivity activity, ViewPager pager)
   {
      // With this behavior only the shown page reaches RESUMED; the other attached pages stop at
      // STARTED.
      super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.activity = activity;
      this.pager = pager;
      // The pager reads getCount at once; with no tabs added yet it shows nothing until addTab
      // calls notifyDataSetChanged.
      pager.setAdapter(this);
      pager.addOnPageChangeListener(this);
   }

   public abstract Fragment createFragment(int id);

   public void onFragmentInstantiated(Fragment fragment, int id)
   {
   }

   public void initArguments(Bundle arguments)
   {
      this.arguments = arguments;
   }

   public void addTab(int titleRes, int id)
   {
      titles.add(titleRes);
      ids.add(id);
      notifyDataSetChanged();
   }

   @Override
   public final Fragment getItem(int position)
   {
      // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
      // getItemId, so restored fragments never pass here.
      return createFragment(ids.get(position));
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position)
   {
      // super looks up the fragment by a tag built from the container id and getItemId, and calls
      // getItem only if none is found.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      int id = ids.get(position);
      fragments.put(id, fragment);
      onFragmentInstantiated(fragment, id);
      return fragment;
   }

   @Override
   public long getItemId(int position)
   {
      // The tag follows the tab id, not the position, so each tab needs its own id to get its own
      // fragment.
      return ids.get(position);
   }

   @Override
   public CharSequence getPageTitle(int position)
   {
      return activity.getString(titles.get(position));
   }

   @Override
   public int getCount()
   {
      return ids.size();
   }

   public int getPageCount()
   {
      return ids.size();
   }

   public int getCurrentPosition()
   {
      return pager.getCurrentItem();
   }

   /**
    * On an empty pager ids.get(0) throws, so tabs must be added first.
    */
   public int getCurrentPageId()
   {
      return ids.get(pager.getCurrentItem());
   }

   public void setCurrentPage(int position)
   {
      // false jumps without the scroll animation; goToPage below animates.
      pager.setCurrentItem(position, false);
   }

   public void goToPage(int position)
   {
      pager.setCurrentItem(position, true);
   }

   public void selectTab(int position)
   {
      setCurrentPage(position);
   }

   public void setOnPageChangeListener(PageChangeListener listener)
   {
      pageChangeListener = listener;
   }

   /**
    * Builds the views of every page again, so each shows the data anew.
    */
   public void reloadData()
   {
      // Detaching and then attaching in one transaction tears down each fragment's view and builds
      // it again with onCreateView, while the fragment and its state are kept.
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      for (int i = 0; i < fragments.size(); i++)
         if (!fragments.valueAt(i).isDetached())
            transaction.detach(fragments.valueAt(i));
      // isDetached is still read before the commit, so the same fragments are re-attached, and one
      // that was already detached stays detached.
      for (int i = 0; i < fragments.size(); i++)
         if (!fragments.valueAt(i).isDetached())
            transaction.attach(fragments.valueAt(i));
      // Runs the transaction at once, and also after the activity has saved its state.
      transaction.commitNowAllowingStateLoss();
   }

   /**
    * Closes the record shown: the detail pane of a list screen is cleared, a detail screen ends.
    */
   public void closeDetail()
   {
      if (activity instanceof CampaignListActions)
         ((CampaignListActions) activity).deleteCurrent();
      else
         activity.finish();
   }

   public void destroy()
   {
      // After this, page events reach no listener and reloadData has no fragments to rebuild.
      pager.removeOnPageChangeListener(this);
      pageChangeListener = null;
      fragments.clear();
   }

   @Override
   public void onPageSelected(int position)
   {
      // Example: lastPosition 2 and position 2 selected again gives changed false; position 3
      // gives true and lastPosition becomes 3.
      boolean changed = position != lastPosition;
      lastPosition = position;
      if (pageChangeListener != null)
         pageChangeListener.onPageChanged(position, ids.get(position), changed, dragging);
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
   }

   @Override
   public void onPageScrollStateChanged(int state)
   {
      // SETTLING leaves the flag as it is, so a page selected while settling after a drag still
      // reports fromUser true.
      if (state == ViewPager.SCROLL_STATE_DRAGGING)
         dragging = true;
      else if (state == ViewPager.SCROLL_STATE_IDLE)
         dragging = false;
   }
}
