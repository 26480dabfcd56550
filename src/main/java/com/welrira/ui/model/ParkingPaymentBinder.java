/*
 * Binds ParkingModel to a parking payment button in the map overlay header and forwards clicks on
 * it to the MapAtlasListener as the PARKING_PAYMENT command. The button is visible while parking
 * is available. The optional buttons container is told that payment is enabled only when both
 * available and paymentEnabled hold.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.mapview.Command;
import com.welrira.view.MapButtonsContainer;

public final class ParkingPaymentBinder extends OverlayModelBinder<ParkingModel> implements View.OnClickListener {

  private final MapAtlasListener listener;

  public ParkingPaymentBinder(Handler handler, ModelCallbacks callbacks, ParkingModel model, MapAtlasListener listener) {
    super(handler, callbacks, model, R.id.map_overlay_container);
    this.listener = listener;
  }

  @Override
  public final void onClick(View v) {
    listener.onCommand(Command.PARKING_PAYMENT);
  }

  @Override
  protected final ModelBinder<ParkingModel>.Binding createBinder(View header) {
    final View payment = header.findViewById(R.id.parking_payment);
    final MapButtonsContainer container = (MapButtonsContainer) header.findViewById(R.id.map_buttons);
    // Without the payment view nothing is bound and no click listener is set, even if the buttons
    // container exists.
    if (payment == null) {
      return new NoOpBinding();
    }

    payment.setOnClickListener(this);

    return new Binding() {
      @Override
      public void update(ParkingModel model) {
        // INVISIBLE keeps the button's layout space while it is hidden.
        payment.setVisibility(model.available ? View.VISIBLE : View.INVISIBLE);
        if (container != null) {
          container.setDestinationParkingPaymentEnabled(model.available && model.paymentEnabled);
        }
      }
    };
  }
}
