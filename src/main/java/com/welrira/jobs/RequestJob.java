package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

/**
 * Sends one query through the remote session and returns the reply cast to V, or null when the
 * reply is of another type.
 */
public class RequestJob<V extends BaseResponse> extends NetworkJob<V> {

    private final Class<V> responseClass;
    private final ProtocolProvider provider;

    public RequestJob(BaseResponse protocol, Class<V> responseClass) {
        this(new ProtocolRequestWrapper(protocol), responseClass, (CancelListener) null);
    }

    public RequestJob(BaseResponse protocol, Class<V> responseClass, CancelListener cancelListener) {
        this(new ProtocolRequestWrapper(protocol), responseClass, cancelListener);
    }

    private RequestJob(ProtocolProvider provider, Class<V> responseClass, CancelListener cancelListener) {
        super(cancelListener);

        // provider needs no check here: both public constructors wrap the query in
        // ProtocolRequestWrapper, which rejects null.
        if (responseClass == null)
            throw new NullPointerException();

        this.provider = provider;
        this.responseClass = responseClass;
    }


    @Override
    protected final V executeRemote(RemoteSession remoteSession)
            throws RemoteServiceException, IOException {

        BaseResponse responseProtocol = provider.getProtocol();

        if (responseProtocol == null)
            throw new NullPointerException();

        responseProtocol = remoteSession.send(responseProtocol);

        if (responseClass.isInstance(responseProtocol))
            return responseClass.cast(responseProtocol);
        else
            return null;
    }
}
