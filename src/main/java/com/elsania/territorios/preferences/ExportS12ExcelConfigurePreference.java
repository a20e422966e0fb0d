/*
 * Defines the preference keys that give the sheet cell positions and the map size for each S12
 * card field. GetSettingsCard reads these keys, falls back to resource integers, and parses them
 * into a SettingsCard, where -1 means undefined. The constructors call LoadPreferences, which
 * prepares all sixteen keys with one backup change listener. Values are stored as strings and
 * become integers only when read into the card.
 */
package com.elsania.territorios.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.service.common.preferences.PreferenceBase;
import com.elsania.territorios.R;

import app.util.Strings;

public class ExportS12ExcelConfigurePreference extends PreferenceBase {

    public static final String prefExport12NumberCol = "prefExport12NumberCol";

    public static final String prefExport12NumberRow = "prefExport12NumberRow";

    /**
     * The stored key text says City even though the constant is named Local; the preference XML
     * and saved data use this text.
     */
    public static final String prefExport12LocalCol = "prefExport12CityCol";

    public static final String prefExport12LocalRow = "prefExport12CityRow";

    public static final String prefExport12DescCol = "prefExport12DescCol";

    public static final String prefExport12DescRow = "prefExport12DescRow";

    public static final String prefExport12DoorsCol = "prefExport12DoorsCol";

    public static final String prefExport12DoorsRow = "prefExport12DoorsRow";

    public static final String prefExport12MapCol = "prefExport12MapCol";

    public static final String prefExport12MapRow = "prefExport12MapRow";

    public static final String prefExport12MapWidth = "prefExport12MapWidth";

    public static final String prefExport12MapHeight = "prefExport12MapHeight";

    public static final String prefExport12CongCol = "prefExport12CongCol";

    public static final String prefExport12CongRow = "prefExport12CongRow";

    public static final String prefExport12SepCol = "prefExport12SepCol";

    public static final String prefExport12SepRow = "prefExport12SepRow";

    /**
     * Parsed copy of the settings used by the export; each coordinate is -1 when no value was
     * given.
     */
    public static class SettingsCard {
        public static class Position {
            /**
             * Null or empty text gives -1; anything else goes through Integer.valueOf, which
             * throws NumberFormatException on non-numeric text. For example, ("3", "") gives Col
             * 3, Row -1, and hasDefinition is false.
             */
            public Position(String col, String row) {
                if (Strings.isNullOrEmpty(col)) Col = -1;
                else Col = Integer.valueOf(col);
                if (Strings.isNullOrEmpty(row)) Row = -1;
                else Row = Integer.valueOf(row);
            }

            /**
             * A position counts as defined only when both column and row were given.
             */
            public boolean hasDefinition() {
                return Col != -1 && Row != -1;
            }

            public int Col;

            public int Row;
        }

        public static class Size {
            /**
             * Parses width and height the same way as Position: empty becomes -1, and non-numeric
             * text throws.
             */
            public Size(String width, String height) {
                if (Strings.isNullOrEmpty(width)) Width = -1;
                else Width = Integer.valueOf(width);
                if (Strings.isNullOrEmpty(height)) Height = -1;
                else Height = Integer.valueOf(height);
            }

            public boolean hasDefinition() {
                return Width != -1 && Height != -1;
            }

            public int Width;

            public int Height;
        }

        public Position Number;

        public Position City;

        public Position Description;

        public Position Doors;

        public Position Congregation;

        public Position MapPosition;

        public Size MapSize;

        public Position Separator;
    }

    public ExportS12ExcelConfigurePreference(PreferenceFragment prefFragment) {
        super(prefFragment);
        LoadPreferences();
    }

    public ExportS12ExcelConfigurePreference(PreferenceActivity prefActivity) {
        super(prefActivity);
        LoadPreferences();
    }

    /**
     * The resource integer, converted to text, is used only when a key is absent. A key saved as
     * an empty string still gives -1, not the resource default.
     */
    public static SettingsCard GetSettingsCard(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        Resources res = context.getResources();

        SettingsCard card = new SettingsCard();
        card.Number = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12NumberCol,
                        String.valueOf(res.getInteger(R.integer.nCardS12NumberCol))),
                        sharedPreferences.getString(prefExport12NumberRow,
                                String.valueOf(res.getInteger(R.integer.nCardS12NumberRow))));

        card.City = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12LocalCol,
                        String.valueOf(res.getInteger(R.integer.nCardS12CityCol))),
                        sharedPreferences.getString(prefExport12LocalRow,
                                String.valueOf(res.getInteger(R.integer.nCardS12CityRow))));

        card.Description = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12DescCol,
                        String.valueOf(res.getInteger(R.integer.nCardS12DescCol))),
                        sharedPreferences.getString(prefExport12DescRow,
                                String.valueOf(res.getInteger(R.integer.nCardS12DescRow))));

        // Doors has no resource default, so an unset key reads as "" and gives an undefined
        // position (-1, -1) until the user enters both values.
        card.Doors = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12DoorsCol, ""),
                sharedPreferences.getString(prefExport12DoorsRow, ""));

        card.MapPosition = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12MapCol,
                        String.valueOf(res.getInteger(R.integer.nCardS12MapCol))),
                        sharedPreferences.getString(prefExport12MapRow,
                                String.valueOf(res.getInteger(R.integer.nCardS12MapRow))));

        // MapSize is a width and height rather than a cell, and it is parsed with the same
        // empty-to--1 rule.
        card.MapSize = new SettingsCard.Size(
                sharedPreferences.getString(prefExport12MapWidth,
                        String.valueOf(res.getInteger(R.integer.nCardS12MapWidth))),
                        sharedPreferences.getString(prefExport12MapHeight,
                                String.valueOf(res.getInteger(R.integer.nCardS12MapHeight))));

        card.Congregation = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12CongCol,
                        String.valueOf(res.getInteger(R.integer.nCardS12CongCol))),
                        sharedPreferences.getString(prefExport12CongRow,
                                String.valueOf(res.getInteger(R.integer.nCardS12CongRow))));

        card.Separator = new SettingsCard.Position(
                sharedPreferences.getString(prefExport12SepCol,
                        String.valueOf(res.getInteger(R.integer.nCardS12SepCol))),
                        sharedPreferences.getString(prefExport12SepRow,
                                String.valueOf(res.getInteger(R.integer.nCardS12SepRow))));

        return card;
    }

    /**
     * Prepares each of the sixteen keys with the same SharedPreferences and change listener, so
     * every edit goes through the backup listener.
     */
    private void LoadPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mActivity);

        // A single listener is fetched once and shared by every key below.
        Preference.OnPreferenceChangeListener listener = getPrefBackupChangeListener();

        setPreparePreference(sharedPreferences, listener,
                prefExport12NumberCol);
        setPreparePreference(sharedPreferences, listener,
                prefExport12NumberRow);

        setPreparePreference(sharedPreferences, listener, prefExport12LocalCol);
        setPreparePreference(sharedPreferences, listener, prefExport12LocalRow);

        setPreparePreference(sharedPreferences, listener, prefExport12DescCol);
        setPreparePreference(sharedPreferences, listener, prefExport12DescRow);

        setPreparePreference(sharedPreferences, listener, prefExport12DoorsCol);
        setPreparePreference(sharedPreferences, listener, prefExport12DoorsRow);

        setPreparePreference(sharedPreferences, listener, prefExport12MapCol);
        setPreparePreference(sharedPreferences, listener, prefExport12MapRow);

        setPreparePreference(sharedPreferences, listener, prefExport12MapWidth);
        setPreparePreference(sharedPreferences, listener, prefExport12MapHeight);

        setPreparePreference(sharedPreferences, listener, prefExport12CongCol);
        setPreparePreference(sharedPreferences, listener, prefExport12CongRow);

        setPreparePreference(sharedPreferences, listener, prefExport12SepCol);
        setPreparePreference(sharedPreferences, listener, prefExport12SepRow);
    }
}
