package com.welrira.ui.activity.menus.settings;

/**
 * Only calls refreshBackground on the owner activity, on whatever thread posts it.
 */
final class RefreshBackgroundRunnable implements Runnable
{

	private final SettingsAccountActivity owner;

	RefreshBackgroundRunnable(SettingsAccountActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.refreshBackground();
	}
}
