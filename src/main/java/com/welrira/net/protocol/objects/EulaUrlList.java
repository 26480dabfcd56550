/*
 * Lists EulaUrl records stored under the "urls" key. fromStorage decodes a holder's bundle, and
 * toBundle writes the list back under the same key.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * Lista rekordow z identyfikatorem wersji oraz linkiem do pliku EULA zwiazanym z
 * ta wersja
 */
public final class EulaUrlList extends ArrayCollection<EulaUrl>{
	/**
	 * A shared empty list built through the private no-argument constructor, so callers can reuse
	 * one instance.
	 */
	public static final EulaUrlList EMPTY = new EulaUrlList();
	private EulaUrlList(){
		this(new EulaUrl[0]);
	}

	public EulaUrlList(EulaUrl[] elements) {
		super(elements);
	}
	
	private EulaUrlList(final TypedBundle bundle) {
		this(EulaUrl.fromStorageArray(bundle.getBundleArray("urls")));
	}

	public static EulaUrlList fromStorage(final StorageHolder holder)
	{
		// A null holder yields null, not EMPTY.
		if (holder == null) return null;
		else return new EulaUrlList(holder.getBundle());
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "urls");
	}

}
