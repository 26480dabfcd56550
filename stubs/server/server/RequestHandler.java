/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.net.protocol.BaseResponse;

import java.io.IOException;

/**
 * Answers one request type. The reply is written as one frame; a streamed reply is a reply with
 * many named bundles, which the client reads bundle by bundle.
 */
public interface RequestHandler {

	BaseResponse handle(Session session, BaseResponse request) throws IOException;
}
