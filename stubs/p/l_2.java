// Stand-in for AndroidX's NotificationManagerCompat.
package p;

import android.app.NotificationManager;
import android.content.Context;

public final class l_2 {
    public final NotificationManager a;

    public l_2(Context context) {
        this.a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
