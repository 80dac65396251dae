// Stand-in for the Flutter engine and its Dart side: delivers Dart's method calls to the channels'
// handlers and records every message the platform sends to Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Each platform-to-Dart message as [channel, method, arguments]. */
    public final List<List<Object>> messagesToDart = Collections.synchronizedList(new ArrayList<>());

    public FlutterEngine(Context context) {
        // As the Firebase plugin does when a Flutter app starts.
        FirebaseApp.initializeApp(context);
    }

    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from Dart on the channel; an unknown channel is not implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    public void receive(String channel, String method, Object arguments) {
        messagesToDart.add(Arrays.asList(channel, method, arguments));
    }
}
