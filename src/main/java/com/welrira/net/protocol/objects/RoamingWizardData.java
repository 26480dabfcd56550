package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The roaming wizard content (resource "roaming.wiz") with its digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class RoamingWizardData extends CompactObjectList {

	private RoamingWizardData(TypedBundle bundle) {
		super(bundle);
	}

	public static RoamingWizardData fromStorage(StorageHolder holder) {
		return holder != null ? new RoamingWizardData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return RoamingWizardInfo.fromStorage(bundle);
	}
}
