/*
 * A base for map-button controllers that register with a MapButtonsContainer, show a details panel
 * of clickable options and then take themselves down. The constructor takes the selected view's
 * tag as the WarningEntry and its image as the icon. open marks the controller visible and hands
 * over to the subclass's startTimer. showOptions fills the container's cb_details panel with
 * MapButton options from the subclass; each tap runs that option's current action and moves it on
 * to the next. dismiss, detach and refreshButton unregister from the container and cancel the
 * pending task on the shared handler, while restoreState moves the controller to a new container
 * and shows the details again.
 */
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

public abstract class AbstractMapButton implements MapButtonsContainer.ButtonsListener {
   protected MapButtonsContainer container;
   protected Runnable pendingTask;
   protected Drawable iconDrawable;
   protected WarningEntry buttonData;
   /**
    * Handler() binds to the looper of the thread that builds this object, so construction must
    * happen on a thread with a looper, normally the UI thread, where pendingTask then runs.
    */
   protected Handler handler = new Handler();
   /**
    * These listeners are run only by notifyListeners, which detach calls; dismiss does not run
    * them.
    */
   public final List<AbstractMapButton.CloseListener> listeners = new ArrayList<AbstractMapButton.CloseListener>();
   protected NaviEventListener navigationAction;
   public boolean dismissed;
   public boolean visible;

   /**
    * Registers with the container at once and makes view the container's selectedButton, whose
    * position showOptions later reads. The view's tag must be a WarningEntry, and the view must
    * hold an ImageView under icon or button_image, or getDrawable is called on null.
    */
   public AbstractMapButton(MapButtonsContainer container, View view, NaviEventListener eventListener) {
      this.container = container;
      this.container.addButtonsListener(this);
      this.container.selectedButton = view;
      this.buttonData = (WarningEntry)view.getTag();
      this.navigationAction = eventListener;
      ImageView iconView = (ImageView)view.findViewById(R.id.icon);
      ImageView imageView = iconView;
      if(iconView == null) {
         imageView = (ImageView)view.findViewById(com.welrira.legacy.R.id.button_image);
      }

      this.iconDrawable = imageView.getDrawable();
   }

   public abstract void startTimer(boolean hide);

   protected abstract MapButton createSecondaryOption(Runnable... actions);

   /**
    * visible is set before startTimer so the subclass already sees the button as open.
    */
   public final void open(boolean hide) {
      this.visible = true;
      this.startTimer(hide);
   }

   /**
    * Fills the report panel (cb_details) with the icon and the options and shows it by the
    * selected button; the countdown starts over. Each tap on an option runs its next action.
    */
   protected final void showOptions(Map<Integer, MapButton> options, Drawable icon, boolean hide) {
      // Only the hide argument hides the container's buttons first; showDetails passes false.
      if(hide) {
         this.container.hideButtons();
      }

      if(this.container.pendingAnimation != null) {
         this.container.pendingAnimation.cancel();
      }

      // The container enters details mode: buttons disabled, the container itself clickable, and
      // the send countdown back at DEFAULT_TIME_TO_SEND.
      this.container.detailsShown = true;
      this.container.setButtonsEnabled(false);
      this.container.setClickable(true);
      this.container.setTimeToSend(MapButtonsContainer.DEFAULT_TIME_TO_SEND);
      // The panel goes at the button's x coordinate (element 0 of its location) and at screen
      // height minus the panel height, so it sits at the bottom; for example 1920 - 400 gives a
      // top of 1520.
      int position = this.container.getButtonLocation(this.container.selectedButton)[0];
      View controlPanel = this.container.findViewById(R.id.cb_details);
      int top = this.container.getResources().getDisplayMetrics().heightPixels - this.container.getReportWarningDetailsHeight();
      this.container.showDetailsPanel(position, top, controlPanel, this.container.getDetailsBackground(position));
      ((ImageView)controlPanel.findViewById(R.id.icon)).setImageDrawable(icon);
      // Each key is the view id inside the panel that takes the click. fillUp writes the option's
      // image and text and resets it to its primary action, and any earlier listener on that id is
      // replaced.
      for(Map.Entry<Integer, MapButton> option : options.entrySet()) {
         final MapButton bound = option.getValue().fillUp(controlPanel);
         controlPanel.findViewById(option.getKey()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // nextAction returns the current action and advances it, so with a secondary action
               // the taps alternate primary, secondary, primary.
               bound.nextAction().run();
            }
         });
      }
   }

   protected void showDetails() {
      this.showOptions(this.createOptions(), this.iconDrawable, false);
   }

   public void stopRecording() {
      this.cancelPending();
   }

   public void release() {
      this.dismiss();
   }

   protected final void cancelPending() {
      if(this.pendingTask != null) {
         this.handler.removeCallbacks(this.pendingTask);
      }

   }

   /**
    * Only this teardown path notifies the close listeners; the pending task is cancelled before
    * that.
    */
   protected final void detach() {
      this.cancelPending();
      this.container.removeButtonsListener(this);
      this.notifyListeners();
   }

   /**
    * Listeners run in the order they were added. The list must not change while they run, because
    * the ArrayList iterator would throw.
    */
   protected final void notifyListeners() {
      Iterator<AbstractMapButton.CloseListener> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         AbstractMapButton.CloseListener listener = iterator.next();
         listener.perform();
      }

   }

   /**
    * Unlike detach, this neither sets dismissed nor notifies the close listeners.
    */
   public void dismiss() {
      this.visible = false;
      this.container.hideButtons();
      this.cancelPending();
      this.container.removeButtonsListener(this);
      this.container.hideDetailsPanel();
   }

   public abstract boolean isDismissible();
   protected abstract Map<Integer, AbstractMapButton.MapButton> createOptions();
   protected abstract MapButton createMainOption(int imageViewId, int textViewId, Runnable... actions);

   /**
    * The navigation listener gets the entry first; the container is then hidden twice, once here
    * and again inside dismiss.
    */
   protected final void refreshButton() {
      this.navigationAction.onModelUpdated(this.buttonData);
      this.container.hideButtons();
      this.dismiss();
   }

   @Override
   public void onAction() {
      this.refreshButton();
   }

   @Override
   public void onShow() {
   }

   @Override
   public void onHide() {
   }

   /**
    * Any state change of the container drops the pending task, whatever the state.
    */
   @Override
   public final void onStateChanged(boolean state) {
      this.cancelPending();
   }

   /**
    * Unregisters from the old container, registers with the new one, clears dismissed and calls
    * onAttached, which by default rebuilds the panel through createOptions.
    */
   public void restoreState(MapButtonsContainer container) {
      if(this.container != null) {
         this.container.removeButtonsListener(this);
      }

      this.container = container;
      this.container.addButtonsListener(this);
      this.dismissed = false;
      this.onAttached();
   }

   protected void onAttached() {
      this.showDetails();
   }

   @Override
   public void onDismissed() {
      this.cancelPending();
   }

   public interface CloseListener {
      void perform();
   }

   /**
    * An inner (non-static) option that holds its view ids, its resources and one or two actions;
    * current stays null until fillUp binds the option to a panel.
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

      public final AbstractMapButton.MapButton fillUp(View view) {
         ((ImageView)view.findViewById(this.imageViewId)).setImageResource(this.imageRes);
         ((TextView)view.findViewById(this.textViewId)).setText(this.textRes);
         this.current = this.primaryAction;
         return this;
      }

      // returns the current action and toggles between the primary and the secondary one
      public final Runnable nextAction() {
         // Trace with a secondary action S: after fillUp current is P; the first call returns P
         // and sets S; the second finds S, which differs from P, so it returns S and sets P again.
         // Without S every call returns P.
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
