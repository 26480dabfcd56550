// Stand-in for the AdWords conversion tracking library's AdWordsConversionReporter (not served by
// any registry here): conversions are accepted and not reported anywhere.
package com.google.ads.conversiontracking;

import android.content.Context;

public final class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
    }
}
