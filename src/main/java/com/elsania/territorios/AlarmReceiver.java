/*
 * Answers a broadcast with action com.elsania.territorios.S10 by reading territory counts for one
 * service year and returning them as the broadcast's result extras. The year comes from the
 * ServiceYear extra and defaults to the year before today's. The database and cursor are opened
 * for each broadcast and closed in a finally block.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.service.common.DateUtils;

import app.text.TerritoryDatabase;

public class AlarmReceiver extends BroadcastReceiver {

	private void reportTerritoryCounts(Context context, Intent intent) {
		int year = intent.getIntExtra("ServiceYear", DateUtils.today().year - 1);
		TerritoryDatabase db = new TerritoryDatabase(context, true);
		Cursor c = null;
		try {
			db.open();

			c = db.getTerritoryCounts(year);

			if (c != null && c.moveToFirst()) {
				int col = c.getColumnIndex("Contador");

				// The rows after the first hold the total and the not worked count
				Bundle bundle = new Bundle();
				if (c.moveToNext()) {
					int total = c.getInt(col);
					bundle.putInt("S10_TERRITORIES_TOTAL", total);
				}
				if (c.moveToNext()) {
					int withouHistory = c.getInt(col);
					bundle.putInt("S10_TERRITORIES_NOTWORKED", withouHistory);
				}

				// A missing row leaves its key out of the bundle, and with no first row no result
				// is set at all.
				setResult(Activity.RESULT_OK, "", bundle);
			}
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.elsania.territorios.S10")) {
			reportTerritoryCounts(context, intent);
		}
	}
}
