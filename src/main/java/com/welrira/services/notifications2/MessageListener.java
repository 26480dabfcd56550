package com.welrira.services.notifications2;

import com.welrira.net.protocol.objects.PopupMessage;
import com.welrira.net.protocol.objects.WebplannerRouteDeclaration;

/**
 * Receives what the server's status replies carry for the screen in front: popup prompts and
 * routes sent from the web planner. Called from the status-check thread.
 */
public interface MessageListener {
    void onPopupMessageReceived(PopupMessage message);

    void onRouteDeclarationReceived(WebplannerRouteDeclaration routeDeclaration);
}
