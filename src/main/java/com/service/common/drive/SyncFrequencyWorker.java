/*
 * A background work task that runs one synchronisation of the current drive account and reports
 * success whatever the outcome, so the work is never retried.
 */
package com.service.common.drive;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.DriveAccountHelper;

public class SyncFrequencyWorker extends Worker {

    public SyncFrequencyWorker(@NonNull final Context c, @NonNull final WorkerParameters workerParams) {
        super(c, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        final Context c = getApplicationContext();

        DriveAccountHelper.getInstance(c).synchronize(true, null);

        return ListenableWorker.Result.success();
    }

}
