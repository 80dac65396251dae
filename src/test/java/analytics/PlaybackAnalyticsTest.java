/*
 * Drives an EventTimeTracker into a MetricsCollector and checks the reports that come out, using a
 * PlayerImpl whose playbackInfo each test edits by hand. Every object the collector passes to its
 * second constructor argument is cast and recorded in out, so tests read reports in emission
 * order, either through log or by index. setUp gives the timeline two periods, a of 5000 ms and b
 * of -1, and starts on period A.
 */
package analytics;

import static android.media.MediaDrm.ErrorCodes.*;
import static mediacommon.MediaConstants.*;
import static org.junit.Assert.*;

import android.media.*;
import android.media.metrics.*;
import android.net.*;
import android.system.*;
import app.playback.*;
import audiosink.*;
import datasource.*;
import drm.*;
import java.io.*;
import java.net.*;
import java.util.*;
import mediacommon.*;
import mediaload.*;
import mediasource.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import player.*;

@RunWith(RobolectricTestRunner.class)
public class PlaybackAnalyticsTest {
    /**
     * A and B name the timeline's periods "a" and "b" with window sequence numbers 0 and 1; tests
     * compare them by reference.
     */
    static final MediaPeriodId A = new MediaPeriodId("a", 0), B = new MediaPeriodId("b", 1);
    final List<CallbackRunnable> out = new ArrayList<>();
    final PlayerImpl p = new PlayerImpl(android.os.Looper.getMainLooper());
    final PlaybackInfo i = p.playbackInfo;
    final EventTimeTracker t = new EventTimeTracker(p);
    MetricsCollector c;

    @Before public void setUp() {
        c = new MetricsCollector(RuntimeEnvironment.getApplication(), r -> out.add((CallbackRunnable) r));
        t.listeners.add(c);
        i.timeline = new MediaTimeline(new Object[] {"a", "b"}, new long[] {5000, -1});
        i.periodId = A;
    }

    // kinds (k 0), or values of kind k
    String log(int k) {
        StringBuilder s = new StringBuilder();
        // Each value is followed by a space, so expected strings end with one; kinds 24 and 27 are
        // read as NetworkEvent and PlaybackStateEvent, and every other kind as PlaybackMetrics.
        for (CallbackRunnable r : out)
            if (k == 0 || r.kind == k) s.append(k == 0 ? r.kind
                    : k == 24 ? ((NetworkEvent) r.event).getNetworkType() : k == 27 ? ((PlaybackStateEvent) r.event).getState()
                    : ((PlaybackMetrics) r.event).getPlaybackType()).append(' ');
        return s.toString();
    }

    static TrackFormat fmt(int h, UUID... u) {
        // Width and height both take h, while sample rate and channel count are -1; each UUID
        // becomes one SchemeData, so passing no UUIDs gives empty DRM data.
        return new TrackFormat(null, null, h, h, -1, -1,
                new DrmData(Arrays.stream(u).map(SchemeData::new).toArray(SchemeData[]::new)));
    }

    int drmType(UUID... u) {
        // One group of type 2 whose first format carries WIDEVINE_UUID; only the second format,
        // which carries the given schemes, is marked selected.
        i.tracks = new TracksInfo(new TrackGroupInfo(2, new TrackGroup(fmt(1, WIDEVINE_UUID), fmt(1, u)),
                new boolean[] {false, true}));
        t.onTracksChanged();
        // Reads the drm type from the collector's builder after the tracks change.
        return ((PlaybackMetrics.Builder) c.metricsBuilder).build().getDrmType();
    }

    void fc(int w, MediaPeriodId id, int type, Object f, EventTimeTracker... more) {
        // The main tracker is registered first and any extra trackers after it, and each receives
        // the same event; every load uses data type 0 and selection reason 3.
        SourceEventDispatcher d = new SourceEventDispatcher(w, id);
        d.listeners.add(t);
        Collections.addAll(d.listeners, more);
        d.downstreamFormatChanged(new MediaLoadInfo(0, type, f, 3));
    }

    void net(int type, int sub) {
        // A negative type clears the active network; any other type installs a connected network
        // with that type and subtype on the shadow.
        Shadows.shadowOf(c.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, sub, true, true));
    }

    @Test public void formatChangeReachesListeners() {
        EventTimeTracker t2 = new EventTimeTracker(p);
        // Window 1 and period B must reach both trackers, and each files the event under key 1004.
        fc(1, B, 1, fmt(1), t2);
        for (EventTimeTracker x : List.of(t, t2)) {
            assertEquals(1, x.eventTimes.get(1004).windowIndex);
            assertSame(B, x.eventTimes.get(1004).mediaPeriodId);
        }
    }

    @Test public void formatChangeBuffered() {
        t.onTimelineChanged();
        TrackFormat[] f = new TrackFormat[6];
        // Track types 0 to 5 in turn; the asserts show that 0 and 2 both fill the video slot, 1
        // fills audio, 3 fills text, and 4 and 5 fill none of them, since f[2] replaces f[0].
        for (int k = 0; k < 6; k++) {
            fc(1, B, k, f[k] = fmt(k));
            if (k == 0) assertSame(f[0], c.pendingVideoUpdate.format);
        }
        // A change with no period id leaves the audio slot holding f[1].
        fc(1, null, 1, fmt(9));
        assertSame(f[2], c.pendingVideoUpdate.format);
        assertSame(f[1], c.pendingAudioUpdate.format);
        assertSame(f[3], c.pendingTextUpdate.format);
        assertEquals(c.sessionManager.getSessionId(i.timeline, B), c.pendingTextUpdate.sessionId);
    }

    @Test public void reportsAfterEachEvent() {
        i.playbackState = 3;
        t.onTimelineChanged();
        // A video format of height 360 on window 0 and period A, with selection reason 3.
        fc(0, A, 2, fmt(360));
        drmType(WIDEVINE_UUID, PLAYREADY_UUID);
        t.onAudioUnderrun();
        t.onAudioUnderrun();
        i.playbackState = 4;
        t.onPlaybackStateChanged();
        t.onPlayerError(new PlaybackFailure("", new ParseFailure(""), 0));
        net(9, 0);
        t.onPlaybackStateChanged();
        t.onReleased();
        // Expected kinds in emission order; out.get(2) is the track change and out.get(6) is the
        // final metrics report.
        assertEquals("24 27 26 27 25 24 28 ", log(0));
        TrackChangeEvent tc = (TrackChangeEvent) out.get(2).event;
        // The duration 5000 is period a's entry in the timeline, since periodId is A, and the two
        // onAudioUnderrun calls give a count of 2.
        PlaybackMetrics m = (PlaybackMetrics) out.get(6).event;
        // height, adaptive; underruns, Widevine, duration
        assertEquals("360 4 2 3 5000", tc.getHeight() + " " + tc.getTrackChangeReason() + " " + m.getAudioUnderrunCount()
                + " " + m.getDrmType() + " " + m.getMediaDurationMillis());
    }

    void err(Object x, int code, int sub) {
        out.clear();
        // Throwables that are not a PlaybackFailure are wrapped with code 0; out is cleared first
        // so that get(0) is this error's event.
        t.onPlayerError(x instanceof PlaybackFailure ? (PlaybackFailure) x : new PlaybackFailure("", (Throwable) x, 0));
        PlaybackErrorEvent e = (PlaybackErrorEvent) out.get(0).event;
        assertEquals(x + "", code + " " + sub, e.getErrorCode() + " " + e.getSubErrorCode());
    }

    @Test public void errorCodes() {
        // Triples of failure, expected error code and expected sub-code; for example, diagnostics
        // "x_neg_5" expect -5, the value errorCodeFromDiagnostics gives for that string.
        Object[] rows = {new BadResponseCodeException(404), 5, 404,
                new HttpSourceException("", new UnknownHostException(), 2), 6, 0,
                new UdpSourceException(new SocketTimeoutException()), 7, 0, new ParseFailure(""), 11, 0,
                new PlaybackFailure("", null, 1001), 20, 0,
                new PlaybackFailure("", new IOException(), 1002), 21, 0,
                new FileSourceException(new FileNotFoundException()), 31, 0,
                new FileSourceException(new FileNotFoundException().initCause(new ErrnoException("", OsConstants.EACCES))),
                32, 0,
                new CodecInitFailure("", "x_neg_5"), 13, -5, new AudioWriteFailure(-6), 18, -6,
                new MediaCodec.CryptoException(ERROR_LICENSE_POLICY, ""), 26, ERROR_LICENSE_POLICY};
        for (int k = 0; k < rows.length; k += 3) err(rows[k], (int) rows[k + 1], (int) rows[k + 2]);
        // diagnostic code, category
        int[] drm = {ERROR_PROVISIONING_CONFIG, 24, ERROR_INIT_DATA, 28, ERROR_LICENSE_STATE, 25, ERROR_KEY_EXPIRED, 26,
                -2998, 27};
        // Each DRM pair reuses its MediaDrm code as the expected sub-code.
        for (int k = 0; k < drm.length; k += 2)
            err(new DrmSessionFailure(new MediaDrm.MediaDrmStateException(drm[k], "")), drm[k + 1], drm[k]);
        // format support 1-3
        for (int k = 1; k < 4; k++) err(new RendererFailure(new Exception(), 0, 1, k), new int[] {35, 23, 15}[k - 1], 0);
        // A load error with data type 4 comes first, and the asserts show it changes the next
        // ParseFailure's code from 11 to 10.
        new SourceEventDispatcher(0, A) {{ listeners.add(t); }}.loadError(new MediaLoadInfo(4, 0, null, 0), null);
        err(new ParseFailure(""), 10, 0);
        // Clearing the network changes the expected code for the rows[3] failure from 6 to 3.
        net(-1, 0);
        err(rows[3], 3, 0); // DNS failure, offline
    }

    @Test public void states() {
        // state, playWhenReady, suppression
        int[] rows = {1, 0, 0, 2, 0, 0, 3, 0, 0, 2, 0, 0, 2, 1, 0, 2, 1, 1, 3, 1, 1, 3, 1, 0, 4, 1, 0, 1, 1, 0, 2, 1, 0};
        for (int k = 0; k < rows.length; k += 3) {
            i.playbackState = rows[k]; i.playWhenReady = rows[k + 1] > 0; i.suppressionReason = rows[k + 2];
            t.onPlaybackStateChanged();
        }
        t.onPositionDiscontinuity(1);
        i.playbackState = 3;
        // The error is stored in playbackInfo and reported, and it is cleared before the final
        // ready state.
        t.onPlayerError(i.playbackError = new PlaybackFailure("", new Exception(), 0));
        i.playbackState = 2;
        t.onPositionDiscontinuity(1);
        i.playbackError = null;
        i.playbackState = 3;
        t.onPlaybackStateChanged();
        assertEquals("2 4 7 6 10 9 3 11 12 2 5 13 5 3 ", log(27));
    }

    @Test public void networkTypes() {
        // type, subtype: wifi, ethernet, 2G, 3G, LTE, NR, mobile other, none, bluetooth
        int[] rows = {1, 0, 9, 0, 0, 1, 0, 3, 0, 13, 0, 20, 0, 0, -1, 0, 7, 0};
        for (int k = 0; k < rows.length; k += 2) {
            net(rows[k], rows[k + 1]);
            t.onAudioUnderrun();
        }
        // One network type is expected per row, nine in all, in row order; each row is followed by
        // an audio underrun event.
        assertEquals("2 3 4 5 6 8 1 9 1 ", log(24));
    }

    @Test public void sessionsFinish() {
        // Two timeline changes, a move to period B, then a timeline holding only a with period A
        // again; the log expects exactly two kind-28 reports.
        t.onTimelineChanged();
        t.onTimelineChanged();
        i.periodId = B;
        t.onPositionDiscontinuity(0);
        i.timeline = new MediaTimeline(new Object[] {"a"}, new long[] {7});
        i.periodId = A;
        t.onTimelineChanged();
        assertEquals("1 2 ", log(28)); // VOD, then live
    }

    @Test public void drmSchemeOrder() {
        t.onTimelineChanged();
        UUID x = new UUID(0, 0);
        // Each call sets fresh tracks and reads the builder again; the asserts tie the drm type to
        // which schemes the selected format lists and in what order.
        assertEquals(2, drmType(x, PLAYREADY_UUID, WIDEVINE_UUID));
        assertEquals(6, drmType(CLEARKEY_UUID, WIDEVINE_UUID));
        assertEquals(1, drmType(x));
    }
}
