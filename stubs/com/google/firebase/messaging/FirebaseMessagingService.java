// Stand-in for Firebase's messaging service: handles each started intent on a background thread
// and stops itself once no started intent is still running.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.playback.MultiPurposeTask;

import com.google.android.gms.tasks.TaskExecutors;

import tasks.TaskHandle;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging-Intent-Handle");
        thread.setDaemon(true);
        return thread;
    });
    private int lastStartId;
    private int runningIntents;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            lastStartId = startId;
            runningIntents++;
        }
        processIntent(intent).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new MultiPurposeTask(10, this, intent));
        return START_REDELIVER_INTENT;
    }

    private TaskHandle processIntent(Intent intent) {
        TaskHandle task = new TaskHandle();
        executor.execute(() -> {
            try {
                handleIntent(intent);
                task.setResult(null);
            } catch (RuntimeException e) {
                task.setException(e);
            }
        });
        return task;
    }

    public void handleIntent(Intent intent) {
        if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            onMessageReceived(intent);
        }
    }

    /**
     * Takes the raw intent here; Firebase's onMessageReceived receives a RemoteMessage.
     */
    public void onMessageReceived(Intent message) {
    }

    /** The intent is finished; the service stops once none is still running. */
    public void finishIntent(Intent intent) {
        synchronized (this) {
            if (--runningIntents == 0) {
                stopSelfResult(lastStartId);
            }
        }
    }
}
