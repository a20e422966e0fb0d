/*
 * Lists the app's files folder and picks names of the form "backup@<part>", turns the part after
 * "@" into an account address, and hands each file to DriveBackupManager for that account. One
 * failed upload or any thrown exception makes the worker ask WorkManager for a retry, and
 * otherwise it reports success.
 */
package com.service.common.drive;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.drivebackup.DriveBackupManager;
import app.util.Messages;

/**
 * Uploads the database backups written while offline (files "backup@&lt;user&gt;" of the app's files
 * folder) to the Drive of that account. Pending files stay for a retry.
 */
public class UploadWorker extends Worker {

    public UploadWorker(@NonNull Context c, @NonNull WorkerParameters workerParams) {
        super(c, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        final Context c = getApplicationContext();
        boolean allFilesWereUploaded = true;

        try {
            File[] files = c.getFilesDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    String[] fileNameSplit = file.getName().split("@");
                    // Names with another "@" or an empty tail are skipped. "backup@a@b" splits
                    // into three parts, and "backup@" into one.
                    if (!file.getName().startsWith("backup@") || fileNameSplit.length != 2) continue;

                    if (!new DriveBackupManager(c, fileNameSplit[1] + "@gmail.com").backupFile(file)) {
                        allFilesWereUploaded = false;
                    }
                }
            }
        } catch (Exception e) {
            allFilesWereUploaded = false;
            Messages.logException(e);
        }

        // A retry runs the whole folder scan again.
        return allFilesWereUploaded ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
    }
}
