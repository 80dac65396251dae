package app.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.winerats.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    @Test
    public void smoke() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("br.com.winerats", activity.getPackageName());
        assertEquals(34, activity.getApplicationInfo().targetSdkVersion);
        assertEquals(21, activity.getApplicationInfo().minSdkVersion);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
