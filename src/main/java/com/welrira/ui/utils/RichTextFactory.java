/*
 * Converts the server's ParkingSpotInfo into a RichText with a title, a subtitle and four
 * span-built sections: header, body, footer and links. Option entries are sorted into those
 * sections by type code, each is appended as a URLSpan line, and a section is set only when it
 * received text. When parking attributes are present, a ServerRichText is used, and the title and
 * footer from those attributes take precedence over the computed ones.
 */
package com.welrira.ui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.URLSpan;

import com.welrira.net.protocol.objects.OptionEntry;
import com.welrira.net.protocol.objects.ParkingAttributes;
import com.welrira.net.protocol.objects.ParkingSpotInfo;
import com.welrira.util.TextFormatter;
import com.welrira.utils.FormatUtils;

public final class RichTextFactory {

    public static RichText build(ParkingSpotInfo parkingInfo) {

        if (parkingInfo == null) {
            return null;
        }

        final String title = parkingInfo != null ? parkingInfo.hours : null;
        final String subtitle = parkingInfo != null ? parkingInfo.htmlInfo : null;

        OptionEntry[] options = null;
        // The option array is copied before use, but the entries themselves are shared.
        if (parkingInfo != null && parkingInfo.activeElements != null) {
            options = new OptionEntry[parkingInfo.activeElements.length];
            System.arraycopy(parkingInfo.activeElements, 0, options, 0, options.length);
        }

        // The subclass must be chosen here, because setTitle and setFooter below dispatch to its
        // overrides.
        RichText richText = parkingInfo.parkingAttributes != null ? new ServerRichText(parkingInfo.parkingAttributes)
            : new RichText();

        SpannableStringBuilder headerText = new SpannableStringBuilder();
        SpannableStringBuilder descriptionText = new SpannableStringBuilder();
        SpannableStringBuilder footerText = new SpannableStringBuilder();
        SpannableStringBuilder linkText = new SpannableStringBuilder();

        richText.setTitle(title);
        richText.subtitle = subtitle;

        if (options != null) {
            for (OptionEntry entry : options) {
                if (entry == null) {
                    continue;
                }
                // Type codes 0 to 3 go to the header (passed through TextFormatter), the body, the
                // links and the footer; any other type is skipped.
                switch (entry.type) {
                    case 0:
                        appendText(TextFormatter.format(entry.value), headerText);
                        break;
                    case 1:
                        appendText(entry.value, descriptionText);
                        break;
                    case 2:
                        appendLink(entry.label, entry.value, linkText);
                        break;
                    case 3:
                        appendText(entry.value, footerText);
                        break;
                }
            }
        }

        // Empty sections are left null, which getHeader, getBody, getFooter and hasContent rely
        // on.
        if (headerText.length() > 0) {
            richText.setHeader(headerText);
        }
        if (descriptionText.length() > 0) {
            richText.setBody(descriptionText);
        }
        // For a ServerRichText this is the only call where its footer override can apply, so a
        // source footer appears only when some entry had type 3.
        if (footerText.length() > 0) {
            richText.setFooter(footerText);
        }
        if (linkText.length() > 0) {
            richText.linkText = linkText;
        }
        return richText;
    }

    public static class RichText {
        public String title;
        public String subtitle;
        protected SpannableStringBuilder headerText;
        protected SpannableStringBuilder bodyText;
        protected SpannableStringBuilder footerText;

        public void setTitle(String title) {
            this.title = title;
        }

        public final Spanned getTitle() {
            // A null or empty title reads back as null rather than as an empty Spanned.
            return FormatUtils.isNotEmpty(title) ? new SpannedString(title) : null;
        }

        public final void setHeader(SpannableStringBuilder header) {
            this.headerText = header;
        }

        public final void setBody(SpannableStringBuilder body) {
            this.bodyText = body;
        }

        public void setFooter(SpannableStringBuilder footer) {
            this.footerText = footer;
        }

        public final SpannableStringBuilder getHeader() {
            return this.headerText;
        }

        public final SpannableStringBuilder getBody() {
            return this.bodyText;
        }

        public final SpannableStringBuilder getFooter() {
            return this.footerText;
        }

        public SpannableStringBuilder linkText;

        /**
         * Link text does not count as content.
         */
        public boolean hasContent() {
            return FormatUtils.isNotEmpty(title) || headerText != null || bodyText != null || footerText != null;
        }
    }

    public final static class ServerRichText extends RichText {
        public final ParkingAttributes source;

        public ServerRichText(ParkingAttributes pa) {
            this.source = pa;
        }

        @Override
        public final void setTitle(String title) {
            // The attribute title wins when it is non-null; the title passed in is only a
            // fallback.
            super.setTitle((source.title != null) ? source.title : title);
        }

        @Override
        public final void setFooter(SpannableStringBuilder footer) {
            super.setFooter((source.footer != null) ? new SpannableStringBuilder(source.footer) : footer);
        }

        @Override
        public final boolean hasContent() {
            // Ignores the title, so a server item with only a title reports no content.
            return headerText != null || bodyText != null || footerText != null;
        }
    }

    /**
     * Plain text is added as a link whose URL is the text itself; blank strings add nothing.
     */
    private static void appendText(String str, SpannableStringBuilder ssb) {

        if (FormatUtils.isNotBlank(str)) {
            appendLink(str, str, ssb);
        }
    }

    /**
     * Both text and url must be non-blank. A newline goes before each entry after the first, and
     * the URLSpan covers only the new text, not the separator.
     */
    private static void appendLink(String text, String url, SpannableStringBuilder ssb) {
        if (FormatUtils.isNotBlank(text) && FormatUtils.isNotBlank(url)) {
            if (ssb.length() > 0) ssb.append('\n');
            final int start = ssb.length();
            ssb.append(text);
            ssb.setSpan(new URLSpan(url), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
