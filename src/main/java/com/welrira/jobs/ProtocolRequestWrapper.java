package com.welrira.jobs;

import com.welrira.net.protocol.BaseResponse;

/**
 * Returns the same query on every call, and a null query fails at construction rather than at send
 * time.
 */
final class ProtocolRequestWrapper implements ProtocolProvider {

    private final BaseResponse wrapped;

    ProtocolRequestWrapper(BaseResponse wrapped) {
        if (wrapped == null)
            throw new NullPointerException();

        this.wrapped = wrapped;
    }

    @Override
    public BaseResponse getProtocol() {
        return wrapped;
    }
}
