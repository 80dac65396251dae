/*
 * A single-method scoring hook that returns an integer for a codec object.
 */
package app.playback;

public interface CodecScorer {
    int accepts(Object codec);
}
