package com.welrira.ui.activity.core;

import android.content.Intent;

/**
 * An activity result kept by CoreActivity until the service is bound.
 */
final class PendingActivityResult {
    final int requestCode;
    final int resultCode;
    final Intent data;

    PendingActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
