/*
 * Checks how CalendarDate reads typed text and formats itself, with the date format preference
 * fixed to day/month/year before each test. Months come back zero-based, so March reads as 2.
 */
package com.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.service.common.DateUtils.CalendarDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dates typed in a date field, read in the day-month-year order of the chosen format. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

  private Context context;

  @Before
  public void setUp() {
    // Fixing the date format here means every ambiguous day-month order below is settled by it.
    context = RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("prefConfDateFormat", "dd/MM/yyyy").commit();
  }

  /**
   * Compares the three fields one by one, so a failure names the one that differs.
   */
  private static void assertDate(int year, int month, int day, CalendarDate date) {
    assertEquals(year, date.year);
    assertEquals(month, date.month);
    assertEquals(day, date.day);
  }

  @Test
  public void typedDatesAreReadInTheFormatOrder() {
    // Dots, no separators at all, and a year-first form with dashes all give the same date.
    assertDate(2024, 2, 15, new CalendarDate("15.03.2024", context));
    assertDate(2024, 2, 15, new CalendarDate("150324", context));
    assertDate(2024, 2, 15, new CalendarDate("2024-03-15", context));
    // an ambiguous day and month follow the format; the missing year is this year's
    CalendarDate dayMonth = new CalendarDate("1/2", context);
    // With the format set to day/month, "1/2" is day 1 and month index 1, which is February.
    assertDate(DateUtils.today().year, 1, 1, dayMonth);
  }

  @Test
  public void twoDigitYearsPivotNearTheCurrentYear() {
    // Two-digit years land in a nearby century: 24 reads as 2024 and 99 as 1999.
    assertEquals(2024, new CalendarDate("15/3/24", context).year);
    assertEquals(1999, new CalendarDate("15/3/99", context).year);
  }

  @Test
  public void textThatIsNoDateLeavesTheDateUnset() {
    // Letters in place of digits, like empty text, leave the date unset rather than failing.
    assertTrue(new CalendarDate("ab/cd", context).isUnset());
    assertTrue(new CalendarDate("", context).isUnset());
  }

  @Test
  public void formatsInTheChosenPatternAndUnsetAsEmpty() {
    assertEquals("15/03/2024", new CalendarDate(2024, 2, 15).formatLocalized(context));
    // An unset date formats as the empty string, not as a placeholder.
    assertEquals("", new CalendarDate().formatLocalized(context));
  }
}
