package br.com.winerats;

import android.content.Intent;

import app.notify.NotificationHandler;

import e8.i_2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    public i_2 notificationChannel;
    public String pendingLink;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        notificationChannel = new i_2(flutterEngine, "notifications");
        notificationChannel.setMethodCallHandler(new NotificationHandler(this, 0));
        new i_2(flutterEngine, "links").setMethodCallHandler(new NotificationHandler(this, 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String link = intent.getDataString();
        pendingLink = link != null ? link : intent.getStringExtra("link");
    }
}
