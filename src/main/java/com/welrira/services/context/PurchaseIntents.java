package com.welrira.services.context;

import android.content.Intent;

import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.utils.DataChunkParcelable;

/**
 * The local broadcast that ends every purchase, whatever its way of payment; PaymentSupportedActivity
 * receives it and reads the same extras.
 */
public final class PurchaseIntents {

    public static final String ACTION_PURCHASE_FINISHED = "com.welrira.services.context.ACTION_PURCHASE_FINISHED";

    private PurchaseIntents() {
    }

    /**
     * unknownSmsStatus: an SMS payment whose delivery could not be confirmed.
     */
    public static Intent success(ServicePackage servicePackage, String message, boolean unknownSmsStatus) {
        return create(servicePackage, message, true).putExtra("extra.unknown.sms.status", unknownSmsStatus);
    }

    /**
     * messageId, a string resource, is left out when null; so is message.
     */
    public static Intent failure(ServicePackage servicePackage, Integer messageId, String message) {
        final Intent intent = create(servicePackage, message, false);
        if (messageId != null) {
            intent.putExtra("extra.message_id", messageId.intValue());
        }
        return intent;
    }

    private static Intent create(ServicePackage servicePackage, String message, boolean success) {
        final Intent intent = new Intent(ACTION_PURCHASE_FINISHED);
        intent.putExtra("extra.service_package", DataChunkParcelable.fromBuilder(servicePackage));
        if (message != null) {
            intent.putExtra("extra.message", message);
        }
        return intent.putExtra("extra.success", success);
    }
}
