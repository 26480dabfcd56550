/*
 * Builds the rotating "for example" search hint, shrunk to suit narrower screens. The constructor
 * fixes a text scale from the screen width and seeds a rotation index from the clock. Each
 * buildExampleHint call moves one step through the store's examples, or through a
 * newline-separated string resource when the store has none.
 */
package com.welrira.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.welrira.legacy.R;
import com.welrira.services.core.CompactMapStore;

public class ExampleHintBuilder {

    private final Resources resources;

    private final float scale;

    private int hintIndex;

    /**
     * Constructs new ExampleHintBuilder object.
     *
     * @param context the context
     */
    public ExampleHintBuilder(final Context context) {
        this.resources = context.getResources();
        final float preferredScreenWidthPixels = resources.getDimension(R.dimen.prefered_screen_width);
        // The width ratio is capped at 1, scaled by 0.83 and floored at 0.68. A screen at half the
        // preferred width gives 0.415, which is raised to 0.68, while any wider screen gives 0.83.
        final float disparity = Math.max(0.68f, Math.min(resources.getDisplayMetrics().widthPixels / preferredScreenWidthPixels, 1) * 0.83f);
        this.scale = disparity;
        // Gives a start value of 0..999 so the first example shown varies.
        this.hintIndex = (int) (System.currentTimeMillis() % 1000);
    }

    /**
     * Generates user-friendly string meant to be displayed as user search hint.
     *
     * @param core the CompactMapStore instance
     * @return the hint
     */
    public final CharSequence buildExampleHint(CompactMapStore core) {
        String[] examples = core.store.getSearchSort().examples;
        if (examples == null || examples.length == 0) {
            examples = StringSplitter.split(resources.getString(R.string.free_search_help_example), '\n');
        }

        final String example;
        final int length = examples.length;
        if (length == 0) {
            example = "";
        } else {
            // The modulo keeps the index in range even when the list length has changed since the
            // last call.
            hintIndex = (hintIndex + 1) % length;
            example = resources.getString(R.string.for_example) + " " + examples[hintIndex];
        }

        if (!FormatUtils.isBlank(example)) {
            final SpannableString exampleString = new SpannableString(example);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scale);
            exampleString.setSpan(sizeSpan, 0, example.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return exampleString;
        }

        // An empty list, for example a resource holding only newlines, yields null rather than a
        // blank span.
        return null;
    }
}
