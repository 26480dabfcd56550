package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.TransferData;

/**
 * Counts the bytes the app sent and received over the mobile network since the counter was last
 * reset; the count survives restarts.
 */
public final class TransferDataManager extends ServiceBase implements TypedBundle.BundleProvider {

    /**
     * Bytes sent and received, in this order.
     */
    public final long[] usage = new long[2];

    public TransferDataManager(ServiceContext context, TypedBundle bundle) {
        super(context);
        final Long sent = bundle.getLong("transfer.sent");
        final Long received = bundle.getLong("transfer.received");
        usage[0] = sent != null ? sent.longValue() : 0L;
        usage[1] = received != null ? received.longValue() : 0L;
    }

    public final synchronized void set(TransferData data) {
        usage[0] = data.sent;
        usage[1] = data.received;
        notifyChanged();
    }

    @Override
    protected final TypedBundle.BundleProvider getStorage() {
        return this;
    }

    @Override
    public final synchronized TypedBundle toBundle() {
        final TypedBundle bundle = new TypedBundle();
        bundle.put("transfer.sent", usage[0]);
        bundle.put("transfer.received", usage[1]);
        return bundle;
    }
}
