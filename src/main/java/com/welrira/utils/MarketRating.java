/*
 * Opens the store rating page by appending the package name to a URI prefix taken from resources.
 * Any ".debug" or ".beta" in the name is removed first, so com.x.beta becomes com.x.
 */
package com.welrira.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welrira.legacy.R;

public final class MarketRating {

    public static void openRatingPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = context.getPackageName();
        if (FormatUtils.isNotBlank(packageName)) {
            packageName = packageName.replace(".debug", "").replace(".beta", "");
        }
        intent.setData(Uri.parse(context.getString(R.string.market_rating_page_uri) + packageName));
        context.startActivity(intent);
    }
}
