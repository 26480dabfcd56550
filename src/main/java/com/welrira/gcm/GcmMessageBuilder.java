/*
 * Accumulates the outcome of handling one pushed notification (its id, three flags and free-text
 * notes). The poster in the same package writes these fields directly, then toRequest packs them
 * with an account and config into a DeviceRegistrationRequest.
 */
package com.welrira.gcm;

import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.DeviceRegistrationRequest;

public final class GcmMessageBuilder {

    boolean silent;
    boolean sticky;
    boolean alert;
    long notificationId;
    private StringBuilder notes = new StringBuilder();

    public final DeviceRegistrationRequest toRequest(String account, ClientConfig config) {
        return new DeviceRegistrationRequest(account, config, notificationId, silent, sticky, alert, notes.toString());
    }

    // Notes are joined with "; ".
    public final void addNote(String note) {
        if (this.notes.length() > 0) {
            this.notes.append("; ");
        }
        this.notes.append(note);
    }
}
