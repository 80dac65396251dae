/*
 * Tests four things: component creation in DependencyContainer, decoder lookup in CodecLookup
 * against Robolectric's shadow codec list, request sharing in PendingRequests, and when the
 * messaging service stub stops itself. The last is checked through the Svc subclass, whose static
 * gate and seen are shared by the whole class.
 */
package components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.*;
import android.os.*;
import app.playback.*;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.firebase.messaging.FirebaseMessagingService;
import dependencies.DependencyContainer;
import java.util.*;
import java.util.concurrent.*;
import libversion.VersionInfo;
import mediacommon.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import shared.*;
import tasks.TaskHandle;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTasksTest {
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Creates a library-version entry named "n" with the given extractor kind in a fresh container
     * and returns its version.
     */
    String v(int kind) {
        VersionInfo i = (VersionInfo) new DependencyContainer(ctx)
                .create(ComponentEntry.libraryVersion("n", new VersionExtractor(kind)));
        assertEquals("n", i.name);
        return i.version;
    }

    @Test
    public void versions() {
        assertEquals("34", v(21));
        assertEquals("21", v(22));
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        // With SDK_INT faked to 23, kind 22 gives an empty version, while at the default level it
        // gave "21".
        assertEquals("", v(22));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals("", v(23) + v(1));
        var pm = ctx.getPackageManager();
        pm.setInstallerPackageName(ctx.getPackageName(), "a b/c");
        // An installer name "a b/c" comes back as "a_b_c", with the space and the slash turned
        // into underscores.
        assertEquals("a_b_c", v(1));
        String[] f = {"embedded", "automotive", "watch", "television"}, r = {"embedded", "auto", "watch", "tv"};
        // Features stay on as the loop goes, so each expected short name shows that a later
        // feature in this list wins over those already set.
        for (int i = 0; i < 4; i++) {
            shadowOf(pm).setSystemFeature("android.hardware.type." + f[i], true);
            assertEquals(r[i], v(23));
        }
    }

    @Test
    public void traced() {
        var c = new DependencyContainer(ctx);
        // Inside the factory the only open trace section is the entry's name. A throwing factory
        // still ends its section, leaving none open and both names among the finished ones.
        assertEquals(List.of("ok"),
                c.create(new ComponentEntry("ok", x -> new ArrayList<>(ShadowTrace.getCurrentSections()))));
        assertThrows(IllegalStateException.class,
                () -> c.create(new ComponentEntry("bad", x -> { throw new IllegalStateException(); })));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(List.of("ok", "bad"), new ArrayList<>(ShadowTrace.getPreviousSections()));
    }

    /**
     * The number of secureEnc flags picks the kind: none gives a plain decoder, one turns on
     * secure playback, two also make it an encoder. max sets width and height, and 0 leaves the
     * color formats null.
     */
    static void codec(String name, String mime, int max, boolean... secureEnc) {
        var pl = new MediaCodecInfo.CodecProfileLevel();
        pl.level = 0x10000;
        var f = MediaFormat.createVideoFormat(mime, max, max);
        f.setFeatureEnabled("secure-playback", secureEnc.length > 0);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(secureEnc.length > 1)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {pl}).setMediaFormat(f)
                        .setColorFormats(max > 0 ? new int[] {0} : null).build())
                .build());
    }

    String names(String mime, String codecs, DrmData drm) {
        String s = "";
        for (CodecInfo c : CodecLookup.getDecoders(ctx, new TrackFormat(mime, codecs, 1280, 720, -1, -1, drm)))
            s += c.name;
        return s;
    }

    @Test
    public void decoders() {
        codec("a", "video/avc", 640);
        codec("b", "video/hevc", 1920);
        codec("c", "video/avc", 1920, true);
        codec("d", "video/avc", 1920, true, true);
        codec("e", "audio/eac3", 0);
        codec("f", "video/avc", 1920);
        // Encoder d never appears. Without DRM the order is c, f, a; with DRM it is c, a, f.
        assertEquals("cfa", names("video/avc", null, null));
        assertEquals("caf", names("video/avc", null, new DrmData()));
        assertEquals("e", names("audio/eac3-joc", null, null));
        String s = "";
        for (String c : "dvhe dvh1 dvav dva1 dvxx".split(" "))
            s += names("video/dolby-vision", c + ".05", null);
        // dvhe and dvh1 each give b, dvav and dva1 each give cfa, and dvxx gives nothing:
        // b+b+cfa+cfa = bbcfacfa.
        assertEquals("bbcfacfa", s);
    }

    @Test
    public void pending() {
        var p = new PendingRequests();
        TaskHandle t = new TaskHandle(), u = new TaskHandle();
        TaskHandle a = p.getOrStart("k", () -> t);
        // A second request for "k" returns the same handle; its supplier is null, so calling it
        // would throw.
        assertSame(a, p.getOrStart("k", null));
        t.setResult("r");
        // Completing with a result or with an exception removes the key. The last case supplies an
        // already failed handle, which must not stay pending either.
        assertTrue(p.pending.isEmpty() && a.getResult() == "r");
        TaskHandle b = p.getOrStart("k", () -> u);
        var e = new Exception();
        u.setException(e);
        assertTrue(p.pending.isEmpty() && b.getException() == e);
        p.getOrStart("k", () -> u);
        assertTrue(p.pending.isEmpty());
    }

    public static class Svc extends FirebaseMessagingService {
        static Semaphore gate = new Semaphore(0);
        static volatile Thread seen;

        @Override
        public void onMessageReceived(Intent m) {
            Uninterruptibles.tryAcquireUninterruptibly(gate, 5, TimeUnit.SECONDS);
            seen = Thread.currentThread();
        }
    }

    /**
     * Lets one blocked onMessageReceived finish and polls for up to 1000 × 5 ms until something is
     * posted to the main looper. It then runs that work and reports whether the service has
     * stopped itself.
     */
    boolean release(Svc svc) throws Exception {
        Svc.gate.release();
        var main = shadowOf(Looper.getMainLooper());
        for (int n = 0; main.isIdle() && n < 1000; n++)
            Thread.sleep(5);
        main.idle();
        return shadowOf(svc).isStoppedBySelf();
    }

    @Test
    public void service() throws Exception {
        Svc svc = Robolectric.buildService(Svc.class, new Intent("com.google.firebase.MESSAGING_EVENT")).create()
                .startCommand(0, 1).startCommand(0, 2).get();
        // Two intents are started. After the first finishes, one is still running, so only the
        // second release stops the service, with the last start id 2. The handler must have run
        // off the test thread.
        assertFalse(release(svc));
        assertTrue(release(svc));
        assertEquals(2, shadowOf(svc).getStopSelfResultId());
        assertFalse(Svc.seen == null || Svc.seen == Thread.currentThread());
    }
}
