// Stand-in for a Flutter pair holder: an error code and its sub code.
package io.flutter.plugin.editing;

public final class j_2 {
    public final int a;
    public final int b;
    public final boolean c;

    public j_2(int a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
