package com.teldatec.sncf.start;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of Filter filters at once on the calling thread. The station search reacts to a single
 * match by setting the field's text again, which filters again: at once, that never ends, while on a device the
 * next filtering runs later on the filter thread, after the choice is kept. This shadow implements nothing, so the
 * framework's Filter runs on its own thread as on a device.
 */
@Implements(Filter.class)
public class RealFilter {
}
