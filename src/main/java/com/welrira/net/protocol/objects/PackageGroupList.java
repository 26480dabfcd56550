/*
 * Array-backed collection of PackageGroup objects. It is built from the package.groups bundle
 * array and written back under the same key through the inherited putInto. The array constructor
 * is private, and parse maps a null holder to null.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class PackageGroupList extends ArrayCollection<PackageGroup> {

	private PackageGroupList(PackageGroup[] array) {

		super(array);
	}
	
	public PackageGroupList(final TypedBundle config) {

		this(parseGroups(config.getBundles("package.groups")));
	}

	public static PackageGroupList parse(StorageHolder holder) {

		return holder != null ? new PackageGroupList(holder.getBundle()) : null;
	}

	private static PackageGroup[] parseGroups(TypedBundle[] groups) {
		
		// Each bundle is converted in order. The array is dereferenced without a null check, so
		// the package.groups key is expected to be present, and an empty array gives an empty
		// list.
		PackageGroup[] array = new PackageGroup[groups.length];
		for(int i = 0; i < array.length; i++) {

			array[i] = new PackageGroup(groups[i]);
		}
		return array;
	}

	@Override
	public final TypedBundle toBundle() {
		
		return putInto(new TypedBundle(), "package.groups");
	}
}
