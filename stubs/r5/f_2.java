// Stand-in for FirebaseApp: the default app, holding the application's context.
package r5;

import android.content.Context;

public final class f_2 {
    private static f_2 defaultApp;
    public final Context context;

    private f_2(Context context) {
        this.context = context;
    }

    public static synchronized f_2 initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (defaultApp == null || defaultApp.context != application) {
            defaultApp = new f_2(application);
        }
        return defaultApp;
    }

    public static synchronized f_2 b() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return defaultApp;
    }
}
