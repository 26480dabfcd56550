package com.welrira.resources.strings;

import com.welrira.resources.ResourceIds;

/**
 * The string ids under this name; they are the ones of ResourceIds.string.
 */
public final class StringResources extends ResourceIds.string {

    private StringResources() {
    }
}
