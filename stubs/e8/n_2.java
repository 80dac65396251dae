// Stand-in for Flutter's MethodCallHandler.
package e8;

import app.playback.i0_2;

import d8.k_2;

public interface n_2 {
    void m(i0_2 call, k_2 result);
}
