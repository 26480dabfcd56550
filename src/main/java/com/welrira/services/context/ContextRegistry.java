package com.welrira.services.context;

import com.welrira.net.protocol.objects.MessageTexts;
import com.welrira.ui.utils.jobs.JobRunner;

/**
 * Holds the try-or-buy prompt that the server sends, loads it through the service's job runner
 * while attached, and tells its listeners when it changes. One instance is shared by the
 * Application, the screens and ContextService.
 */
public interface ContextRegistry {

    /**
     * Hears each prompt change. loaded is false when the last request failed, so the prompt is
     * the cached one (or null).
     */
    interface PromptListener {
        void onPromptChanged(MessageTexts prompt, boolean loaded);
    }

    /**
     * Called when the service's job runner is ready; a load deferred while detached runs now.
     */
    void attach(JobRunner loader);

    void detach();

    void addListener(PromptListener listener);

    void removeListener(PromptListener listener);

    /**
     * The current prompt, asking the server again first when it is stale.
     */
    MessageTexts getPrompt();

    MessageTexts getPromptOrRefresh(boolean refresh);

    /**
     * The prompt's notification text, or null without a prompt.
     */
    String getPromptText();

    /**
     * Marks the prompt stale and requests it again.
     */
    void invalidate();
}
