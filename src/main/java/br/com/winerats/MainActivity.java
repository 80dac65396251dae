/*
 * Flutter activity that wires two method channels and keeps the link from the latest intent it
 * receives.
 */
package br.com.winerats;

import android.content.Intent;

import app.notify.NotificationHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {
    public MethodChannel notificationChannel;
    public String pendingLink;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        notificationChannel = new MethodChannel(flutterEngine, "notifications");
        // Both channels use NotificationHandler and are told apart by the mode argument: 0 for
        // notifications and 1 for links.
        notificationChannel.setMethodCallHandler(new NotificationHandler(this, 0));
        new MethodChannel(flutterEngine, "links").setMethodCallHandler(new NotificationHandler(this, 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String link = intent.getDataString();
        // The intent's data URI wins. The "link" extra is used only when there is no data URI, and
        // the result is null if both are absent.
        pendingLink = link != null ? link : intent.getStringExtra("link");
    }
}
