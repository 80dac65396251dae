// Stand-in for Flutter's MethodChannel: a named channel between the app and Dart.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.FlutterEngine;

public final class MethodChannel {
    private final FlutterEngine engine;
    public final String name;

    public MethodChannel(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        engine.setHandler(name, handler);
    }

    /** Sends a call to Dart; the stand-in Dart side answers none, so the callback is not called. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        engine.receive(name, method, arguments);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * No error method here; Flutter's Result also has error(code, message, details).
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
