/*
 * Adapts a Kotlin one-argument function to two callbacks chosen by which constructor ran:
 * forwarding a Firebase token string to Flutter, or completing a Completion.
 */
package app.notify;

import br.com.winerats.MainActivity;

import coroutines.Completion;
import coroutines.Origin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TokenCallback implements Function1 {
    public final int mode;
    public final Object target;

    public TokenCallback(MainActivity mainActivity) {
        this.mode = 0;
        this.target = mainActivity;
    }

    public TokenCallback(Completion target, Origin origin) {
        this.mode = 1;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // Mode 0 expects a String, and any other argument type throws ClassCastException.
                String token = (String) obj;
                MethodChannel channel = ((MainActivity) this.target).notificationChannel;
                if (channel != null) {
                    channel.invokeMethod("token", token, null);
                }
                return Unit.INSTANCE;
            // Mode 1 ignores the argument and completes the target with null.
            default:
                ((Completion) this.target).complete(null);
                return Unit.INSTANCE;
        }
    }
}
