/*
 * Creates components through their entries and records each instance under its runtime class for
 * later lookups.
 */
package dependencies;

import android.content.Context;

import app.playback.MultiPurposeTask;

import components.ComponentEntry;

import java.util.HashMap;
import java.util.Map;

/** Makes components and hands out the Context and the instances it made, by class. */
public class DependencyContainer {
    private final Context context;
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public DependencyContainer(Context context) {
        this.context = context;
    }

    public Object get(Class<?> type) {
        // Lookup is by exact runtime class, so asking for an interface or superclass gives null.
        // Context.class always gives the context.
        return type == Context.class ? context : instances.get(type);
    }

    public Object create(ComponentEntry entry) {
        Object instance = new MultiPurposeTask(6, entry.name, entry).create(this);
        instances.put(instance.getClass(), instance);
        return instance;
    }
}
