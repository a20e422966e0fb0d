/*
 * A background work task that uploads queued sync files from the app's private files directory.
 * doWork looks only at files whose names start with "sync@" and passes each one to
 * processSyncFile. That method derives a Gmail account from the file name, connects, uploads the
 * file's bytes and deletes the file. If any file is not processed, or the scan throws, the task
 * asks to be retried.
 */
package com.service.common.drive;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;

import unnamed.DriveAccountHelper;
import java.nio.file.Files;

import app.util.Messages;
import app.util.Strings;
import files.FileUtils;

public class SyncWorker extends Worker {

    public SyncWorker(@NonNull Context c, @NonNull WorkerParameters workerParams) {
        super(c, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        final Context c = getApplicationContext();
        // Set to false by any failed file or exception, which turns the result into a retry
        // instead of a success.
        boolean allFilesWereSynced = true;

        try {
            File fPath = c.getFilesDir();
            if (fPath != null) {
                File[] files = fPath.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.getName().startsWith("sync@")) continue;

                        if (!processSyncFile(c, file)) {
                            allFilesWereSynced = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            allFilesWereSynced = false;
            Messages.handleExceptionSafely(e, c);
        }

        if (allFilesWereSynced) {
            return ListenableWorker.Result.success();
        } else {
            return ListenableWorker.Result.retry();
        }
    }

    public static boolean processSyncFile(@NonNull Context c, @NonNull File inputFile) {
        if (!inputFile.exists()) return true;

        String fileName = inputFile.getName();
        String fileNameSplit[] = fileName.split("@");
        if (fileNameSplit.length != 2) return true;
        String accountName = fileNameSplit[1] + "@gmail.com";

        DriveAccountHelper account = DriveAccountHelper.forAccount(c, accountName);
        try {
            if (!Strings.isNullOrEmpty(account.accountName) && account.connect()) {
                // If the file has disappeared by this point, it still counts as done, with nothing
                // uploaded.
                if (inputFile.exists()) {
                    account.upload(Files.readAllBytes(inputFile.toPath()));
                    FileUtils.deleteFile(account.context, inputFile);
                }
                return true;
            }
        } catch (IOException e) {
            Messages.logException(e);
        }

        return false;
    }

}
