// Stand-in for the Flutter engine and its Dart side: delivers Dart's method calls to the channels'
// handlers and records every message the platform sends to Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import app.playback.i0_2;

import d8.k_2;

import e8.n_2;

import r5.f_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Map<String, n_2> handlers = new HashMap<>();
    /** Each platform-to-Dart message as [channel, method, arguments]. */
    public final List<List<Object>> messagesToDart = Collections.synchronizedList(new ArrayList<>());

    public FlutterEngine(Context context) {
        // As the Firebase plugin does when a Flutter app starts.
        f_2.initializeApp(context);
    }

    public void setHandler(String channel, n_2 handler) {
        handlers.put(channel, handler);
    }

    /** A call from Dart on the channel; an unknown channel is not implemented. */
    public void send(String channel, i0_2 call, k_2 result) {
        n_2 handler = handlers.get(channel);
        if (handler == null) {
            result.b();
        } else {
            handler.m(call, result);
        }
    }

    public void receive(String channel, String method, Object arguments) {
        messagesToDart.add(Arrays.asList(channel, method, arguments));
    }
}
