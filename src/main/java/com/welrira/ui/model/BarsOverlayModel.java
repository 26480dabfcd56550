/*
 * Drives three overlay bars: the info bar by default, the warning bar for the compass model's
 * warning, and the asc bar for the average-speed checkpoint. Each Binding.update picks which bar
 * should be up and swaps bars with slide animations. It also shifts the parking payment panel down
 * by the height difference between the warning and info bars. parkingVisible is set while the
 * warning bar is up and warningVisible while the asc bar is up. Hiding is never started during an
 * animation; it is deferred through hideRunnable, which is posted on handler.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.services.core.CompactMapStore;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.controller.IconGenerator;
import com.welrira.view.AnimationHelper;
import com.welrira.view.RDS;

public final class BarsOverlayModel extends OverlayModelBinder<ModelGroup> {
   protected final IconGenerator settings;
   protected final CompactMapStore alternativeController;
   protected final DrawableFactory iconStore;
   /**
    * Bound to the looper of the thread that builds this model, so hideRunnable runs on that
    * thread.
    */
   final Handler handler = new Handler(Looper.myLooper());
   protected AnimationHelper panelView;
   protected View parkingPaymentContainer;
   /**
    * Set by update while the warning bar is shown, and cleared when the bars return to the info
    * bar.
    */
   protected boolean parkingVisible;
   /**
    * Set by update while the asc bar is shown.
    */
   boolean warningVisible;
   /**
    * True while hideRunnable is posted, so update does not post it a second time.
    */
   boolean hideScheduled;
   protected View infoBar;
   protected View warningBar;
   View ascBar;
   protected Context context;
   private RDS warningNickRds;
   /**
    * When the panel is not animating and one of the bars is flagged visible, this clears all three
    * flags and hides the bars; otherwise it posts itself again 1000 ms later.
    */
   final Runnable hideRunnable = new Runnable() {
      public final void run() {
         if(!BarsOverlayModel.this.warningVisible && !BarsOverlayModel.this.parkingVisible || BarsOverlayModel.this.panelView.isAnimating()) {
            BarsOverlayModel.this.handler.postDelayed(BarsOverlayModel.this.hideRunnable, 1000L);
         } else {
            BarsOverlayModel.this.warningVisible = false;
            BarsOverlayModel.this.parkingVisible = false;
            BarsOverlayModel.this.hideScheduled = false;
            BarsOverlayModel.this.hideBars();
         }

      }
   };

   public BarsOverlayModel(Handler handler, ModelCallbacks callbacks, ModelGroup group, DrawableFactory iconStore, IconGenerator settings) {
      super(handler, callbacks, group, R.id.map_overlay_container);
      this.settings = settings;
      // Stays null, so both info views built in createBinder get a null store, and
      // WarningViewHolder then hides their titles.
      this.alternativeController = null;
      this.iconStore = iconStore;
   }

   /**
    * Removes the pending hide only when one was scheduled. cancelHideRunnable removes it
    * unconditionally.
    */
   protected final void cancelScheduledHide() {
      if(this.hideScheduled) {
         this.hideScheduled = false;
         this.handler.removeCallbacks(this.hideRunnable);
      }

   }

   private void cancelHideRunnable() {
      this.handler.removeCallbacks(this.hideRunnable);
      this.hideScheduled = false;
   }

   /**
    * The parking container slides down by warningBar height minus infoBar height (120 and 80 give
    * 40). The end runnable then fixes that offset as the inner panel's top margin. Without a bar
    * to hide, toVisibleBar is only made visible, with no animation.
    */
   protected final void showBars(View toVisibleBar, final View toHideBar) {
      if(this.parkingPaymentContainer != null) {
         final View parkingPanel = this.parkingPaymentContainer.findViewById(R.id.parking_payment);
         final int infoHeight = this.warningBar.getHeight() - this.infoBar.getHeight();
         this.parkingPaymentContainer.startAnimation(this.panelView.createTranslation(this.parkingPaymentContainer, 0.0F, (float)infoHeight, new Runnable() {
            public final void run() {
               RelativeLayout.LayoutParams layoutPrms = (RelativeLayout.LayoutParams)parkingPanel.getLayoutParams();
               layoutPrms.topMargin = infoHeight;
               parkingPanel.setLayoutParams(layoutPrms);
            }
         }));
      }

      toVisibleBar.setVisibility(View.VISIBLE);
      if(toHideBar != null) {
         toVisibleBar.startAnimation(this.panelView.loadAnimation(toVisibleBar, R.anim.slide_in_down));
         toHideBar.startAnimation(this.panelView.loadAnimation(toHideBar, R.anim.slide_out_up, Integer.valueOf(4)));
      }

   }

   /**
    * Undoes showBars: the panel margin goes back to 0 while the container translates from the
    * offset up to 0. The warning and asc bars animate out and the info bar slides in.
    */
   protected final void hideBars() {
      if(this.parkingPaymentContainer != null) {
         View parkingPanel = this.parkingPaymentContainer.findViewById(R.id.parking_payment);
         int infoHeight = this.warningBar.getHeight() - this.infoBar.getHeight();
         this.parkingPaymentContainer.clearAnimation();
         RelativeLayout.LayoutParams layoutPrms = (RelativeLayout.LayoutParams)parkingPanel.getLayoutParams();
         layoutPrms.topMargin = 0;
         parkingPanel.setLayoutParams(layoutPrms);
         this.parkingPaymentContainer.startAnimation(this.panelView.createTranslation(this.parkingPaymentContainer, (float)infoHeight, 0.0F, (Runnable)null));
      }

      this.warningBar.startAnimation(this.panelView.createHideAnimation(this.warningBar, Integer.valueOf(4)));
      this.ascBar.startAnimation(this.panelView.createHideAnimation(this.ascBar, Integer.valueOf(4)));
      this.infoBar.setVisibility(View.VISIBLE);
      this.infoBar.startAnimation(this.panelView.loadAnimation(this.infoBar, R.anim.slide_in_down));
   }

   @Override
   public final void onDetach() {
      // Removes the pending hide so it cannot touch the views after detach.
      this.cancelHideRunnable();
      super.onDetach();
   }

   @Override
   protected final ModelBinder<ModelGroup>.Binding createBinder(View view) {
      this.context = view.getContext();
      this.panelView = new AnimationHelper(this.context);
      this.parkingPaymentContainer = view.findViewById(R.id.parking_payment_container);
      this.infoBar = view.findViewById(R.id.info_bar);
      this.warningBar = view.findViewById(R.id.warning_bar);
      this.ascBar = view.findViewById(R.id.asc_bar);
      if(this.warningBar == null) {
         return new ModelBinder.NoOpBinding();
      } else {
         this.panelView.register(this.infoBar);
         this.panelView.register(this.warningBar);
         if(this.parkingPaymentContainer != null) {
            this.panelView.register(this.parkingPaymentContainer);
         }

         final WarningInfoView warningInfoView = new WarningInfoView(this.context, this.warningBar, this.settings, this.iconStore, new View.OnClickListener() {
            public final void onClick(View view) {
               // Tapping the warning bar dismisses the compass warning. On the next update
               // getWarning returns null, so the bars leave the warning bar.
               BarsOverlayModel.this.getModel().compassModel.dismiss();
            }
         }, this.alternativeController);
         final SpeedInfoView speedInfoView = new SpeedInfoView(this.context, this.ascBar, this.settings, this.iconStore, this.alternativeController);
         this.warningNickRds = (RDS)this.warningBar.findViewById(R.id.warning_nick_rds);
         this.warningNickRds.setVisibilityParent(this.warningBar);
         // The bars are registered before initialize. The start state is the info bar only, with
         // no pending hide and both flags cleared, so a rebind starts fresh.
         this.panelView.initialize();
         this.infoBar.setVisibility(View.VISIBLE);
         this.warningBar.setVisibility(View.INVISIBLE);
         this.ascBar.setVisibility(View.INVISIBLE);
         this.cancelHideRunnable();
         this.parkingVisible = false;
         this.warningVisible = false;
         return new Binding() {
            @Override
            public final void update(ModelGroup model) {
               // Precedence is: the compass warning on the warning bar, then the checkpoint on the
               // asc bar, otherwise back to the info bar.
               Warning compassWarning = model.compassModel.getWarning();
               AverageSpeedModel avgSpeedModel = model.averageSpeedModel;
               long activeParkingId;
               boolean parkingVisible;
               boolean speedWarningVisible;
               if(compassWarning != null) {
                  if(avgSpeedModel.checkpoint != null && avgSpeedModel.checkpoint.scAttributes != null && avgSpeedModel.checkpoint.scAttributes.id != null) {
                     activeParkingId = avgSpeedModel.checkpoint.scAttributes.id.longValue();
                  } else {
                     activeParkingId = -1L;
                  }

                  // With compass warning id 42 and checkpoint id 42 this is false, so an object
                  // present in both models falls through to the checkpoint branch and shows on the
                  // asc bar.
                  parkingVisible = compassWarning.id != activeParkingId;
               } else {
                  parkingVisible = false;
               }

               if(parkingVisible) {
                  BarsOverlayModel.this.cancelScheduledHide();
                  // The bar swaps only when no animation runs and the warning bar is not already
                  // up. It replaces the asc bar if that was showing, otherwise the info bar. The
                  // content below is rebound on every update regardless.
                  if(!BarsOverlayModel.this.panelView.isAnimating() && !BarsOverlayModel.this.parkingVisible) {
                     BarsOverlayModel.this.parkingVisible = true;
                     if(BarsOverlayModel.this.warningVisible) {
                        BarsOverlayModel.this.warningVisible = false;
                        BarsOverlayModel.this.showBars(BarsOverlayModel.this.warningBar, BarsOverlayModel.this.ascBar);
                     } else {
                        BarsOverlayModel.this.showBars(BarsOverlayModel.this.warningBar, BarsOverlayModel.this.infoBar);
                     }
                  }

                  // Passing a non-null acknowledged makes the holder pick the required or
                  // preferred speed category directly.
                  warningInfoView.bindWarningWithDistance(compassWarning, model.compassModel.distance, true, model.compassModel, Boolean.valueOf(model.compassModel.acknowledged));
               } else if(avgSpeedModel.checkpoint != null) {
                  BarsOverlayModel.this.cancelScheduledHide();
                  if(!BarsOverlayModel.this.panelView.isAnimating() && !BarsOverlayModel.this.warningVisible) {
                     BarsOverlayModel.this.warningVisible = true;
                     if(BarsOverlayModel.this.parkingVisible) {
                        BarsOverlayModel.this.parkingVisible = false;
                        BarsOverlayModel.this.showBars(BarsOverlayModel.this.ascBar, BarsOverlayModel.this.warningBar);
                     } else {
                        BarsOverlayModel.this.showBars(BarsOverlayModel.this.ascBar, BarsOverlayModel.this.infoBar);
                     }
                  }

                  Warning speedWarning = avgSpeedModel.checkpoint;
                  // targetSpeed goes in the distance argument, so the distance text shows it
                  // formatted by formatDistance. checking picks the speed category.
                  speedInfoView.bindWarningWithDistance(speedWarning, avgSpeedModel.targetSpeed, true, avgSpeedModel, Boolean.valueOf(avgSpeedModel.checking));
               } else if(!BarsOverlayModel.this.panelView.isAnimating()) {
                  speedWarningVisible = BarsOverlayModel.this.warningVisible;
                  boolean parkingWasVisible = BarsOverlayModel.this.parkingVisible;
                  BarsOverlayModel.this.warningVisible = false;
                  BarsOverlayModel.this.parkingVisible = false;
                  if(speedWarningVisible || parkingWasVisible) {
                     BarsOverlayModel.this.hideBars();
                  }
               } else if(!BarsOverlayModel.this.hideScheduled) {
                  // Bars are still animating; retry hiding them later.
                  BarsOverlayModel.this.hideScheduled = true;
                  // cancelScheduledHide removes this post if a warning or checkpoint comes back
                  // within the second.
                  BarsOverlayModel.this.handler.postDelayed(BarsOverlayModel.this.hideRunnable, 1000L);
               }

            }
         };
      }
   }
}
