/*
 * Describes a track by mime type, codecs, dimensions, audio settings and DRM init data, all final.
 */
package mediacommon;

/** A track's format; -1 is an unknown number. */
public class TrackFormat {
    public final String sampleMimeType;
    public final String codecs;
    public final int width;
    public final int height;
    public final int sampleRate;
    public final int channelCount;
    public final DrmData drmInitData;

    /**
     * Width comes before height, and sampleRate before channelCount; swapping two of these ints
     * still compiles and fails silently.
     */
    public TrackFormat(String sampleMimeType, String codecs, int width, int height, int sampleRate, int channelCount,
            DrmData drmInitData) {
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.drmInitData = drmInitData;
    }
}
