package com.welrira.ui.utils.hints;

/**
 * Makes the autocomplete adapters that CityHintsManager feeds with hints: one for a single
 * field and one for a field of several tokens.
 */
public interface HintsManager {

    AbstractHintsAdapter createAdapter();

    AbstractHintsAdapter createMultiAdapter(HintTokenizer tokenizer);
}
