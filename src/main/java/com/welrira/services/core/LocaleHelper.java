package com.welrira.services.core;

import android.content.res.Resources;

import com.carrotsearch.naviexpert.cityhints.generators.HintGenerator;
import com.carrotsearch.naviexpert.cityhints.generators.IdentityHintGenerator;
import com.carrotsearch.naviexpert.cityhints.generators.PolishHintGenerator;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.resources.ResourceIds;
import com.welrira.utils.StringSplitter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chooses locale-dependent helpers from the comma-separated supported locale list in resources.
 */
public final class LocaleHelper {
    private static final char[] localeSeparators = new char[] { '_', '.', '@' };

    public final String[] supportedLocales;
    private final Map<String, HintGenerator> hintGenerators;

    public LocaleHelper(Resources resources) {
        this.supportedLocales = parseSupportedLocales(resources);

        Map<String, HintGenerator> generators = new HashMap<String, HintGenerator>();
        generators.put("pl", new PolishHintGenerator());
        this.hintGenerators = generators;
    }

    /**
     * Lookup is by language code only, and only "pl" is registered in the constructor. Any other
     * language gets a new identity generator on each call.
     */
    public final HintGenerator getHintGenerator() {
        HintGenerator generator = hintGenerators.get(getSupportedLocale().getLanguage());
        if (generator != null) {
            return generator;
        }
        // No language-specific generator: fall back to the identity generator.
        return new IdentityHintGenerator();
    }

    /**
     * A resource value of "pl, en_GB" gives {"pl", "en_GB"}.
     */
    private static String[] parseSupportedLocales(Resources resources) {
        String locales = resources.getString(ResourceIds.string.supported_locales);
        String[] localesArray = StringSplitter.split(locales, ',');

        // Strip spaces
        for (int i = 0; i < localesArray.length; i++) {
            localesArray[i] = localesArray[i].trim();
        }

        return localesArray;
    }

    /**
     * Returns the default locale if its language is supported, English otherwise.
     */
    public final Locale getSupportedLocale() {
        // This is a prefix match: a default of "en_US" has the language "en", which matches a
        // supported "en_GB". The default locale itself is returned, not the matched entry.
        Locale current = Locale.getDefault();
        String search = current.getLanguage();

        for (String locale : supportedLocales) {
            if (locale.startsWith(search)) {
                return current;
            }
        }

        return Locale.ENGLISH;
    }

    /**
     * Strips the suffix that follows a character from the localeSeparators array.
     *
     * @param locale String with locale in "normal" form.
     * @return Shortened locale ("en" from "en_US.UTF-8@somedata"); the separators are tried in array order,
     * and the first one found is used.
     */
    public static String stripRegionSuffix(String locale) {
        // Array order wins over position in the string. "en.UTF-8_US" gives "en.UTF-8", because
        // '_' is tried before '.'.
        for (char c : localeSeparators) {
            int splitPoint = locale.indexOf(c);
            if (splitPoint != -1) {
                return locale.substring(0, splitPoint);
            }
        }

        return locale;
    }

    /**
     * Try to find "best" VoiceInfo element from provided list.
     *
     * @param list List with voices available
     * @return Best match for current user locale (including fallback to other languages/regions).<br>
     * If nothing matches, the first element of list is returned.<br>
     * If list is empty, null is returned.
     */
    public static VoiceInfo pickBestMatch(List<VoiceInfo> list) {
        // The tries run in order: exact match, then a voice locale that prefixes the default
        // (voice "pl" for "pl_PL"), then the same language, then English, and finally the first
        // entry.
        Locale locale = Locale.getDefault();
        String fullLocale = locale.toString();

        for (VoiceInfo voice : list) {
            if (fullLocale.equals(voice.locale)) {
                return voice;
            }
        }

        for (VoiceInfo voice : list) {
            if (fullLocale.startsWith(voice.locale)) {
                return voice;
            }
        }

        String locLang = locale.getLanguage();
        for (VoiceInfo voice : list) {
            if (locLang.equals(stripRegionSuffix(voice.locale))) {
                return voice;
            }
        }

        for (VoiceInfo voice : list) {
            if ("en".equals(stripRegionSuffix(voice.locale))) {
                return voice;
            }
        }

        if (list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }
}
