/*
 * Connects clients to ContextService. It binds to that class, builds bind intents that wrap the
 * caller's intent, and turns the binder returned by onBind back into the service through
 * ContextService.fromBinder.
 */
package com.welrira.services.context;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.ServiceConnector;

public abstract class ContextServiceBase extends ServiceConnector {
	public ContextServiceBase() {
		super(ContextService.class);
	}

	public static Intent createIntent(Context context, Intent original) {
		return createBindIntent(context, ContextService.class, original);
	}

	@Override
	public final CoreServiceContext toService(IBinder binder) {
		return ContextService.fromBinder(binder);
	}
}
