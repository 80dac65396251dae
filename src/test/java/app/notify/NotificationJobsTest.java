/*
 * Tests MainActivity's notification and link channels under Robolectric. Each test launches the
 * activity, sends Dart calls through the engine's send, and checks either the reply kept in R or
 * the messages the platform sent to Dart. Token and error messages are produced on the single
 * Firebase Messaging thread, so drain must run before they are read. sdk rewrites the static
 * SDK_INT, which stays changed until it is set back.
 */
package app.notify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import br.com.winerats.MainActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    static final String N = "notifications", L = "links", P = "android.permission.POST_NOTIFICATIONS";

    /**
     * v starts as "none" so that a call nobody answers differs from one answered with
     * success(null).
     */
    static class R implements MethodChannel.Result {
        Object v = "none";
        boolean ni;
        public void success(Object o) { v = o; }
        public void notImplemented() { ni = true; }
    }

    ActivityController<MainActivity> c;
    MainActivity a;

    void launch(Intent i) {
        c = Robolectric.buildActivity(MainActivity.class, i).setup();
        a = c.get();
    }

    R call(String ch, String m) {
        R r = new R();
        a.getFlutterEngine().send(ch, new MethodCall(m), r);
        return r;
    }

    /**
     * The latch task queues behind any fetch already on the single-thread executor, so its
     * countdown means those fetches have ended. Idling the main looper then runs what they posted
     * back.
     */
    List<List<Object>> drain() throws Exception {
        CountDownLatch l = new CountDownLatch(1);
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).executor.execute(l::countDown);
        assertTrue(l.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return a.getFlutterEngine().messagesToDart;
    }

    void notif(boolean on) {
        shadowOf(a.getSystemService(NotificationManager.class)).setNotificationsEnabled(on);
    }

    void sdk(int s) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", s);
    }

    @Test
    public void registerAsksFrom33AndSendsToken() throws Exception {
        int old = Build.VERSION.SDK_INT;
        String t = null;
        try {
            // Rounds: 32 asks nothing, 33 asks for the permission, and 0 means API 33 with the
            // permission already granted but notifications switched off.
            for (int s : new int[] {32, 33, 0}) {
                launch(null);
                if (s == 0) {
                    shadowOf(a.getApplication()).grantPermissions(P);
                    notif(false);
                }
                sdk(s == 0 ? 33 : s);
                // register answers true in the 32 and 33 rounds and false when notifications are
                // off.
                assertEquals(s != 0, call(N, "register").v);
                call(N, "register");
                sdk(old);
                assertTrue(a.getFlutterEngine().messagesToDart.isEmpty());
                ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
                // 0 is below 33 too, so the granted round must not ask again; only the 33 round
                // expects a request, with code 77.
                if (s < 33) {
                    assertNull(p);
                } else {
                    assertEquals(77, p.requestCode);
                    assertArrayEquals(new String[] {P}, p.requestedPermissions);
                }
                List<List<Object>> m = drain();
                // The first round's token is kept and later launches must reuse it. Each round
                // must carry exactly two token messages, one per register call.
                if (t == null) t = (String) m.get(0).get(2);
                List<Object> e = Arrays.asList(N, "token", t);
                assertEquals(Arrays.asList(e, e), m);
            }
            assertEquals(FirebaseMessaging.getInstance(FirebaseApp.getInstance()).blockingGetToken(), t);
        } finally {
            sdk(old);
        }
    }

    @Test
    public void offlineRegisterSendsError() throws Exception {
        launch(null);
        // With no active network the messaging stub throws IOException("SERVICE_NOT_AVAILABLE"),
        // and that text is expected as the only message, sent as an error.
        shadowOf(a.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        call(N, "register");
        assertEquals(List.of(Arrays.asList(N, "error", "SERVICE_NOT_AVAILABLE")), drain());
    }

    @Test
    public void statusSettingsUnknown() {
        launch(null);
        assertEquals(true, call(N, "status").v);
        notif(false);
        assertEquals(false, call(N, "status").v);
        assertNull(call(N, "openSettings").v);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", i.getAction());
        assertEquals("br.com.winerats", i.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertTrue(call(N, "x").ni);
        assertTrue(call(L, "x").ni);
    }

    @Test
    public void getInitialFallbacks() {
        // Launch data a:d wins over its link extra a:e. A newer intent's data a:p is answered
        // once, then getInitial falls back to a:d. A link extra is used when its intent has no
        // data, and an empty intent answers null.
        launch(new Intent().setData(Uri.parse("a:d")).putExtra("link", "a:e"));
        c.newIntent(new Intent().setData(Uri.parse("a:p")));
        assertEquals("a:p", call(L, "getInitial").v);
        assertEquals("a:d", call(L, "getInitial").v);
        c.newIntent(new Intent().putExtra("link", "a:q"));
        assertEquals("a:q", call(L, "getInitial").v);
        launch(new Intent().putExtra("link", "a:e"));
        assertEquals("a:e", call(L, "getInitial").v);
        launch(new Intent());
        assertNull(call(L, "getInitial").v);
    }

    @Test
    public void tokenCallbackCompletes() {
        coroutines.Completion b = new coroutines.Completion();
        b.value = 1;
        // value is preset to 1 so the check shows that invoke completed it with null.
        new TokenCallback(b, new coroutines.Origin()).invoke("x");
        assertTrue(b.completed);
        assertNull(b.value);
    }
}
