/*
 * Constants that copy boolean resource ids from R; their values are read with
 * getResources().getBoolean.
 */
package app.list;

/**
 * Boolean resource ids.
 */
public abstract class BoolRes {
    public static final int defaultLastNameFirst = R.bool.default_last_name_first;
    public static final int defaultLocalBackupAuto = R.bool.default_local_backup_auto;
    public static final int honeycomb = R.bool.is_honeycomb;
    public static final int tablet = R.bool.is_tablet;
}
