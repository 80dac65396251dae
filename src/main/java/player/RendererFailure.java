/*
 * A PlaybackFailure with the fixed message "Renderer error" and two extra ints, type and
 * rendererFormatSupport, both set at construction.
 */
package player;

import mediacommon.PlaybackFailure;

/** A playback failure; type 1 is a renderer's, with the renderer's support for the format. */
public class RendererFailure extends PlaybackFailure {
    public final int type;
    public final int rendererFormatSupport;

    public RendererFailure(Throwable cause, int errorCode, int type, int rendererFormatSupport) {
        super("Renderer error", cause, errorCode);
        this.type = type;
        this.rendererFormatSupport = rendererFormatSupport;
    }
}
