/*
 * Runs only the server sync as a WorkManager worker, calling SyncManager.performSync once per run
 * and then reporting success.
 */
package com.taldatra.sync;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.tasks.LabeledItem;

import app.sync.SyncManager;

public class GlxSyncWorkManager extends Worker {

    Context context;
    public GlxSyncWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }


    @Override
    public Result doWork() {

        // getId performs the sync synchronously on the worker thread, and its return value is
        // discarded.
        cacheRefreshTask.getId();
        return Result.success();
    }

    protected LabeledItem cacheRefreshTask = new LabeledItem() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public int getId() {

            SyncManager.performSync(getApplicationContext());
            return 1;
        }
    };


}
