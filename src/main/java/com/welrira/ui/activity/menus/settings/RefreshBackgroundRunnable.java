package com.welrira.ui.activity.menus.settings;

/**
 * Only calls refreshBackground on the owner's activity, on whatever thread posts it.
 */
final class RefreshBackgroundRunnable implements Runnable
{

	private final SettingsAccountActivity$5 owner;

	RefreshBackgroundRunnable(SettingsAccountActivity$5 this$1)
	{
		this.owner = this$1;
	}

	@Override
	public final void run()
	{
		owner.activity.refreshBackground();
	}
}
