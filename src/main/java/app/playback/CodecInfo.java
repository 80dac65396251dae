/*
 * Describes one platform decoder for one mime type and checks a track format against its
 * capabilities.
 */
package app.playback;

import android.content.Context;
import android.media.MediaCodecInfo;

import mediacommon.TrackFormat;

/** A platform decoder for one mime type. */
public class CodecInfo {
    public final String name;
    public final String mimeType;
    public final MediaCodecInfo.CodecCapabilities capabilities;
    /**
     * CodecLookup sets this from the secure playback feature of the matched type.
     */
    public final boolean secure;

    public CodecInfo(String name, String mimeType, MediaCodecInfo.CodecCapabilities capabilities, boolean secure) {
        this.name = name;
        this.mimeType = mimeType;
        this.capabilities = capabilities;
        this.secure = secure;
    }

    /** Whether the capabilities take the format's known size, or its known sample rate and channel count. */
    public boolean isFormatSupported(Context context, TrackFormat format, boolean isFallback) {
        MediaCodecInfo.VideoCapabilities video = capabilities.getVideoCapabilities();
        if (video != null) {
            // Video capabilities win. An unknown width or height (-1) is accepted; otherwise the
            // size must be supported.
            return format.width == -1 || format.height == -1 || video.isSizeSupported(format.width, format.height);
        }
        MediaCodecInfo.AudioCapabilities audio = capabilities.getAudioCapabilities();
        if (audio != null) {
            // Each unknown audio field passes. For example, 6 channels fail on a decoder whose
            // maximum input channel count is 2.
            return (format.sampleRate == -1 || audio.isSampleRateSupported(format.sampleRate))
                    && (format.channelCount == -1 || format.channelCount <= audio.getMaxInputChannelCount());
        }
        // Capabilities with neither a video nor an audio part accept every format.
        return true;
    }

    /** A format with DRM data needs a secure decoder. */
    public boolean isCompatible(TrackFormat format) {
        return format.drmInitData == null || secure;
    }
}
