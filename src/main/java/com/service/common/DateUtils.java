/*
 * Date and time helpers built around two value types. TimeSpan is an hours/minutes/seconds/millis
 * duration that is normalised on construction. CalendarDate is a year/zero-based month/day triple
 * in which 1870, 0, 1, or any year up to 1870, means no date. CalendarDate moves between Bundle
 * keys, Cursor columns and ContentValues using Year, Month and Day names plus an optional suffix,
 * parses typed text in the locale field order from LanguagePreference, and does its arithmetic
 * through java.util.Calendar. getDateFormat supplies the display pattern, and the date picker
 * methods open a dialog on a CalendarDate's fields whose OK button reports the picked date to a
 * listener.
 */
package com.service.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.service.common.preferences.LanguagePreference;

import app.util.Strings;

import app.list.BoolRes;
import app.list.IdRes;
import app.list.LayoutRes;
import app.list.StyleRes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatConversionException;

public abstract class DateUtils {

    /**
     * Duration split into hours, minutes, seconds and milliseconds; the numeric constructors carry
     * overflow upward, so minutes and seconds end below 60 when the inputs are non-negative.
     */
    public static class TimeSpan {

        public int hours;

        public int minutes;

        public int seconds;

        public int millis;

        /**
         * At least two digits with the sign dropped, so 7 and -7 both give 07.
         */
        private String pad2(int value) {
            return String.format("%02d", Math.abs(value));
        }

        /**
         * All four parts count, so a span holding only milliseconds is not zero.
         */
        public boolean isZero() {
            return hours == 0 && minutes == 0 && seconds == 0 && millis ==0;
        }

        /**
         * Hours and minutes only, so 5 h 7 min gives 05:07; seconds and milliseconds are dropped.
         */
        public String toShortString() {
            return pad2(hours) + ':' + pad2(minutes);
        }

        @Override
        public String toString() {
            return "";
        }

        /**
         * Accepts text such as H, H:MM or H:MM:SS; null or empty text leaves every field at 0, and
         * parsed values are not normalised, so 1:75 keeps 75 minutes.
         */
        public TimeSpan(String value) {
            if (!Strings.isNullOrEmpty(value)) {
                String[] parts = value.split(":");
                if ((parts.length == 1) && (value.length() == 5)) {
                    // five characters without ':' separator: hours at 0-1, minutes at 3-4
                    this.hours = AppUtils.parseInt(value.substring(0, 2));
                    this.minutes = AppUtils.parseInt(value.substring(3, 5));
                } else {
                    // Reached for any text containing ':' and for single-part text whose length is
                    // not five, which is read whole as hours.
                    this.hours = AppUtils.parseInt(parts[0]);
                    this.minutes = 0;
                    if (parts.length > 1) {
                        this.minutes = AppUtils.parseInt(parts[1]);
                    }
                    this.seconds = 0;
                    if (parts.length > 2) {
                        this.seconds = AppUtils.parseInt(parts[2]);
                    }
                }
            }
        }

        public TimeSpan(int hours, int minutes) {
            this(hours, minutes, 0);
        }

        public TimeSpan(int hours, int minutes, int seconds) {
            this(hours, minutes, seconds, 0);
        }

        /**
         * Milliseconds above 999 are carried into seconds first, so 2500 ms becomes 500 ms plus 2
         * s.
         */
        public TimeSpan(int hours, int minutes, int seconds, int milliseconds) {
            this.millis = milliseconds % 1000;
            seconds += (milliseconds / 1000);
            // Without seconds the span is normalised through total minutes, so 1 h 75 min gives 2
            // h 15 min; otherwise it goes through total seconds, so 0 h 0 min 90 s gives 0 h 1 min
            // 30 s.
            if (seconds == 0) {
                int totalMinutes = (hours * 60) + minutes;
                this.hours = totalMinutes / 60;
                this.minutes = totalMinutes % 60;
                this.seconds = 0;
            } else {
                int totalSeconds = (hours * 3600) + (minutes * 60) + seconds;
                this.hours = totalSeconds / 3600;
                int remainder = totalSeconds - (this.hours * 3600);
                this.minutes = remainder / 60;
                this.seconds = remainder % 60;
            }
        }

    }

    /**
     * Takes milliseconds since the epoch and renders them with the deprecated Date.toLocaleString,
     * which uses the default locale and time zone.
     */
    public static String formatMillis(Long millis) {
        Date mydate = new Date(millis);
        return mydate.toLocaleString();
    }

    /**
     * Today's date in the device's long date format, used as the picker title on older platforms.
     */
    private static String getLocalizedDateText(Context context) {
        DateFormat format = android.text.format.DateFormat.getLongDateFormat(context.getApplicationContext());
        Calendar today = Calendar.getInstance();
        return format.format(new CalendarDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).toDate());
    }

    /**
     * Seconds since the epoch, the unit that CalendarDate(Long) expects.
     */
    public static long currentTimeSeconds() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * Mutable local date with a zero-based month as in java.util.Calendar; it has no time zone
     * until toCalendar, toDate or getWeekNumber builds one.
     */
    public static class CalendarDate {

        public int year;

        /**
         * Together with defaultMonth and defaultDay this is the marker for an unset date; see
         * isUnset.
         */
        private final int defaultYear = 1870;

        public int month;

        private final int defaultMonth = 0;

        public int day;

        private final int defaultDay = 1;

        public CalendarDate() {
            resetToDefault();
        }

        public CalendarDate(Bundle savedInstanceState) {
            this(savedInstanceState, "");
         }

        /**
         * Reads the keys written by saveToBundle with the same suffix; a missing key reads as 0,
         * which gives year 0 and so an unset date.
         */
        public CalendarDate(Bundle savedInstanceState, String colName) {
            this(savedInstanceState.getInt("Year".concat(colName)), savedInstanceState.getInt("Month".concat(colName)), savedInstanceState.getInt("Day".concat(colName)));
        }

        public CalendarDate(Cursor cursor) {
            this(cursor, "");
        }

        /**
         * Column names follow putInto: Year, Month and Day plus the suffix.
         */
        public CalendarDate(Cursor cursor, String colName) {
            this(cursor, cursor.getColumnIndex("Year".concat(colName)), cursor.getColumnIndex("Month".concat(colName)), cursor.getColumnIndex("Day".concat(colName)));
        }

        public CalendarDate(Cursor cursor, int yearIndex, int monthIndex, int dayIndex) {
            this(cursor.getInt(yearIndex), cursor.getInt(monthIndex), cursor.getInt(dayIndex));
        }

        public CalendarDate(Calendar calendar) {
            setFromCalendar(calendar);
        }

        public CalendarDate(Date date) {
            setFromDate(date);
        }

        /**
         * The argument is taken as seconds since the epoch, matching currentTimeSeconds; see
         * setFromMillis.
         */
        public CalendarDate(Long date) {
            setFromMillis(date);
        }

        public CalendarDate(int year, int month, int day) {
            setDate(year, month, day);
        }

        /**
         * Parses typed text leniently. On any exception, such as a non-numeric part, the date
         * falls back to unset, and input with four or more parts also stays unset.
         */
        public CalendarDate(String dateString, Context context) {
            resetToDefault();
            int year;
            try {
                if (!Strings.isNullOrEmpty(dateString)) {
                    // Dashes, spaces and dots all become '/', so 5-3-24, 5 3 24 and 5.3.24 split
                    // the same way.
                    dateString = dateString.trim().replace("-", "/").replace(" ", "/").replace(".", "/");
                    String[] dateParts = dateString.split("/");
                    // Digits without separators: a pattern is built from the locale order, so
                    // order d, M, y gives ddMMyyyy, and it is then trimmed or the text filled
                    // according to how many digits were typed.
                    if (dateParts.length == 1) {
                        String fixedPattern = "";
                        final char[] order = LanguagePreference.getDateFormatOrder(context);
                        for (char c : order) {
                            switch (c) {
                                case 'y':
                                    fixedPattern += "yyyy";
                                    break;
                                case 'M':
                                    fixedPattern += "MM";
                                    break;
                                case 'd':
                                    fixedPattern += "dd";
                                    break;
                            }
                        }
                        // With order d, M, y: 1 digit is a day padded to two, and 2 digits a day,
                        // both getting the current month and year; 3 digits are a one-digit day
                        // and a month, and 4 a day and month, both getting the current year; 5
                        // gives d MM yy, 6 dd MM yy and 7 d MM yyyy; 8 or any other length uses
                        // the full pattern unchanged.
                        switch (dateString.length()) {
                            // With pattern ddMMyyyy, 5 becomes 05; then the current month goes in
                            // at index 2 and the current year at index 4.
                            case 1: {
                                dateString = "0" + dateString;
                                dateString = fillMonth(dateString, fixedPattern);
                                dateString = fillYear(dateString, fixedPattern);
                            }
                            break;
                            case 2: {
                                dateString = fillMonth(dateString, fixedPattern);
                                dateString = fillYear(dateString, fixedPattern);
                            }
                            break;
                            case 3: {
                                fixedPattern = fixedPattern.replace("dd", "d");
                                dateString = fillYear(dateString, fixedPattern);
                            }
                            break;
                            case 4: {
                                dateString = fillYear(dateString, fixedPattern);
                            }
                            break;
                            case 5: {
                                fixedPattern = fixedPattern.replace("dd", "d").replace("yyyy", "yy");
                            }
                            break;
                            case 6: {
                                fixedPattern = fixedPattern.replace("yyyy", "yy");
                            }
                            break;
                            case 7: {
                                fixedPattern = fixedPattern.replace("dd", "d");
                            }
                            break;
                        }
                        SimpleDateFormat format1 = new SimpleDateFormat(fixedPattern);
                        // Lenient parsing rolls out-of-range values over instead of failing, so
                        // month 13 moves into the following year.
                        format1.setLenient(true);
                        setFromDate(format1.parse(dateString));
                    } else if ((dateParts.length == 2) || (dateParts.length == 3)) {
                        CalendarDate today = today();
                        int firstPart = Integer.parseInt(dateParts[0]);
                        // A value over 999 can only be a year, so year/month[/day] order is used,
                        // and a missing day takes today's.
                        if (firstPart > 999) {
                            this.year = firstPart;
                            // ISO format
                            this.month = Integer.parseInt(dateParts[1]) - 1;
                            if (dateParts.length > 2) {
                                this.day = Integer.parseInt(dateParts[2]);
                            } else {
                                this.day = today.day;
                            }
                        } else if (firstPart > 12) {
                            // A first part above 12 cannot be a month, so the text is read as
                            // day/month[/year], with today's year when none is given.
                            if (dateParts.length > 2) {
                                this.year = Integer.parseInt(dateParts[2]);
                            } else {
                                this.year = today.year;
                            }
                            this.month = Integer.parseInt(dateParts[1]) - 1;
                            this.day = firstPart;
                        } else {
                            // When the first part is ambiguous, fields are taken in the locale
                            // order and any field beyond the typed parts takes today's value;
                            // order d, M, y with 5/3 gives day 5, month index 2 and this year. An
                            // order whose length is not three leaves the date unset.
                            final char[] order = LanguagePreference.getDateFormatOrder(context);
                            if (order.length == 3) {
                                int index = 0;
                                for (char c : order) {
                                    switch (c) {
                                        case 'y':
                                            if (dateParts.length > index) {
                                                this.year = Integer.parseInt(dateParts[index]);
                                            } else {
                                                this.year = today.year;
                                            }
                                            index++;
                                            break;
                                        case 'M':
                                            if (dateParts.length > index) {
                                                this.month = Integer.parseInt(dateParts[index]) - 1;
                                            } else {
                                                this.month = today.month;
                                            }
                                            index++;
                                            break;
                                        case 'd':
                                            if (dateParts.length > index) {
                                                this.day = Integer.parseInt(dateParts[index]);
                                            } else {
                                                this.day = today.day;
                                            }
                                            index++;
                                            break;
                                    }
                                }
                            }
                        }
                        // A two-digit year goes to the 1900s only when it is more than three above
                        // the current year modulo 2000; with 24 there, 27 gives 2000 + 27 and 28
                        // gives 1900 + 28.
                        if (this.year < 100) {
                            year = this.year;
                            if((year - 3) > (today.year % 2000))
                                this.year = year + 1900;
                            else
                                this.year = year + 2000;
                             }
                    }
                }
            } catch (Exception e) {
                // Reverts to the unset date, so fields assigned before the failure are not kept.
                Log.w("GetDate", e.getMessage());
                resetToDefault();
            }
        }

        /**
         * Inserts the current month as two digits where MM sits in the typed text. The year is
         * removed from the pattern first because it has not been inserted yet, so the index
         * matches the text.
         */
        private String fillMonth(String dateString, String fixedPattern) {
            int pos = fixedPattern.replace("yyyy", "").indexOf("MM");
            // Calendar months are zero-based, the pattern's MM is one-based
            dateString = dateString.substring(0, pos).concat(String.format("%02d", DateUtils.today().month + 1)).concat(dateString.substring(pos));
            return dateString;
        }

        /**
         * Inserts the current year at the yyyy position; the callers run it after the day and
         * month are in the text.
         */
        private String fillYear(String dateString, String fixedPattern) {
            int pos = fixedPattern.indexOf("yyyy");
            dateString = dateString.substring(0, pos).concat(String.valueOf(DateUtils.today().year)).concat(dateString.substring(pos));
            return dateString;
        }

        private void resetToDefault() {
            this.year = defaultYear;
            this.month = defaultMonth;
            this.day = defaultDay;
        }

        /**
         * A zero day becomes the 1st for any year above 1870, so year 2000, month index 4, day 0
         * gives day 1. For years up to 1870 the 0 is kept, and the date still counts as unset.
         */
        private void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            if ((day == 0) && (year > defaultYear)) {
                this.day = defaultDay;
            } else {
                this.day = day;
            }
        }

        /**
         * Multiplies by 1000, so the value is read as seconds since the epoch and resolved in the
         * default time zone.
         */
        private void setFromMillis(Long millisSinceEpoch) {
            Date date = new Date(millisSinceEpoch * 1000);
            setFromDate(date);
        }

        private void setFromCalendar(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
        }

        /**
         * The deprecated Date getters count years from 1900 and use a zero-based month, the same
         * convention as this class.
         */
        private void setFromDate(Date date) {
            year = date.getYear() + 1900;
            month = date.getMonth();
            day = date.getDate();
        }

        /**
         * Any year up to 1870 counts as unset, not only the exact marker date; the format methods
         * and putInto rely on this.
         */
        public boolean isUnset() {
            return (((day == defaultDay) && (month == defaultMonth) && (year == defaultYear)) || ((year <= defaultYear)));
        }

        /**
         * Whole weeks from 1 January 1970 to this date, the count TerritoryDatabase.toWeekNumber
         * gives for the start of a period.
         */
        public int getWeekNumber() {
            // UTC with cleared fields gives midnight with no zone offset, so dividing by a day's
            // milliseconds is exact. Seven days after the epoch start gives week 1, and dates
            // before it give zero or negative values because the division truncates toward zero.
            Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            utc.clear();
            utc.set(year, month, day);
            return (int) (utc.getTimeInMillis() / 86400000L / 7);
        }

        /**
         * Keys are Year, Month and Day plus colName, which CalendarDate(Bundle, String) reads
         * back.
         */
        public void saveToBundle(Bundle bundle, String colName) {
            bundle.putInt("Year".concat(colName), this.year);
            bundle.putInt("Month".concat(colName), this.month);
            bundle.putInt("Day".concat(colName), this.day);
        }

        /**
         * Month index 9 of year Y gives Y, while month index 2 gives Y - 1.
         */
        public int getSeasonYear() {
            // the year counts from September (month index 8)
            if (this.month >= 8) {
                return year;
            }
            return year - 1;
        }

        /**
         * Goes through Calendar so months and years roll over; day 31 of month index 0 plus one
         * day gives day 1 of month index 1.
         */
        public void addDays(int days) {
            Calendar c = this.toCalendar();
            c.add(Calendar.DAY_OF_MONTH, days);
            setFromCalendar(c);
        }

        /**
         * Calendar.add pins the day to the new month's length, so day 31 plus one month into a
         * 30-day month gives day 30.
         */
        public void addMonths(int months) {
            Calendar c = this.toCalendar();
            c.add(Calendar.MONTH, months);
            setFromCalendar(c);
        }

        /**
         * Changes the year field alone, without a Calendar check of the day.
         */
        public void addYears(int years) {
            year = year + years;
        }

        public CalendarDate copy() {
            return new CalendarDate(year, month, day);
        }

        /**
         * Steps one day at a time, so the count is exact across month ends but costs one loop per
         * day. It returns 0 when endDate is this date or earlier; day 1 to day 4 of the same month
         * gives 3.
         */
        public int daysUntil(CalendarDate endDate) {
            CalendarDate currentDate = this.copy();
            int counter = 0;
            while (endDate.isAfter(currentDate)) {
                counter++;
                currentDate.addDays(1);
            }
            return counter;
        }

        /**
         * Two unset dates match even when their fields differ, such as year 0 and the 1870 marker.
         */
        public boolean matches(CalendarDate date) {
            return ((this.isUnset() && date.isUnset()) || ((this.day == date.day) && (this.month == date.month) && (this.year == date.year)));
        }

        /**
         * Compares year, then month, then day; unset dates are compared by their raw fields like
         * any other.
         */
        public boolean isAfter(CalendarDate date) {
            return ((this.year > date.year) ||
                    ((this.year == date.year) && (this.month > date.month)) ||
                    ((this.year == date.year) && (this.month == date.month) && (this.day > date.day)));
        }

        public void putInto(ContentValues values) {
            putInto(values, "");
        }

        /**
         * Unset dates are stored as three nulls, so the three columns must accept null.
         */
        public void putInto(ContentValues values, String colName) {
            if (isUnset()) {
                values.putNull("Year".concat(colName));
                values.putNull("Month".concat(colName));
                values.putNull("Day".concat(colName));
            } else {
                values.put("Year".concat(colName), year);
                values.put("Month".concat(colName), month);
                values.put("Day".concat(colName), day);
            }
        }

        /**
         * Midnight in the local time zone. Calendar is lenient by default, so an out-of-range day
         * such as 0 rolls into the previous month.
         */
        public Calendar toCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, this.year);
            calendar.set(Calendar.MONTH, this.month);
            calendar.set(Calendar.DAY_OF_MONTH, this.day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }

        /**
         * The deprecated constructor takes the year as an offset from 1900 and gives local
         * midnight.
         */
        public Date toDate() {
            return new Date(year - 1900, month, day);
        }

        /**
         * Empty for unset dates; otherwise the date is formatted with the pattern from
         * getDateFormat.
         */
        public String formatLocalized(Context context) {
            if (isUnset()) {
                return "";
            }
            Calendar calendar = this.toCalendar();
            DateFormat dateFormat = getDateFormat(context);
            return dateFormat.format(calendar.getTime());
        }

        public String formatWithPrefix(Context context, int id) {
            return Strings.joinWithSuffixResText(context, id, this.formatLocalized(context));
        }

        /**
         * Works like formatLocalized but with a format supplied by the caller.
         */
        public String formatWith(DateFormat dateFormat) {
            if (isUnset()) {
                return "";
            }
            Calendar calendar = this.toCalendar();
            return dateFormat.format(calendar.getTime());
        }

        /**
         * Fields are not zero-padded, so month index 0 and day 5 give Y-1-5.
         */
        public String toIsoString() {
            if (isUnset()) {
                return "";
            }
            // Calendar months are zero-based
            return String.valueOf(year).concat("-").concat(String.valueOf(month + 1)).concat("-").concat(String.valueOf(day));
        }

    }

    /**
     * A pattern stored in LanguagePreference takes precedence. Without one, the system short date
     * format is used with a two-letter year widened to four, so M/d/yy becomes M/d/yyyy.
     */
    public static SimpleDateFormat getDateFormat(Context context) {
        String fixedPattern = LanguagePreference.getDateFormatPattern(context);
        SimpleDateFormat format;
        if (fixedPattern == null) {
            format = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context);
            if(!format.toPattern().contains("yyyy"))
            {
                String newPattern = format.toPattern().replaceAll("y{2}", "yyyy");
                format.applyPattern(newPattern);
            }
            if (!format.toPattern().contains("yyyy")) {
                String newPattern = format.toPattern().replaceAll("y{2}", "yyyy");
                format.applyPattern(newPattern);
            }
        } else {
            format = new SimpleDateFormat(fixedPattern);
        }
        return format;
    }

    /**
     * Current local date taken from Calendar.getInstance.
     */
    public static CalendarDate today() {
        Calendar today = Calendar.getInstance();
        CalendarDate date = new CalendarDate(today);
        return date;
    }

    public static void showDatePicker(final Context context, final DatePickerDialog.OnDateSetListener listener, CalendarDate date) {
        showDatePickerWithTitle(context, listener, date, null);
    }

    /**
     * The picker opens on the given date's fields; the title may still be replaced, see
     * showDatePickerDialog.
     */
    public static void showDatePickerWithTitle(final Context context, final DatePickerDialog.OnDateSetListener listener, CalendarDate date, String title) {
        int year = date.year;
        final int month = date.month;
        final int day = date.day;
        showDatePickerDialog(context, listener, year, month, day, title);
    }

    /**
     * True only on Samsung devices whose SDK falls in the LOLLIPOP to LOLLIPOP_MR1 range, as
     * checked by AppUtils.isSdkInRange.
     */
    private static boolean needsResourcesFix() {
        return AppUtils.isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1)
                && Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    private static void showDatePickerDialog(Context context, final DatePickerDialog.OnDateSetListener listener, int year, final int month, final int day, String title) {
        if (needsResourcesFix()) {
            // Wraps the context so that its Resources retry getString after an
            // IllegalFormatConversionException.
            ContextWrapper wrapper = new ContextWrapper(context) {
                private Resources wrappedResources;

                public Resources createResources(Resources original) {
                    return new Resources(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration()) {
                        @Override
                        public String getString(int id, Object... args) {
                            try {
                                return super.getString(id, args);
                            } catch (IllegalFormatConversionException ex) {
                                Log.i("DatePickerDialogFix", "IllegalFormatConversionException Fixed!",  ex);
                                String template = super.getString(id);
                                // The conversion that failed is replaced by %s, which accepts any
                                // argument, and the text is formatted again in the configuration's
                                // locale.
                                template = template.replaceAll("%" + ex.getConversion(), "%s");
                                return String.format(getConfiguration().locale, template, args);
                            }
                        }
                    };
                }

                @Override
                public Resources getResources() {
                    // Built once on first use and reused for every later call.
                    if (wrappedResources == null) {
                        wrappedResources = createResources(super.getResources());
                    }
                    return wrappedResources;
                }
            };
            context = wrapper;
        }
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dateSelector = layoutInflater.inflate(LayoutRes.common_date_selector, null);

        final DatePicker datePicker = (DatePicker) dateSelector.findViewById(IdRes.dpDate);
        // No change listener is set; the picked value is read only when OK is pressed.
        datePicker.init(year, month, day, null);
        if (LanguagePreference.FirstDayOfWeekAvailable()) {
            datePicker.setFirstDayOfWeek(LanguagePreference.getFirstDayOfWeek(context));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(dateSelector)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The month passed on is zero-based as DatePicker gives it, the same
                        // convention as CalendarDate.
                        listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        final boolean tabletSize = context.getResources().getBoolean(BoolRes.tablet);
        final boolean isAtLeastHoneyComb = context.getResources().getBoolean(BoolRes.honeycomb);
        // Below Lollipop, unless the device is a tablet whose honeycomb flag is false, the title
        // becomes today's long date and replaces any given title.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && ((!tabletSize) || isAtLeastHoneyComb)) {
            builder.setTitle(getLocalizedDateText(context));
        }
        // Tablets get the default dialog with its content sized to wrap; other devices have the
        // AppCompat dialog style applied to the builder context's theme before showing.
        if (tabletSize) {
            builder.create().show();
            dateSelector.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            builder.getContext().getTheme().applyStyle(StyleRes.Base_Theme_AppCompat_Dialog, true);
            builder.show();
        }
    }

}
