/*
 * Pairs a component name with the factory that creates its instance.
 */
package components;

import app.playback.MultiPurposeTask;

import shared.VersionExtractor;

public class ComponentEntry {
    public final String name;
    public final InstanceFactory factory;

    public ComponentEntry(String name, InstanceFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    /** A component giving the library version that the extractor reads. */
    public static ComponentEntry libraryVersion(String name, VersionExtractor extractor) {
        // The factory is a MultiPurposeTask of kind 7 holding the name and the extractor.
        return new ComponentEntry(name, new MultiPurposeTask(7, name, extractor));
    }
}
