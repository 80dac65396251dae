// Stand-in for AndroidX's ContextCompat and ActivityCompat permission calls.
package a;

import android.app.Activity;
import android.content.Context;

public final class a_2 {
    public static int d(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void O(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
