/*
 * Keeps a MessageTexts prompt that is fetched through a JobRunner, caches it as JSON in the
 * settings registry and reports changes to PromptListeners. attach() supplies the runner, loads
 * the cached prompt and sends any request that was asked for before the runner existed. Reads
 * through getPrompt() and getPromptText() start a new request once the last load is more than 30
 * minutes old. The job callbacks then store the result or mark a failure, and they notify
 * listeners from a copy of the list.
 */
package com.welrira.services.context;

import com.google.gson.Gson;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.EmptyRequestJob2;
import com.welrira.jobs.Job;
import com.welrira.net.protocol.messages.PromptRequest;
import com.welrira.net.protocol.objects.MessageTexts;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class TryOrBuyPrompt implements ContextRegistry, JobListener {
	/**
	 * One job instance is reused for every request.
	 */
	private final EmptyRequestJob2 job = new EmptyRequestJob2();
	private final Gson gson = new Gson();
    /**
     * Callbacks iterate over an array copy, so a listener may add or remove listeners while it is
     * being notified.
     */
    final List<PromptListener> listeners = new ArrayList<PromptListener>();
    private final DefaultRegistry settings;
    private JobRunner loader;

    private volatile MessageTexts prompt;
    /**
     * Starting at -1, and resetting to 0 after a failure, makes the next refreshIfStale() check
     * exceed 30 minutes and send a request.
     */
    private volatile long lastLoadTime = -1;
    /**
     * Set when a request is asked for without a runner or when execute() returns false;
     * loadCachedPrompt() sends it again on attach.
     */
    private volatile boolean pendingLoad;

    volatile boolean alternativeVariant;
    volatile boolean requestPending;

    public TryOrBuyPrompt(DefaultRegistry settings) {
        this.settings = settings;
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T source) {
        return (JobOutcomeCallback) new NoOpJobListener() {
            @Override
            public final void onComplete(final Job job) {
                super.onComplete((EmptyRequestJob2) job);
                requestPending = false;
                alternativeVariant = true;
                lastLoadTime = 0; // failed to load, schedule refresh
                for (final PromptListener listener : listeners.toArray(new PromptListener[listeners.size()])) {
                    listener.onPromptChanged(prompt, false);
                }
            }

            @Override
            public final void onResult(final Job job, Object result) {
            	EmptyRequestJob2 request = (EmptyRequestJob2) job;
                PromptRequest promptRequest = (PromptRequest) result;
                super.onResult(request, promptRequest);
                synchronized (TryOrBuyPrompt.this) {
                    alternativeVariant = false;
                    requestPending = false;
                    final MessageTexts prompt = promptRequest.getPrompt();
                    // A null prompt removes the cache and leaves lastLoadTime unchanged, so the
                    // next read asks again and no listener is told.
                    savePrompt(prompt);
                    if (prompt != null) {
                        // handle only non-null prompts
                        for (final PromptListener listener : listeners.toArray(new PromptListener[listeners.size()])) {
                            listener.onPromptChanged(prompt, true);
                        }
                    }
                }
            }

            @Override
            public final void onError(final Job job, JobException error) {
                super.onError((EmptyRequestJob2) job, error);
                requestPending = false;
                alternativeVariant = true;
                lastLoadTime = 0; // failed to load, schedule refresh
                for (final PromptListener listener : listeners.toArray(new PromptListener[listeners.size()])) {
                    listener.onPromptChanged(prompt, false);
                }
            }
        };
    }

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String type, boolean queued, T source) {
	}

    @Override
    public final void attach(JobRunner loader) {
        this.loader = loader;
        this.loader.resumeRequest(this, true);
        // The cached prompt fills in only when none is in memory, so it never overwrites a loaded
        // one.
        loadCachedPrompt();
    }

    @Override
    public final void detach() {
        if (loader != null) {
            loader.removeRequester(this);
            loader = null;
        }
    }

    @Override
    public final synchronized void addListener(PromptListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
            // A new listener gets the current state at once, which may be a null prompt.
            l.onPromptChanged(prompt, !alternativeVariant);
        }
    }

    @Override
    public final synchronized void removeListener(PromptListener l) {
        listeners.remove(l);
    }

    @Override
    public final synchronized MessageTexts getPrompt() {
    	return getPromptOrRefresh(true);
    }

    @Override
    public final MessageTexts getPromptOrRefresh(boolean refresh) {
    	if (refresh)
    		refreshIfStale();
        return prompt;
    }

    @Override
    public final synchronized String getPromptText() {
        refreshIfStale();
        if (prompt == null)
            return null;
        // After the last load failed, the vague text is returned instead of the notify text.
        return alternativeVariant ? prompt.vagueMessage : prompt.notifyMessage;
    }

    /**
     * Mark as non cached.
     */
    @Override
    public final void invalidate() {
        // Zeroing the time also makes later reads retry if this request cannot be sent yet.
        lastLoadTime = 0;
        requestPrompt();
    }

    private synchronized void refreshIfStale() {
        // Example: a prompt loaded at T and read at T+31 min gives 1,860,000 > 1,800,000 ms, so a
        // request is sent unless one is already pending.
        if (System.currentTimeMillis() - lastLoadTime > 30 * 60 * 1000 && !requestPending) {
            // no more than 30 minutes
            requestPrompt();
        }
    }

    final synchronized void savePrompt(final MessageTexts prompt) {
        if (prompt != null) {
            final String promptJson = gson.toJson(prompt);
            settings.putString(RegistryKeys.CACHED_TRY_OR_BUY_PROMPT, promptJson);
            // Only a non-null prompt renews the load time.
            this.lastLoadTime = System.currentTimeMillis();
        } else {
            settings.remove(RegistryKeys.CACHED_TRY_OR_BUY_PROMPT);
        }
        this.prompt = prompt;
    }

    private synchronized void loadCachedPrompt() {
        final String promptJson = settings.getString(RegistryKeys.CACHED_TRY_OR_BUY_PROMPT, (String) null);
        if (prompt == null && FormatUtils.isNotEmpty(promptJson)) {
            prompt = gson.fromJson(promptJson, MessageTexts.class);
        }
        if (pendingLoad) {
        	requestPrompt();
        }
    }

    private void requestPrompt() {
    	if (this.loader == null) {
    		pendingLoad = true;
    	} else {
	        // A false return from execute() leaves pendingLoad set, so the next attach sends the
	        // request again.
	        requestPending = loader.execute(job, this);
	        pendingLoad = !requestPending;
    	}
    }

}
