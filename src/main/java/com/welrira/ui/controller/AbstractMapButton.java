package com.welrira.ui.controller;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.model.WarningEntry;
import com.welrira.view.MapButtonsContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for a set of map buttons bound to a MapButtonsContainer. It registers as the container's
 * listener as soon as it is built. The view's tag must be a WarningEntry, or the cast throws
 * ClassCastException.
 */
public abstract class AbstractMapButton implements MapButtonsContainer.ButtonsListener {
   protected MapButtonsContainer container;
   protected Runnable pendingTask;
   protected Drawable icon;
   protected WarningEntry entry;
   protected Handler handler = new Handler();
   public final List<AbstractMapButton.Action2> listeners = new ArrayList<AbstractMapButton.Action2>();
   protected NaviEventListener eventListener;
   public boolean dismissed;

   public AbstractMapButton(MapButtonsContainer container, View view, NaviEventListener eventListener) {
      this.container = container;
      this.container.addButtonsListener(this);
      this.entry = (WarningEntry)view.getTag();
      this.eventListener = eventListener;
      ImageView iconView = (ImageView)view.findViewById(R.id.icon);
      ImageView imageView = iconView;
      // Falls back to the app's button_image when R.id.icon is absent. If neither exists,
      // imageView is null and getDrawable throws NullPointerException.
      if(iconView == null) {
         imageView = (ImageView)view.findViewById(com.welrira.legacy.R.id.button_image);
      }

      Drawable drawable = imageView.getDrawable();
      this.icon = drawable;
   }

   public abstract void setVisible(boolean visible);

   protected abstract MapButton createButton(Runnable... actions);

   /**
    * Only the stored pendingTask is removed from the handler.
    */
   protected final void cancelPending() {
      if(this.pendingTask != null) {
         this.handler.removeCallbacks(this.pendingTask);
      }

   }

   /**
    * Unlike dismiss, this notifies listeners and does not hide the buttons. Listeners run after
    * unregistering, so they see this object already detached.
    */
   protected final void detach() {
      this.cancelPending();
      this.container.removeButtonsListener(this);
      this.notifyListeners();
   }

   /**
    * Listeners run in list order on the calling thread. Changing the list during the loop throws
    * ConcurrentModificationException.
    */
   protected final void notifyListeners() {
      Iterator<AbstractMapButton.Action2> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         AbstractMapButton.Action2 listener = iterator.next();
         listener.perform();
      }

   }

   public void dismiss() {
      this.container.hideButtons();
      this.cancelPending();
      this.container.removeButtonsListener(this);
   }

   public abstract boolean isAvailable();
   protected abstract Map<Integer, AbstractMapButton.MapButton> getButtons();
   protected abstract MapButton createButton(int imageViewId, int textViewId, Runnable... actions);

   /**
    * The entry is reported to the event listener before the buttons are hidden and this object is
    * dismissed.
    */
   protected final void refreshButton() {
      this.eventListener.onModelUpdated(this.entry);
      this.container.hideButtons();
      this.dismiss();
   }

   @Override
   public void onAction() {
      this.refreshButton();
   }

   @Override
   public void onShown() {
   }

   /**
    * Any state change cancels the pending task.
    */
   @Override
   public final void onStateChanged(boolean state) {
      this.cancelPending();
   }

   /**
    * Unregisters from the previous container first, so events never arrive from two containers.
    * Resets dismissed, and onAttached shows the buttons by default.
    */
   public void attach(MapButtonsContainer container) {
      if(this.container != null) {
         this.container.removeButtonsListener(this);
      }

      this.container = container;
      this.container.addButtonsListener(this);
      this.dismissed = false;
      this.onAttached();
   }

   protected void onAttached() {
      this.setVisible(true);
   }

   @Override
   public void onDismissed() {
      this.cancelPending();
   }

   public interface Action2 {
      void perform();
   }

   /**
    * A button with a primary and an optional secondary action that alternate on each press. As an
    * inner class it needs an enclosing AbstractMapButton.
    */
   public final class MapButton {
      private Runnable current;
      private int imageViewId;
      private int textViewId;
      private int imageRes;
      private int textRes;
      private Runnable primaryAction;
      private Runnable secondaryAction;

      public MapButton(int imageViewId, int textViewId, int imageRes, int textRes, Runnable primaryAction) {
         this(imageViewId, textViewId, imageRes, textRes, primaryAction, null);
      }

      public MapButton(int imageViewId, int textViewId, int imageRes, int textRes, Runnable primaryAction, Runnable secondaryAction) {
         this.imageViewId = imageViewId;
         this.textViewId = textViewId;
         this.imageRes = imageRes;
         this.textRes = textRes;
         this.primaryAction = primaryAction;
         this.secondaryAction = secondaryAction;
      }

      /**
       * Must be called before nextAction. The view must contain both ids. Every call resets the
       * current action to the primary one.
       */
      public final AbstractMapButton.MapButton fillUp(View view) {
         ((ImageView)view.findViewById(this.imageViewId)).setImageResource(this.imageRes);
         ((TextView)view.findViewById(this.textViewId)).setText(this.textRes);
         this.current = this.primaryAction;
         return this;
      }

      // returns the current action and toggles between the primary and the secondary one
      public final Runnable nextAction() {
         if(this.current == null) {
            throw new IllegalStateException("Need to call fillUp method first");
         } else {
            Runnable previous = this.current;
            boolean usePrimary;
            if(!this.current.equals(this.primaryAction) || this.secondaryAction == null) {
               usePrimary = true;
            } else {
               usePrimary = false;
            }

            Runnable next;
            if(usePrimary) {
               next = this.primaryAction;
            } else {
               next = this.secondaryAction;
            }

            this.current = next;
            return previous;
         }
      }
   }
}
