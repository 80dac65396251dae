package app.notify;

import br.com.winerats.MainActivity;

import c9.l_2;

import e8.i_2;

import s8.h_2;

public final class TokenCallback implements l_2 {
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
    public final Object a(Object obj) {
        switch (this.mode) {
            case 0:
                // The token is forwarded under "token"; nothing is sent while the channel is null.
                String token = (String) obj;
                i_2 channel = ((MainActivity) this.activity).notificationChannel;
                if (channel != null) {
                    channel.a("token", token, null);
                }
                return h_2.a;
            default:
                ((r9.b_2) this.activity).e(null);
                return h_2.a;
        }
    }
}
