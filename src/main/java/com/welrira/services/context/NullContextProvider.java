/*
 * Implements ContextRegistry with methods that do nothing. Attach, detach, invalidate and the
 * listener calls are ignored, and every getter returns null, so callers must accept null prompt
 * text and null MessageTexts.
 */
package com.welrira.services.context;

import com.welrira.net.protocol.objects.MessageTexts;
import com.welrira.ui.utils.jobs.JobRunner;

public final class NullContextProvider implements ContextRegistry {
   @Override
   public final void attach(JobRunner uiRefresher) {
   }

   @Override
   public final String getPromptText() {
      return null;
   }

   /**
    * The refresh flag has no effect; the result is null either way.
    */
   @Override
   public final MessageTexts getPromptOrRefresh(boolean refresh) {
      return null;
   }

   @Override
   public final void detach() {
   }

   @Override
   public final void invalidate() {
   }

   @Override
   public final void addListener(ContextRegistry.PromptListener listener) {
   }

   @Override
   public final void removeListener(ContextRegistry.PromptListener listener) {
   }

   @Override
   public final MessageTexts getPrompt() {
      return null;
   }
}
