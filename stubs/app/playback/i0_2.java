// Stand-in for Flutter's MethodCall: the method name of a call from Dart.
package app.playback;

public final class i0_2 {
    public final Object p;

    public i0_2(String method) {
        this.p = method;
    }
}
