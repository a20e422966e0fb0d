/*
 * Starts the app under Robolectric and reports its home screen as text and as a PNG image. The
 * test can first seed the database through seed, then builds MainActivity through its full
 * lifecycle and can switch the pager to another tab. It then drains the main looper for a while so
 * that results posted from other threads can arrive. It prints the toolbar title and the pager's
 * tab titles, marking the current one with a star. It then walks the views of each resumed
 * fragment with collect to print their texts, and draws the decor view into a bitmap that it
 * saves.
 */
package com.elsania.territorios;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.db.CampaignPagerAdapter;
import app.text.TerritoryDatabase;

/**
 * Starts the app under Robolectric as its host: MyApplication, then MainActivity from the launcher.
 * Prints what the home screen shows and saves it as target/home.png. The database starts empty;
 * -Dstart.seed=true first adds a few territories and publishers; -Dstart.tab=N shows tab N (0 search,
 * 1 menu, 2 groups) instead of the one the app opens on.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.seed=true] [-Dstart.tab=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test public void start() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    // Boolean.getBoolean reads a JVM system property, so rows are only added when
    // -Dstart.seed=true is passed. Seeding must happen before the activity is built so that its
    // first queries already see the rows.
    if (Boolean.getBoolean("start.seed")) seed(app);

    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewPager pager = home.findViewById(R.id.pager);
    // Integer.getInteger gives null when the property is absent or not a number, and the pager
    // then keeps its own tab; passing false skips the scroll animation.
    if (Integer.getInteger("start.tab") != null) pager.setCurrentItem(Integer.getInteger("start.tab"), false);
    // Forty rounds of idling the main looper, with 25 ms sleeps between them, give work finishing
    // on other threads about one second to post back before the screen is read.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }

    CampaignPagerAdapter tabs = (CampaignPagerAdapter) pager.getAdapter();
    System.out.println("Title: " + home.getSupportActionBar().getTitle());
    for (int i = 0; i < tabs.getCount(); i++)
      System.out.println((i == pager.getCurrentItem() ? "Tab * " : "Tab   ") + tabs.getPageTitle(i));
    List<String> rows = new ArrayList<String>();
    // Fragments that are not resumed, or that have no view, are skipped.
    for (Fragment f : home.getSupportFragmentManager().getFragments())
      if (f.isResumed() && f.getView() != null) collect(f.getView(), rows);
    for (String row : rows)
      System.out.println("  " + row);

    View root = home.getWindow().getDecorView().getRootView();
    // The bitmap takes the laid-out size of the decor view. The class runs in NATIVE graphics
    // mode, so draw renders real pixels into it.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative, so it resolves against the working directory; under mvn that is the
    // module folder, which holds target.
    File png = new File("target/home.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: " + png.getAbsolutePath());
  }

  /** The texts shown, one line for each list row or other text. */
  private static void collect(View view, List<String> rows) {
    // A hidden or gone view is skipped together with all of its children.
    if (view.getVisibility() != View.VISIBLE) return;
    // ListView is tested before ViewGroup because a ListView is also a ViewGroup. Each row view
    // the list currently holds becomes one line, its texts joined with " | ", and rows without any
    // text are dropped.
    if (view instanceof ListView) {
      ListView list = (ListView) view;
      for (int i = 0; i < list.getChildCount(); i++) {
        List<String> texts = new ArrayList<String>();
        collect(list.getChildAt(i), texts);
        if (!texts.isEmpty()) rows.add(String.join(" | ", texts));
      }
    } else if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Null or empty texts add nothing.
      if (text != null && text.length() > 0) rows.add(text.toString());
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Other groups are walked depth first, and their texts go straight into the caller's list in
      // child order.
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), rows);
    }
  }

  private static void seed(MyApplication app) {
    // The database is opened through the application and closed at the end, so the activity built
    // afterwards opens it again and sees the new rows.
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long business = db.insertTerritoryType("Business");
    db.insertPlace("1", "North Street", 0, 0, 0, "Houses by the park", "40", 0, "");
    db.insertPlace("2", "South Street", 0, 0, 0, "Flats", "120", 0, "");
    // Only this territory gets the new type's id; the other two pass 0.
    db.insertPlace("3", "Market Square", business, 0, 0, "Shops", "25", 0, "");
    long group = db.createGroup("Group 1");
    // Both publishers get the new group's id.
    db.addPublisher("Anna", "Smith", group, 0, 0, 0, "", "", null, null, "");
    db.addPublisher("John", "Brown", group, 0, 1, 0, "", "", null, null, "");
    db.close();
  }
}
