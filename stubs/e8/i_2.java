// Stand-in for Flutter's MethodChannel: a named channel between the app and Dart.
package e8;

import io.flutter.embedding.engine.FlutterEngine;

public final class i_2 {
    private final FlutterEngine engine;
    public final String name;

    public i_2(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public void setMethodCallHandler(n_2 handler) {
        engine.setHandler(name, handler);
    }

    /** Sends a call to Dart; the stand-in Dart side answers none, so the callback is not called. */
    public void a(String method, Object arguments, Object callback) {
        engine.receive(name, method, arguments);
    }
}
