// Stand-in for Flutter's MethodCall: the method name of a call from Dart.
package io.flutter.plugin.common;

public final class MethodCall {
    /**
     * Holds no arguments here; Flutter's MethodCall also carries arguments.
     */
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
