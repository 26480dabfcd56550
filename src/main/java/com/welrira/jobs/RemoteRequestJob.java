package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

/**
 * Same send-and-cast flow as RequestJob, but built on NetworkJob with null passed up and no cancel
 * listener.
 */
public class RemoteRequestJob<V extends BaseResponse> extends NetworkJob<V> {

    private final Class<V> responseClass;
    private final ProtocolProvider provider;

    public RemoteRequestJob(BaseResponse protocol, Class<V> responseClass) {
        this(protocol, responseClass, (byte) 0);
    }

    /**
     * The byte parameter only selects this overload; its value is ignored.
     */
    public RemoteRequestJob(BaseResponse protocol, Class<V> responseClass, byte DONTCARE) {
        this(new ProtocolRequestWrapper(protocol), responseClass, (byte) 0);
    }

    public RemoteRequestJob(ProtocolProvider provider, Class<V> responseClass) {
        this(provider, responseClass, (byte) 0);
    }

    /**
     * The extra byte keeps this overload apart from the public provider constructor, which would
     * otherwise call itself.
     */
    private RemoteRequestJob(ProtocolProvider provider, Class<V> responseClass, byte DONTCARE) {
        super(null);

        if (provider == null || responseClass == null)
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

        // isInstance is false for null, so a null reply also yields null.
        if (responseClass.isInstance(responseProtocol))
            return responseClass.cast(responseProtocol);
        else
            return null;
    }
}
