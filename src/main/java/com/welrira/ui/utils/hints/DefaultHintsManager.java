package com.welrira.ui.utils.hints;

import android.content.Context;

import com.welrira.services.core.LocaleHelper;
import com.welrira.ui.DrawableFactory;

/**
 * Makes the search adapter for a single field and the recent-places adapter for a field of
 * several tokens.
 */
public final class DefaultHintsManager implements HintsManager {
    private final Context context;
    private final LocaleHelper localeHelper;
    private final DrawableFactory drawableFactory;

    public DefaultHintsManager(Context context, LocaleHelper localeHelper, DrawableFactory drawableFactory) {
        this.context = context;
        this.localeHelper = localeHelper;
        this.drawableFactory = drawableFactory;
    }

    @Override
    public final AbstractHintsAdapter createAdapter() {
        return new HintsAdapter(context, localeHelper, drawableFactory);
    }

    @Override
    public final AbstractHintsAdapter createMultiAdapter(HintTokenizer tokenizer) {
        return new RecentHintsAdapter(context, localeHelper, drawableFactory, tokenizer);
    }
}
