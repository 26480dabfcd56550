/*
 * Holds a navigation message with its id, content, possible answers, date, read and answered
 * flags, and optional url, script flag and title, converting it to and from a TypedBundle. Most
 * fields are public and mutable; url, scriptEnabled and title are fixed at construction. The
 * bundle constructor leaves absent optional keys as null, and getDate and isScriptEnabled turn
 * those nulls into a null Date or false for callers.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Date;

public final class NaviMessage implements BundleProvider {

    public Long messageId;

    public String content;

    public AnswerList answers;

    public Long date;

    public Boolean read;

    public Boolean questionAnswered;

    public final String url;
    private final Boolean scriptEnabled;

    public final String title;

    /**
     * Builds a message with no date, flags, url or title; script is set to false rather than null.
     */
    public NaviMessage(Long messageId, String content, AnswerList answers) {
        this.messageId = messageId;
        this.content = content;
        this.answers = answers;
        this.url = null;
        this.scriptEnabled = false;
        this.title = null;
    }

    /**
     * Each optional key is checked with contains first, so a missing "date", "read" or
     * "question.answered" leaves the field null instead of unboxing a missing value.
     */
    public NaviMessage(TypedBundle bundle) {
        this.messageId = bundle.getLong("id");
        this.content = bundle.getString("content");
        this.answers = AnswerList.fromStorage(bundle.getBundle("answers"));

        if (bundle.contains("date"))
            this.date = bundle.getLong("date").longValue();

        if (bundle.contains("read"))
            this.read = bundle.getBoolean("read").booleanValue();

        if (bundle.contains("question.answered"))
            this.questionAnswered = bundle.getBoolean("question.answered");

        this.url = bundle.contains("url") ? bundle.getString("url") : null;

        this.scriptEnabled = bundle.contains("js") ? bundle.getBoolean("js") : null;

        this.title = bundle.contains("title") ? bundle.getString("title") : null;
    }

    /**
     * Returns a new Date each call, built from the stored milliseconds, or null when no date was
     * set.
     */
    public final Date getDate() {
        return date != null ? new Date(date) : null;
    }

    /**
     * Treats both null and false as disabled.
     */
    public final boolean isScriptEnabled() {
        return scriptEnabled != null && scriptEnabled;
    }

    public static NaviMessage fromHolder(StorageHolder sh) {
        return sh != null ? new NaviMessage(sh.getBundle()) : null;
    }

    /**
     * "js" is written only when scripting is on, so a message with false or null script writes no
     * "js" key, and reading it back gives null, which isScriptEnabled still reports as false.
     */
    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("id", messageId);
        bundle.put("content", content);
        bundle.put("answers", answers);
        bundle.put("date", date);
        bundle.put("read", read);
        bundle.put("question.answered", questionAnswered);
        bundle.put("url", url);
        if (isScriptEnabled()) {
            bundle.put("js", scriptEnabled);
        }
        bundle.put("title", title);

        return bundle;
    }

}
