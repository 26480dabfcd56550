package com.welrira.ui.controller;

/**
 * The screens' controller maker handed to ContextService (its controllerProvider); nothing asks it
 * for one yet.
 */
public final class ControllerFactory {
}
