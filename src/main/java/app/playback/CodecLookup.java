/*
 * Finds the platform decoders for a track format, widening the search to a related mime type that
 * some formats allow, and orders the results by a score.
 */
package app.playback;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import mediacommon.TrackFormat;

import java.util.ArrayList;
import java.util.List;

public final class CodecLookup {
    /** The mime type of a decoder that can also play the format, or null. */
    public static String alternativeMimeType(TrackFormat format) {
        if ("audio/eac3-joc".equals(format.sampleMimeType)) {
            return "audio/eac3";
        }
        if ("video/dolby-vision".equals(format.sampleMimeType) && format.codecs != null) {
            // The profile is the codecs string before its first dot: "dvhe.05.06" gives "dvhe",
            // which maps to HEVC.
            String profile = format.codecs.trim().split("\\.")[0];
            if (profile.equals("dvhe") || profile.equals("dvh1")) {
                return "video/hevc";
            }
            if (profile.equals("dvav") || profile.equals("dva1")) {
                return "video/avc";
            }
        }
        return null;
    }

    /** The platform's decoders of the format's mime type or its alternative, those that take the format first. */
    public static List<CodecInfo> getDecoders(Context context, TrackFormat format) {
        String alternative = alternativeMimeType(format);
        List<CodecInfo> decoders = new ArrayList<>();
        // All codecs are listed, not only regular ones; encoders are skipped.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // A null alternative never matches, because equalsIgnoreCase(null) is false. A
                // codec listing both types adds two entries.
                if (type.equalsIgnoreCase(format.sampleMimeType) || type.equalsIgnoreCase(alternative)) {
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    // The secure flag comes from the secure playback feature of the matched type.
                    decoders.add(new CodecInfo(info.getName(), type, capabilities,
                            capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)));
                }
            }
        }
        MultiPurposeTask scorer = new MultiPurposeTask(9, context, format);
        // Sorts in descending order of the scorer's result. List.sort is stable, so equal scores
        // keep the platform's order.
        decoders.sort((first, second) -> scorer.accepts(second) - scorer.accepts(first));
        return decoders;
    }
}
