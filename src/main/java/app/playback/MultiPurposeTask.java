/*
 * Handles several unrelated callback jobs through one small immutable object: playback analytics,
 * reading and deleting stored events in SQLite, building components under a trace section,
 * matching codecs to a track format, and cleaning up pending requests. Each interface method casts
 * the two untyped slots, payload and extra, to the types it needs and works only on the objects it
 * receives, so instances share no state with each other. The caller must build the task with slot
 * types that match the method it will call; a mismatch surfaces as a ClassCastException at call
 * time. The kind code matters only where a method switches on it.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.SparseArray;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;

import analytics.AnalyticsEventTime;
import analytics.EventTimeTracker;
import analytics.MetricsApi;
import analytics.MetricsCollector;
import analytics.PlaybackSession;
import analytics.SessionManager;
import audiosink.AudioInitFailure;
import audiosink.AudioWriteFailure;
import components.ComponentEntry;
import components.InstanceFactory;
import datasource.BadContentTypeException;
import datasource.BadResponseCodeException;
import datasource.FileSourceException;
import datasource.HttpSourceException;
import datasource.UdpSourceException;
import dependencies.DependencyContainer;
import drm.DrmCallbackFailure;
import drm.DrmSessionFailure;
import drm.KeysExpiredFailure;
import droppedlogs.LogDropReason;
import eventstore.DbFunction;
import eventstore.EventMetadata;
import eventstore.EventStore;
import eventstore.PersistedEvent;
import eventstore.StoreConfig;
import holders.PendingFormatUpdate;
import immutable.ReadOnlyListIterator;
import libversion.VersionInfo;
import mediacommon.DrmData;
import mediacommon.EventFlags;
import mediacommon.MediaConstants;
import mediacommon.MediaTimeline;
import mediacommon.ParseFailure;
import mediacommon.PlaybackFailure;
import mediacommon.PlayerApi;
import mediacommon.TrackFormat;
import mediacommon.TrackGroupInfo;
import mediacommon.TracksInfo;
import mediaload.MediaLoadInfo;
import mediasource.MediaPeriodId;
import mediasource.SourceEventDispatcher;
import mediasource.SourceEventListener;
import playbackutil.IterationFinishedCallback;
import playbackutil.ListenerEvent;
import playbackutil.NetworkTypeMonitor;
import playbackutil.PlatformUtil;
import playbackutil.ValueConsumer;
import player.PlayerImpl;
import player.RendererFailure;
import preconditions.Checks;
import priority.EventPriority;
import scheduling.UploadCoordinator;
import shared.PendingRequests;
import shared.VersionExtractor;
import tasks.CompletionListener;
import tasks.TaskContinuation;
import tasks.TaskHandle;
import transport.TransportContext;
import transportsync.GuardedWork;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * The same instance can be passed as any of these interfaces. Only the method whose expected types
 * match what sits in payload and extra can run without failing, so the constructor arguments fix
 * which callback is meaningful.
 */
public final class MultiPurposeTask implements CodecScorer, ValueConsumer, GuardedWork, DbFunction, CompletionListener,
        TaskContinuation, InstanceFactory, IterationFinishedCallback, ListenerEvent {

    /**
     * Read only by create (7 versus anything else) and runDatabaseTask (2 versus anything else);
     * the other methods ignore it.
     */
    public final int kind;
    /**
     * Untyped first argument, cast on every call to whatever the invoked method expects.
     */
    public final Object payload;
    /**
     * Untyped second argument, cast the same way as payload; its meaning depends entirely on the
     * invoked method.
     */
    public final Object extra;

    /**
     * Stores the arguments as given with no checks; a null or wrongly typed slot only fails later,
     * when a method casts or dereferences it.
     */
    public MultiPurposeTask(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Buffers a load event's format in the collector as a pending update tagged with the session
     * it belongs to; updatePlaybackMetrics reports it later, once isReadyToReport accepts it.
     */
    @Override
    public void updateSession(Object target) {
        AnalyticsEventTime eventTime = (AnalyticsEventTime) payload;
        MediaLoadInfo eventInfo = (MediaLoadInfo) extra;
        MetricsCollector collector = (MetricsCollector) target;
        // getClass() is used only as a null check, so a null collector throws NullPointerException
        // here before any state changes.
        collector.getClass();

        // Without a media period no session id can be derived, so such events are dropped without
        // touching the collector.
        MediaPeriodId mediaPeriodId = eventTime.mediaPeriodId;
        if (mediaPeriodId == null) {
            return;
        }
        TrackFormat format = (TrackFormat) eventInfo.trackFormat;
        format.getClass();
        int selectionReason = eventInfo.selectionReason;
        SessionManager sessionManager = collector.sessionManager;
        MediaTimeline timeline = eventTime.timeline;
        mediaPeriodId.getClass();
        // The session id comes from the event's timeline together with its period id, so the same
        // period in a different timeline can map to a different session.
        String sessionId = sessionManager.getSessionId(timeline, mediaPeriodId);
        PendingFormatUpdate mediaInfo = new PendingFormatUpdate(format, selectionReason, sessionId);
        // Track type 0 and 2 both fill the video slot, 1 fills audio, 3 fills text, and any other
        // value is dropped. A newer update overwrites an unreported one in the same slot; for
        // example two type-2 loads in a row leave only the second format pending.
        int trackType = eventInfo.trackType;
        if (trackType == 0) {
            collector.pendingVideoUpdate = mediaInfo;
            return;
        }
        if (trackType == 1) {
            collector.pendingAudioUpdate = mediaInfo;
            return;
        }
        if (trackType == 2) {
            collector.pendingVideoUpdate = mediaInfo;
        } else if (trackType == 3) {
            collector.pendingTextUpdate = mediaInfo;
        }
    }

    /**
     * Forwards a downstream format change to one listener, adding the window index and period id
     * that the dispatcher holds at the moment of the call.
     */
    @Override
    public void accept(Object listener) {
        SourceEventDispatcher dispatcher = (SourceEventDispatcher) payload;
        MediaLoadInfo eventInfo = (MediaLoadInfo) extra;
        SourceEventListener sourceListener = (SourceEventListener) listener;
        sourceListener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, eventInfo);
    }

    /**
     * Loads up to config.loadBatchSize events: first those matching the request's priority, then
     * fills the free space from the other priorities in enum order. It then attaches every stored
     * metadata row to its event. Example: with a batch size of 200 and 150 events found at the
     * requested priority, the next priority may add up to 50; once the list is full, the loop
     * stops.
     */
    @Override
    public Object apply(Object database) {
        EventStore store = (EventStore) payload;
        TransportContext request = (TransportContext) extra;
        SQLiteDatabase db = (SQLiteDatabase) database;
        StoreConfig config = store.config;
        ArrayList<PersistedEvent> eventsToUpload = store.loadEvents(db, request, config.loadBatchSize);

        // Fill the rest of the batch with events of the other priorities.
        for (EventPriority priority : EventPriority.values()) {
            // The requested priority was already loaded above, so it is skipped here to avoid
            // reading its events twice.
            if (priority != request.priority) {
                // The free space is recomputed for each priority, so each load request asks only
                // for what is still missing.
                int remaining = config.loadBatchSize - eventsToUpload.size();
                if (remaining <= 0) {
                    break;
                }
                TransportContextBuilder contextBuilder = TransportContext.builder();
                contextBuilder.setBackendName(request.backendName);
                // A null priority reports through reportNull and abandons the whole batch,
                // returning null instead of a partial list.
                if (priority == null) {
                    VersionExtractor.reportNull("Null priority");
                    return null;
                }
                contextBuilder.priority = priority;
                // The filler contexts copy the backend name and extras from the request; only the
                // priority differs.
                contextBuilder.extras = request.extras;
                eventsToUpload.addAll(store.loadEvents(db, contextBuilder.build(), remaining));
            }
        }

        HashMap<Long, Set<EventMetadata>> eventIdToMetadata = new HashMap<>();

        // Get associated metadata for each event in the list.
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < eventsToUpload.size(); i++) {
            selection.append(eventsToUpload.get(i).id);
            if (i < eventsToUpload.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');

        // Columns are requested in the order event_id, name, value, which is what the indexes 0, 1
        // and 2 read below depend on.
        Cursor metadataCursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
        try {
            while (metadataCursor.moveToNext()) {
                long eventId = metadataCursor.getLong(0);
                Set<EventMetadata> eventMetadata = eventIdToMetadata.get(eventId);
                if (eventMetadata == null) {
                    // Sets are created only for events that have at least one metadata row, which
                    // lets containsKey below tell events with metadata from those without.
                    eventMetadata = new HashSet<>();
                    eventIdToMetadata.put(eventId, eventMetadata);
                }
                eventMetadata.add(new EventMetadata(metadataCursor.getString(1), metadataCursor.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            metadataCursor.close();
        }

        // Iterate through eventsToUpload and add metadata to events that have metadata in the
        // hashMap.
        ListIterator<PersistedEvent> eventsToUploadListIterator = eventsToUpload.listIterator();
        while (eventsToUploadListIterator.hasNext()) {
            PersistedEvent current = eventsToUploadListIterator.next();

            long eventId = current.id;
            if (!eventIdToMetadata.containsKey(eventId)) {
                // Event doesn't have associated metadata.
                continue;
            }

            // The stored event is converted back to a builder so that metadata can be added. The
            // replacement keeps the original id and transport context.
            TransportEventBuilder builder = current.event.toBuilder();
            for (EventMetadata eventMetadata : eventIdToMetadata.get(eventId)) {
                builder.addMetadata(eventMetadata.key, eventMetadata.value);
            }
            eventsToUploadListIterator.set(new PersistedEvent(eventId, current.transportContext, builder.build()));
        }
        // Returns the events at the requested priority first, followed by any filler events, with
        // metadata merged in.
        return eventsToUpload;
    }

    /**
     * For kind 7, builds a VersionInfo pairing the library name in payload with a value read from
     * the Context; for any other kind, creates a component through its factory inside a trace
     * section.
     */
    @Override
    public Object create(DependencyContainer container) {
        String version;
        switch (this.kind) {
            case 7:
                String libraryName = (String) payload;
                VersionExtractor component = (VersionExtractor) extra;
                Context ctx = (Context) container.get(Context.class);
                // component.kind picks the value: 21 gives targetSdkVersion, 22 gives
                // minSdkVersion, 23 gives a device-type word, and anything else gives the
                // installer package name. Each case falls back to "" when the value is
                // unavailable.
                switch (component.kind) {
                    case 21:
                        ApplicationInfo info = ctx.getApplicationInfo();
                        if (info != null) {
                            version = String.valueOf(info.targetSdkVersion);
                        } else {
                            version = "";
                        }
                        break;
                    case 22:
                        ApplicationInfo appInfo = ctx.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API level N (24), so
                        // older devices report "".
                        if (appInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            version = String.valueOf(appInfo.minSdkVersion);
                        } else {
                            version = "";
                        }
                        break;
                    case 23:
                        // Features are checked in a fixed order and the first match wins; for
                        // example, a device that reports both the television and watch features
                        // yields "tv".
                        if (ctx.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            version = "tv";
                        } else if (ctx.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            version = "watch";
                        } else if (ctx.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            version = "auto";
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ctx.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            version = "embedded";
                        } else {
                            version = "";
                        }
                        break;
                    default:
                        // getInstallerPackageName returns null when the installer is unknown,
                        // which becomes ""; otherwise the name is passed through safeValue before
                        // use.
                        String installerName = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
                        if (installerName != null) {
                            version = FirebaseCommonRegistrar.safeValue(installerName);
                        } else {
                            version = "";
                        }
                        break;
                }
                return new VersionInfo(libraryName, version);
            default:
                break;
        }
        // Any kind other than 7 expects a section name in payload and a ComponentEntry in extra.
        String name = (String) payload;
        ComponentEntry componentFactory = (ComponentEntry) extra;
        try {
            // The trace section is named after the component, so time spent in its factory shows
            // up under that name in a system trace.
            Trace.beginSection(name);
            return componentFactory.factory.create(container);
        } finally {
            // Ending the section in finally keeps begin and end calls paired even when the factory
            // throws.
            Trace.endSection();
        }
    }

    /**
     * Turns one batch of player event flags into platform playback metrics. It updates sessions
     * first, then reports DRM type, underruns, a pending error, track and format changes, the
     * network type, the playback state, and finally ends all sessions when flag 1028 is present. A
     * single clock reading timestamps everything sent from this batch.
     */
    @Override
    public void updatePlaybackMetrics(Object listener, EventFlags events) {
        EventTimeTracker tracker = (EventTimeTracker) payload;
        PlayerApi player = (PlayerApi) extra;
        MetricsCollector metricsCollector = (MetricsCollector) listener;

        // Collect the event time of every event flag in this batch.
        SparseArray<AnalyticsEventTime> eventTimes = tracker.eventTimes;
        // Copies the stored event time for each flag key in this batch. getClass() throws if the
        // tracker holds no time for a flag, so every flag in the batch must already have one.
        SparseArray<AnalyticsEventTime> ongoingEventsByEvent = new SparseArray<>(events.flags.size());
        for (int i = 0; i < events.flags.size(); i++) {
            Checks.checkIndex(i, events.flags.size());
            int eventFlag = events.flags.keyAt(i);
            AnalyticsEventTime eventTime = eventTimes.get(eventFlag);
            eventTime.getClass();
            ongoingEventsByEvent.append(eventFlag, eventTime);
        }

        metricsCollector.getClass();
        // An empty batch returns before any session update, clock read or metrics event.
        if (events.flags.size() == 0) {
            return;
        }
        // Session bookkeeping runs before any metrics code so that the current session and
        // timeline are up to date when formats and errors are attributed below.
        for (int i = 0; i < events.flags.size(); i++) {
            Checks.checkIndex(i, events.flags.size());
            int eventFlag = events.flags.keyAt(i);
            AnalyticsEventTime eventTime = ongoingEventsByEvent.get(eventFlag);
            eventTime.getClass();
            SessionManager sessionManager = metricsCollector.sessionManager;
            // Flag 0 swaps in the event's timeline, then keeps only sessions that can move to the
            // new timeline and are not finished at this event time.
            if (eventFlag == 0) {
                synchronized (sessionManager) {
                    // Throws if no listener is attached, before the timeline is replaced.
                    sessionManager.listener.getClass();
                    MediaTimeline previousTimeline = sessionManager.timeline;
                    sessionManager.timeline = eventTime.timeline;
                    // Removal goes through Iterator.remove, so dropping sessions during the loop
                    // does not raise ConcurrentModificationException.
                    for (Iterator<PlaybackSession> iterator = sessionManager.sessions.values().iterator();
                         iterator.hasNext(); ) {
                        PlaybackSession mediaPeriodSession = iterator.next();
                        if (mediaPeriodSession.moveToTimeline(previousTimeline, sessionManager.timeline)
                                && !mediaPeriodSession.isFinishedAt(eventTime)) {
                            continue;
                        }
                        iterator.remove();
                        // If the dropped session was the current one, it is cleared before the
                        // listener is told, so the finish never refers to a still-current session.
                        if (mediaPeriodSession.sessionId.equals(sessionManager.currentSessionId)) {
                            sessionManager.clearCurrentSession(mediaPeriodSession);
                        }
                        // Only sessions marked created are reported as finished; sessions that
                        // were tracked but never created are removed silently.
                        if (mediaPeriodSession.created) {
                            sessionManager.listener.finishSession(eventTime, mediaPeriodSession.sessionId);
                        }
                    }
                    sessionManager.updateCurrentSession(eventTime);
                }
            } else if (eventFlag == 11) {
                synchronized (sessionManager) {
                    sessionManager.listener.getClass();
                    for (Iterator<PlaybackSession> iterator = sessionManager.sessions.values().iterator();
                         iterator.hasNext(); ) {
                        PlaybackSession mediaPeriodSession = iterator.next();
                        if (mediaPeriodSession.isFinishedAt(eventTime)) {
                            iterator.remove();
                            boolean wasActive = mediaPeriodSession.sessionId.equals(
                                sessionManager.currentSessionId);
                            if (wasActive) {
                                sessionManager.clearCurrentSession(mediaPeriodSession);
                            }
                            if (mediaPeriodSession.created) {
                                sessionManager.listener.finishSession(eventTime, mediaPeriodSession.sessionId);
                            }
                        }
                    }
                    sessionManager.updateCurrentSession(eventTime);
                }
            } else {
                // Every other flag goes through updateSessions with its event time.
                sessionManager.updateSessions(eventTime);
            }
        }
        // Sampled once so that the error, network and state events from this batch share the same
        // time base relative to startRealtimeMs.
        long realtimeMs = SystemClock.elapsedRealtime();
        // Timeline metrics are updated only while a metrics builder exists; without one, flag 0
        // changes only sessions.
        if (events.flags.get(0)) {
            AnalyticsEventTime eventTime = ongoingEventsByEvent.get(0);
            eventTime.getClass();
            if (metricsCollector.metricsBuilder != null) {
                metricsCollector.updateTimelineMetrics(eventTime.timeline, eventTime.mediaPeriodId);
            }
        }
        if (events.flags.get(2)
            && metricsCollector.metricsBuilder != null) {
            // DRM is looked up only for flag 2 and only while a metrics builder exists; the walk
            // starts at the first track group.
            ReadOnlyListIterator trackGroupInfos = ((PlayerImpl) player).getCurrentTracks().groups.listIterator(0);
            DrmData drmInitData;
            // Find the DRM data of the first selected track that has any.
            search:
            while (true) {
                if (!trackGroupInfos.hasNext()) {
                    drmInitData = null;
                    break;
                }
                TrackGroupInfo currentTrackGroupInfo = (TrackGroupInfo) trackGroupInfos.next();
                for (int trackIndex = 0; trackIndex < currentTrackGroupInfo.length; trackIndex++) {
                    if (currentTrackGroupInfo.selected[trackIndex]) {
                        drmInitData = currentTrackGroupInfo.trackGroup.formats[trackIndex].drmInitData;
                        if (drmInitData != null) {
                            break search;
                        }
                    }
                }
            }
            if (drmInitData != null) {
                PlaybackMetrics.Builder metricsBuilder =
                    (PlaybackMetrics.Builder) metricsCollector.metricsBuilder;
                int drmType = PlaybackMetrics.DRM_TYPE_OTHER;
                // Scheme entries are checked in order and the first recognized UUID wins;
                // unrecognized UUIDs are skipped. Example: entries [unknown, PlayReady, Widevine]
                // give DRM_TYPE_PLAY_READY. If none match, DRM_TYPE_OTHER is set.
                for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                    UUID schemeUuid = drmInitData.schemeData[i].uuid;
                    if (schemeUuid.equals(MediaConstants.WIDEVINE_UUID)) {
                        drmType = PlaybackMetrics.DRM_TYPE_WIDEVINE_L1;
                        break;
                    } else if (schemeUuid.equals(MediaConstants.PLAYREADY_UUID)) {
                        drmType = PlaybackMetrics.DRM_TYPE_PLAY_READY;
                        break;
                    } else if (schemeUuid.equals(MediaConstants.CLEARKEY_UUID)) {
                        drmType = PlaybackMetrics.DRM_TYPE_CLEARKEY;
                        break;
                    }
                }
                MetricsApi.setDrmType(metricsBuilder, drmType);
            }
        }
        // Each batch containing flag 1011 adds exactly one underrun, whatever the number of
        // underlying events.
        if (events.flags.get(1011)) {
            metricsCollector.underrunCount++;
        }
        // Maps a stored player error to a platform error code and sub-code, sends it once, and
        // clears it at the end of this block.
        PlaybackFailure playerError = metricsCollector.pendingPlayerError;
        if (playerError != null) {
            Context context = metricsCollector.context;
            // A load data type of 4 picks the manifest variant of the parsing error below; any
            // other value picks the container variant.
            boolean isManifestLoad = metricsCollector.loadDataType == 4;
            int playbackErrorCode;
            int playbackSubErrorCode;
            // Error code 1001 is mapped to ERROR_PLAYER_REMOTE without looking at the cause.
            if (playerError.errorCode
                == 1001) {
                playbackErrorCode = PlaybackErrorEvent.ERROR_PLAYER_REMOTE;
                playbackSubErrorCode = 0;
            } else {
                boolean isRendererError = false;
                int rendererFormatSupport = 0;
                // Format support is read only from a RendererFailure, and only a type of 1 marks
                // it as a renderer error; all other errors keep isRendererError false.
                if (playerError instanceof RendererFailure) {
                    RendererFailure rendererError = (RendererFailure) playerError;
                    isRendererError = rendererError.type
                        == 1;
                    rendererFormatSupport = rendererError.rendererFormatSupport;
                }
                Throwable cause = playerError.getCause();
                // The cause must be non-null; getClass() throws otherwise.
                cause.getClass();
                // I/O causes are tested in a fixed order and the first match wins: bad HTTP
                // status, content type or parse failure, HTTP or UDP source, error code 1002, DRM
                // session failure, then the file cases.
                if (cause instanceof IOException) {
                    if (cause instanceof BadResponseCodeException) {
                        playbackErrorCode = PlaybackErrorEvent.ERROR_IO_BAD_HTTP_STATUS;
                        // The HTTP response code itself becomes the sub-code, for example 404.
                        playbackSubErrorCode = ((BadResponseCodeException) cause).responseCode;
                    } else if (cause instanceof BadContentTypeException
                        || cause instanceof ParseFailure) {
                        playbackErrorCode =
                            isManifestLoad
                                ? PlaybackErrorEvent.ERROR_PARSING_MANIFEST_MALFORMED
                                : PlaybackErrorEvent.ERROR_PARSING_CONTAINER_MALFORMED;
                        playbackSubErrorCode = 0;
                    } else if (cause instanceof HttpSourceException
                        || cause instanceof UdpSourceException) {
                        // A network type of 1, which the switch further down maps to
                        // NETWORK_TYPE_OFFLINE, makes any HTTP or UDP failure
                        // ERROR_IO_NETWORK_UNAVAILABLE, whatever its inner cause.
                        if (NetworkTypeMonitor.getInstance(context).getNetworkType() != 1) {
                            // The wrapped cause separates DNS failures from timeouts. An
                            // HttpSourceException of type 1 counts as a failed connection;
                            // everything else counts as a closed connection.
                            Throwable connectionError = cause.getCause();
                            if (connectionError instanceof UnknownHostException) {
                                playbackErrorCode = PlaybackErrorEvent.ERROR_IO_DNS_FAILED;
                            } else if (connectionError instanceof SocketTimeoutException) {
                                playbackErrorCode = PlaybackErrorEvent.ERROR_IO_CONNECTION_TIMEOUT;
                            } else if (cause instanceof HttpSourceException
                                && ((HttpSourceException)
                                cause).type
                                == 1) {
                                playbackErrorCode = PlaybackErrorEvent.ERROR_IO_NETWORK_CONNECTION_FAILED;
                            } else {
                                playbackErrorCode = PlaybackErrorEvent.ERROR_IO_CONNECTION_CLOSED;
                            }
                            playbackSubErrorCode = 0;
                        } else {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_IO_NETWORK_UNAVAILABLE;
                            playbackSubErrorCode = 0;
                        }
                    } else if (playerError.errorCode
                        == 1002) {
                        playbackErrorCode = PlaybackErrorEvent.ERROR_PLAYER_BEHIND_LIVE_WINDOW;
                        playbackSubErrorCode = 0;
                    } else if (cause instanceof DrmSessionFailure) {
                        // A DrmSessionFailure must wrap a cause; getClass() throws when it does
                        // not.
                        Throwable drmRecoverableError = cause.getCause();
                        drmRecoverableError.getClass();
                        if (drmRecoverableError instanceof MediaDrm.MediaDrmStateException) {
                            MediaDrm.MediaDrmStateException drmError = (MediaDrm.MediaDrmStateException) drmRecoverableError;
                            // The sub-code is derived from the platform diagnostic string, and its
                            // category then selects the code. Categories 6002 to 6005 each map to
                            // a specific DRM code, and any other category maps to
                            // ERROR_DRM_SYSTEM_ERROR.
                            playbackSubErrorCode =
                                PlatformUtil.errorCodeFromDiagnostics(
                                    drmError.getDiagnosticInfo());
                            switch (PlatformUtil.drmErrorCategory(playbackSubErrorCode)) {
                                case 6002:
                                    playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_PROVISIONING_FAILED;
                                    break;
                                case 6003:
                                    playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_CONTENT_ERROR;
                                    break;
                                case 6004:
                                    playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_LICENSE_ACQUISITION_FAILED;
                                    break;
                                case 6005:
                                    playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_DISALLOWED_OPERATION;
                                    break;
                                default:
                                    playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_SYSTEM_ERROR;
                                    break;
                            }
                        } else if (drmRecoverableError instanceof MediaDrmResetException) {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_SYSTEM_ERROR;
                            playbackSubErrorCode = 0;
                        } else if (drmRecoverableError instanceof NotProvisionedException) {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_PROVISIONING_FAILED;
                            playbackSubErrorCode = 0;
                        } else if (drmRecoverableError instanceof DeniedByServerException) {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_DEVICE_REVOKED;
                            playbackSubErrorCode = 0;
                        } else if (drmRecoverableError instanceof KeysExpiredFailure) {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_SCHEME_UNSUPPORTED;
                            playbackSubErrorCode = 0;
                        } else if (drmRecoverableError instanceof DrmCallbackFailure) {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_CONTENT_ERROR;
                            playbackSubErrorCode = 0;
                        } else {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_OTHER;
                            playbackSubErrorCode = 0;
                        }
                    } else if (!(cause instanceof FileSourceException)
                        || !(cause.getCause() instanceof FileNotFoundException)) {
                        playbackErrorCode = PlaybackErrorEvent.ERROR_IO_OTHER;
                        playbackSubErrorCode = 0;
                    } else {
                        Throwable sourceError = cause.getCause();
                        sourceError.getClass();
                        // Looks one level deeper for an errno. Example: FileSourceException
                        // wrapping FileNotFoundException wrapping ErrnoException with EACCES gives
                        // ERROR_IO_NO_PERMISSION; any other errno, or none, gives
                        // ERROR_IO_FILE_NOT_FOUND.
                        if ((sourceError.getCause() instanceof ErrnoException)
                            && ((ErrnoException) sourceError.getCause()).errno
                            == OsConstants.EACCES) {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_IO_NO_PERMISSION;
                            playbackSubErrorCode = 0;
                        } else {
                            playbackErrorCode = PlaybackErrorEvent.ERROR_IO_FILE_NOT_FOUND;
                            playbackSubErrorCode = 0;
                        }
                    }
                } else if (isRendererError
                    && (rendererFormatSupport
                        == 0
                        || rendererFormatSupport
                        == 1)) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_DECODING_FORMAT_UNSUPPORTED;
                    playbackSubErrorCode = 0;
                } else if (isRendererError
                    && rendererFormatSupport
                        == 3) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_DECODING_FORMAT_EXCEEDS_CAPABILITIES;
                    playbackSubErrorCode = 0;
                } else if (isRendererError
                    && rendererFormatSupport
                        == 2) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_SCHEME_UNSUPPORTED;
                    playbackSubErrorCode = 0;
                } else if (cause instanceof CodecInitFailure) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_DECODER_INIT_FAILED;
                    // The codec's diagnostic info string is turned into a numeric sub-code by the
                    // same helper used for DRM state errors.
                    playbackSubErrorCode =
                        PlatformUtil.errorCodeFromDiagnostics(
                            ((CodecInitFailure) cause).diagnosticInfo);
                } else if (cause instanceof CodecFailure) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_DECODING_FAILED;
                    playbackSubErrorCode = ((CodecFailure) cause).errorCode;
                } else if (cause instanceof OutOfMemoryError) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_DECODING_FAILED;
                    playbackSubErrorCode = 0;
                } else if (cause instanceof AudioInitFailure) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_AUDIO_TRACK_INIT_FAILED;
                    playbackSubErrorCode = 0;
                } else if (cause instanceof AudioWriteFailure) {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_AUDIO_TRACK_WRITE_FAILED;
                    playbackSubErrorCode = ((AudioWriteFailure) cause).errorCode;
                } else if (cause instanceof MediaCodec.CryptoException) {
                    // A crypto error's own code becomes the sub-code and is categorized exactly as
                    // in the DRM session branch above.
                    playbackSubErrorCode =
                        ((MediaCodec.CryptoException) cause).getErrorCode();
                    switch (PlatformUtil.drmErrorCategory(playbackSubErrorCode)) {
                        case 6002:
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_PROVISIONING_FAILED;
                            break;
                        case 6003:
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_CONTENT_ERROR;
                            break;
                        case 6004:
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_LICENSE_ACQUISITION_FAILED;
                            break;
                        case 6005:
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_DISALLOWED_OPERATION;
                            break;
                        default:
                            playbackErrorCode = PlaybackErrorEvent.ERROR_DRM_SYSTEM_ERROR;
                            break;
                    }
                } else {
                    playbackErrorCode = PlaybackErrorEvent.ERROR_PLAYER_OTHER;
                    playbackSubErrorCode = 0;
                }
            }
            // Time is measured from the collector's start using the realtimeMs sampled once for
            // this batch.
            PlaybackErrorEvent.Builder errorBuilder =
                MetricsApi.newErrorEventBuilder()
                    .setTimeSinceCreatedMillis(
                        realtimeMs - metricsCollector.startRealtimeMs);
            errorBuilder =
                errorBuilder
                    .setErrorCode(playbackErrorCode)
                    .setSubErrorCode(playbackSubErrorCode)
                    .setException(playerError);
            PlaybackErrorEvent errorEvent = errorBuilder.build();
            // The event is handed to the collector's executor, so delivery happens there rather
            // than on this thread.
            metricsCollector.executor.execute(
                new CallbackRunnable(25, metricsCollector, errorEvent));
            metricsCollector.hasReportedEvents = true;
            // Clearing the error ensures the next batch does not report it again.
            metricsCollector.pendingPlayerError = null;
        }
        // For flag 2, once at least one of video, audio or text is selected, any of those types
        // that is no longer selected has its format cleared and reported as null. When none is
        // selected, the stored formats are kept.
        if (events.flags.get(2)) {
            TracksInfo trackInfo = ((PlayerImpl) player).getCurrentTracks();
            boolean isVideoTrackSelected = trackInfo.isTypeSelected(2);
            boolean isAudioTrackSelected = trackInfo.isTypeSelected(1);
            boolean isTextTrackSelected = trackInfo.isTypeSelected(3);
            if (isVideoTrackSelected
                || isAudioTrackSelected
                || isTextTrackSelected) {
                if (!isVideoTrackSelected && !Objects.equals(metricsCollector.videoFormat, null)) {
                    // Inside this branch the stored format is known to be non-null, so the
                    // priority passed is 0. reportFormatChange receives 1 for video, 0 for audio
                    // and 2 for text throughout this method.
                    int newVideoFormatPriority =
                        metricsCollector.videoFormat == null
                            ? 1
                            : 0;
                    metricsCollector.videoFormat = null;
                    metricsCollector.reportFormatChange(1, realtimeMs, null, newVideoFormatPriority);
                }
                if (!isAudioTrackSelected && !Objects.equals(metricsCollector.audioFormat, null)) {
                    int newAudioFormatPriority =
                        metricsCollector.audioFormat == null
                            ? 1
                            : 0;
                    metricsCollector.audioFormat = null;
                    metricsCollector.reportFormatChange(0, realtimeMs, null, newAudioFormatPriority);
                }
                if (!isTextTrackSelected && !Objects.equals(metricsCollector.textFormat, null)) {
                    int newTextFormatPriority =
                        metricsCollector.textFormat == null
                            ? 1
                            : 0;
                    metricsCollector.textFormat = null;
                    metricsCollector.reportFormatChange(2, realtimeMs, null, newTextFormatPriority);
                }
            }
        }
        // A pending video format is reported only once the collector judges it ready. A height of
        // -1 leaves the update pending and unreported.
        if (metricsCollector.isReadyToReport(metricsCollector.pendingVideoUpdate)) {
            PendingFormatUpdate bufferedFormat = metricsCollector.pendingVideoUpdate;
            TrackFormat bufferedVideoFormat =
                (TrackFormat) bufferedFormat.format;
            if (bufferedVideoFormat.height != -1) {
                int bufferedPriority =
                    bufferedFormat.selectionReason;
                // Nothing is reported when the format equals the one already stored. The priority
                // is 1 when there is no previous format and the selection reason is 0, and
                // otherwise it is the reason itself. For example, a first format with reason 0
                // gives 1, a first format with reason 3 gives 3, and a switch with reason 0 gives
                // 0.
                if (!Objects.equals(metricsCollector.videoFormat, bufferedVideoFormat)) {
                    int newVideoFormatPriority =
                        metricsCollector.videoFormat == null
                            && bufferedPriority
                            == 0
                            ? 1
                            : bufferedPriority;
                    metricsCollector.videoFormat = bufferedVideoFormat;
                    metricsCollector.reportFormatChange(1, realtimeMs, bufferedVideoFormat, newVideoFormatPriority);
                }
                // Cleared whether or not the format changed, so an equal format is consumed
                // without being reported.
                metricsCollector.pendingVideoUpdate = null;
            }
        }
        // Audio follows the same rules as video, except that there is no height check.
        if (metricsCollector.isReadyToReport(metricsCollector.pendingAudioUpdate)) {
            PendingFormatUpdate bufferedFormat = metricsCollector.pendingAudioUpdate;
            TrackFormat bufferedAudioFormat =
                (TrackFormat) bufferedFormat.format;
            int bufferedPriority =
                bufferedFormat.selectionReason;
            if (!Objects.equals(metricsCollector.audioFormat, bufferedAudioFormat)) {
                int newAudioFormatPriority =
                    metricsCollector.audioFormat == null
                        && bufferedPriority
                        == 0
                        ? 1
                        : bufferedPriority;
                metricsCollector.audioFormat = bufferedAudioFormat;
                metricsCollector.reportFormatChange(0, realtimeMs, bufferedAudioFormat, newAudioFormatPriority);
            }
            metricsCollector.pendingAudioUpdate = null;
        }
        // Text follows the same rules as audio.
        if (metricsCollector.isReadyToReport(metricsCollector.pendingTextUpdate)) {
            PendingFormatUpdate bufferedFormat = metricsCollector.pendingTextUpdate;
            TrackFormat bufferedTextFormat =
                (TrackFormat) bufferedFormat.format;
            int bufferedPriority =
                bufferedFormat.selectionReason;
            if (!Objects.equals(metricsCollector.textFormat, bufferedTextFormat)) {
                int newTextFormatPriority =
                    metricsCollector.textFormat == null
                        && bufferedPriority
                        == 0
                        ? 1
                        : bufferedPriority;
                metricsCollector.textFormat = bufferedTextFormat;
                metricsCollector.reportFormatChange(2, realtimeMs, bufferedTextFormat, newTextFormatPriority);
            }
            metricsCollector.pendingTextUpdate = null;
        }
        // Map the observed network type to the metrics network type.
        int newNetworkTypeValue;
        // Values 6, 8 and anything outside the listed cases map to NETWORK_TYPE_OTHER.
        switch (NetworkTypeMonitor.getInstance(metricsCollector.context).getNetworkType()) {
            case 0:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_UNKNOWN;
                break;
            case 1:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_OFFLINE;
                break;
            case 2:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_WIFI;
                break;
            case 3:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_2G;
                break;
            case 4:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_3G;
                break;
            case 5:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_4G;
                break;
            case 7:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_ETHERNET;
                break;
            case 9:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_5G_SA;
                break;
            case 10:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_5G_NSA;
                break;
            default:
                newNetworkTypeValue = NetworkEvent.NETWORK_TYPE_OTHER;
                break;
        }
        // A network event is sent only when the mapped type differs from the last one sent, so
        // repeated batches on the same network send nothing.
        if (newNetworkTypeValue != metricsCollector.networkType) {
            metricsCollector.networkType = newNetworkTypeValue;
            NetworkEvent networkEvent =
                MetricsApi.newNetworkEventBuilder()
                    .setNetworkType(metricsCollector.networkType)
                    .setTimeSinceCreatedMillis(
                        realtimeMs - metricsCollector.startRealtimeMs)
                    .build();
            metricsCollector.executor.execute(
                new CallbackRunnable(24, metricsCollector, networkEvent));
        }
        PlayerImpl exoPlayer = (PlayerImpl) player;
        // The seeking flag survives only while the player state is 2; any other state resets it.
        if (exoPlayer.getPlaybackState() != 2) {
            metricsCollector.seeking = false;
        }
        // The thread is verified before playbackInfo is read here and again below.
        exoPlayer.verifyApplicationThread();
        // The failure flag is cleared as soon as the player has no error, but is set only when an
        // error exists and flag 10 is in this batch. Otherwise it keeps its previous value.
        if (exoPlayer.playbackInfo.playbackError == null) {
            metricsCollector.fatalError = false;
        } else if (events.flags.get(10)) {
            metricsCollector.fatalError = true;
        }
        // The reported state is chosen by precedence: seeking, then failure, then the player
        // state. For example, a collector that is seeking while the player is in state 4 reports
        // STATE_SEEKING rather than STATE_ENDED.
        int playerState = exoPlayer.getPlaybackState();
        int state;
        if (metricsCollector.seeking) {
            state = PlaybackStateEvent.STATE_SEEKING;
        } else if (metricsCollector.fatalError) {
            state = PlaybackStateEvent.STATE_FAILED;
        } else if (playerState == 4) {
            state = PlaybackStateEvent.STATE_ENDED;
        } else if (playerState == 2) {
            // Buffering right after not started, joining or stopped counts as joining. Otherwise
            // buffering is split into paused, suppressed (non-zero suppression reason) or plain
            // buffering.
            if (metricsCollector.playbackState == PlaybackStateEvent.STATE_NOT_STARTED
                || metricsCollector.playbackState == PlaybackStateEvent.STATE_JOINING_FOREGROUND
                || metricsCollector.playbackState == PlaybackStateEvent.STATE_STOPPED) {
                state = PlaybackStateEvent.STATE_JOINING_FOREGROUND;
            } else if (!exoPlayer.getPlayWhenReady()) {
                state = PlaybackStateEvent.STATE_PAUSED_BUFFERING;
            } else {
                exoPlayer.verifyApplicationThread();
                if (exoPlayer.playbackInfo.suppressionReason != 0) {
                    state = PlaybackStateEvent.STATE_SUPPRESSED_BUFFERING;
                } else {
                    state = PlaybackStateEvent.STATE_BUFFERING;
                }
            }
        } else if (playerState == 3) {
            if (!exoPlayer.getPlayWhenReady()) {
                state = PlaybackStateEvent.STATE_PAUSED;
            } else {
                exoPlayer.verifyApplicationThread();
                if (exoPlayer.playbackInfo.suppressionReason != 0) {
                    state = PlaybackStateEvent.STATE_SUPPRESSED;
                } else {
                    state = PlaybackStateEvent.STATE_PLAYING;
                }
            }
        } else if (playerState != 1
            || metricsCollector.playbackState == PlaybackStateEvent.STATE_NOT_STARTED) {
            state = metricsCollector.playbackState;
        } else {
            state = PlaybackStateEvent.STATE_STOPPED;
        }
        // A state event is sent only on change, and each change also marks the collector as having
        // reported events.
        if (metricsCollector.playbackState != state) {
            metricsCollector.playbackState = state;
            metricsCollector.hasReportedEvents = true;
            PlaybackStateEvent playbackStateEvent =
                MetricsApi.newStateEventBuilder()
                    .setState(metricsCollector.playbackState)
                    .setTimeSinceCreatedMillis(
                        realtimeMs - metricsCollector.startRealtimeMs)
                    .build();
            metricsCollector.executor.execute(
                new CallbackRunnable(27, metricsCollector, playbackStateEvent));
        }
        // Flag 1028 ends every session: the current one is cleared first, then all sessions are
        // removed and created ones are reported as finished.
        if (events.flags.get(1028)) {
            SessionManager sessionManager =
                metricsCollector.sessionManager;
            AnalyticsEventTime eventTime = ongoingEventsByEvent.get(1028);
            eventTime.getClass();
            synchronized (sessionManager) {
                String activeSessionId =
                    sessionManager.currentSessionId;
                if (activeSessionId
                    != null) {
                    PlaybackSession activeSession =
                        sessionManager.sessions.get(
                            activeSessionId);
                    // The current session id must still be present in the map; getClass() throws
                    // otherwise.
                    activeSession.getClass();
                    sessionManager.clearCurrentSession(activeSession);
                }
                for (Iterator<PlaybackSession> iterator = sessionManager.sessions.values().iterator();
                     iterator.hasNext(); ) {
                    PlaybackSession session = iterator.next();
                    iterator.remove();
                    if (session.created) {
                        MetricsCollector sessionListener = sessionManager.listener;
                        // Here a missing listener only skips the notification instead of throwing.
                        if (sessionListener != null) {
                            sessionListener.finishSession(eventTime, session.sessionId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the key from the pending map while holding the lock on that same object, then passes
     * the task result through unchanged so this can sit in a continuation chain.
     */
    @Override
    public Object removeEntry(TaskHandle result) {
        PendingRequests requests = (PendingRequests) payload;
        String key = (String) extra;
        synchronized (requests) {
            requests.pending.remove(key);
            return result;
        }
    }

    /**
     * Kind 2 deletes the given events by id; every other kind records dropped-event counts, one
     * per map entry.
     */
    @Override
    public Object runDatabaseTask() {
        switch (kind) {
            case 2:
                UploadCoordinator coordinator = (UploadCoordinator) payload;
                Iterable events = (Iterable) extra;
                EventStore store = coordinator.eventStore;
                store.getClass();
                // An empty iterable skips the statement entirely, so no DELETE runs when there is
                // nothing to delete.
                if (events.iterator().hasNext()) {
                    // The id list produced by EventStore.toIdList is appended directly to the
                    // statement text.
                    String query = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(events));
                    store.getDatabase().compileStatement(query).execute();
                }
                return null;
            default:
                UploadCoordinator uploadCoordinator = (UploadCoordinator) payload;
                for (Map.Entry<String, Integer> entry : ((HashMap<String, Integer>) extra).entrySet()) {
                    // The Integer count is unboxed and widened to long; a null count would throw
                    // NullPointerException during unboxing.
                    long droppedCount = entry.getValue().intValue();
                    // Each entry's key is passed as the last argument to recordDropped, alongside
                    // the count and the INVALID_PAYLOD reason.
                    uploadCoordinator.healthStore.recordDropped(droppedCount, LogDropReason.INVALID_PAYLOD, entry.getKey());
                }
                return null;
        }
    }

    /**
     * Returns 1 when the codec's MIME type equals either the format's sample MIME type or its
     * alternative from CodecLookup, and the codec also supports and is compatible with the format;
     * otherwise returns 0.
     */
    @Override
    public int accepts(Object codec) {
        Context context = (Context) payload;
        TrackFormat format = (TrackFormat) extra;
        CodecInfo codecInfo = (CodecInfo) codec;
        String codecMimeType = codecInfo.mimeType;
        if (codecMimeType.equals(format.sampleMimeType) || codecMimeType.equals(CodecLookup.alternativeMimeType(format))) {
            if (codecInfo.isFormatSupported(context, format, false) && codecInfo.isCompatible(format)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The completed task is ignored; completion only finishes the intent stored in extra on the
     * service stored in payload.
     */
    @Override
    public void handleIntent(TaskHandle task) {
        ((FirebaseMessagingService) payload).finishIntent((Intent) extra);
    }
}
