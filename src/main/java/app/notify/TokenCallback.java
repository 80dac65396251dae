package app.notify;

import br.com.winerats.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TokenCallback implements Function1 {
    public final int mode;
    public final Object activity;

    public TokenCallback(MainActivity mainActivity) {
        this.mode = 0;
        this.activity = mainActivity;
    }

    /**
     * The origin argument is not kept.
     */
    public TokenCallback(r9.b_2 target, r9.a_2 origin) {
        this.mode = 1;
        this.activity = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // The token is forwarded under "token"; nothing is sent while the channel is null.
                String token = (String) obj;
                MethodChannel channel = ((MainActivity) this.activity).notificationChannel;
                if (channel != null) {
                    channel.invokeMethod("token", token, null);
                }
                return Unit.INSTANCE;
            default:
                ((r9.b_2) this.activity).e(null);
                return Unit.INSTANCE;
        }
    }
}
