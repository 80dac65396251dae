/*
 * Bridges Flutter method channels to Android notification setup and launch links, with one class
 * serving three roles picked by the mode integer. In mode 0, "register" asks for the notification
 * permission where needed and starts a Firebase token fetch. The fetch result is pushed to Flutter
 * later, through TokenCallback on success or this class's onFailure on error, while the call
 * itself replies at once with whether notifications are enabled. Other modes answer "getInitial"
 * from the activity's pending link or launch intent.
 */
package app.notify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import br.com.winerats.MainActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.TokenFetch;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Executor;

/**
 * One class covers three roles chosen by mode: notification calls, link calls, and token failure
 * reports through onFailure().
 */
public final class NotificationHandler implements MethodChannel.MethodCallHandler, OnFailureListener {
    // 0: notification channel calls, 2: token failure listener, otherwise: link channel calls
    public final int mode;
    public final MainActivity activity;

    /**
     * The activity is shared by all roles: its notificationChannel receives pushed events, and its
     * pendingLink and intent feed getInitial.
     */
    public NotificationHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    // OnFailureListener
    @Override
    public void onFailure(Exception exception) {
        // The channel is read when the failure arrives, and a null channel drops the error
        // silently; the message passed on may itself be null.
        MethodChannel channel = this.activity.notificationChannel;
        if (channel != null) {
            // Passing null as the callback sends the event without waiting for a reply from Dart.
            channel.invokeMethod("error", exception.getMessage(), null);
        }
    }

    // MethodChannel.MethodCallHandler
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any mode other than 0, including 2, is handled here as link calls.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                String methodName = call.method;
                switch (methodName) {
                    case "register":
                        // The runtime POST_NOTIFICATIONS permission exists only from API 33
                        // (TIRAMISU), so older devices, or ones where it is already granted, see
                        // no prompt.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            // The request is asynchronous, so registration goes on without waiting
                            // for the user's answer.
                            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 77);
                        }
                        FirebaseMessaging firebaseMessaging;
                        // The instance lookup runs while holding the FirebaseMessaging class lock.
                        synchronized (FirebaseMessaging.class) {
                            firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
                        }
                        TaskCompletionSource tokenSource = new TaskCompletionSource();
                        // TokenFetch runs on the messaging executor and is handed the source; the
                        // listeners below wait on that source's task.
                        firebaseMessaging.executor.execute(new TokenFetch(firebaseMessaging, tokenSource));
                        Task task = tokenSource.getTask();
                        TokenCallback callback = new TokenCallback(mainActivity);
                        OnSuccessListener consumer = callback::invoke;
                        Executor executor = TaskExecutors.MAIN_THREAD;
                        // The token arrives later through TokenCallback, and failures go through a
                        // mode-2 handler's onFailure().
                        task.addOnSuccessListener(executor, consumer);
                        // A fresh mode-2 handler is used only as the failure listener, and its
                        // onFailure forwards the message as an "error" event.
                        NotificationHandler failureListener = new NotificationHandler(mainActivity, 2);
                        task.addOnFailureListener(executor, failureListener);
                        // Replies immediately, so the value reflects the state before any
                        // permission prompt is answered; the token comes later as a separate
                        // event.
                        result.success(NotificationManagerCompat.from(mainActivity).areNotificationsEnabled());
                        return;

                    case "status":
                        result.success(NotificationManagerCompat.from(mainActivity).areNotificationsEnabled());
                        return;

                    case "openSettings":
                        // Opens the system notification settings screen for this app's package;
                        // the reply is null because that screen returns nothing.
                        mainActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()));
                        result.success(null);
                        return;

                    default:
                        result.notImplemented();
                        return;
                }

            default:
                MainActivity host = this.activity;
                String linkMethodName = call.method;
                if (linkMethodName.equals("getInitial")) {
                    // Priority is a stored pendingLink, then the launch intent's data URI, then
                    // its "link" string extra, and null if none exists.
                    String link = host.pendingLink;
                    if (link == null) {
                        Intent intent = host.getIntent();
                        // Example: an intent with no data but an extra link=x yields x, and with
                        // no intent at all the result is null.
                        if (intent == null || (link = intent.getDataString()) == null) {
                            link = intent != null ? intent.getStringExtra("link") : null;
                        }
                    }
                    result.success(link);
                    // Clearing after the reply delivers a stored link only once; later calls fall
                    // back to the launch intent.
                    host.pendingLink = null;
                    return;
                }
                result.notImplemented();
                return;
        }

    }

}
