/*
 * Holds login state flags in one shared EnumSet; each call locks the instance, so flags can be
 * marked, read and cleared from any thread.
 */
package com.belneria.hierarchy.feature;

import java.util.EnumSet;
import java.util.Set;

/**
 * Process-wide set of login state flags.
 */
public class FeatureSwitch {
    private static final FeatureSwitch instance = new FeatureSwitch();
    private final Set<FeatureKey> marked = EnumSet.noneOf(FeatureKey.class);

    public static FeatureSwitch getInstance() {
        return instance;
    }

    /**
     * Marking twice is the same as once; one clear removes it.
     */
    public synchronized void mark(FeatureKey key) {
        marked.add(key);
    }

    public synchronized boolean isMarked(FeatureKey key) {
        return marked.contains(key);
    }

    public synchronized void clear(FeatureKey key) {
        marked.remove(key);
    }
}
