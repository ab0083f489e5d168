package com.teldatec.sncf.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadow of TabHost fakes addTab: it adds each tab indicator to the TabHost itself (over the
 * content) instead of the TabWidget, and keeps the current tab apart from the real one. This shadow, set for every
 * test in robolectric.properties, implements nothing, so the framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for the tab specs, whose indicator and content the fake kept to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
