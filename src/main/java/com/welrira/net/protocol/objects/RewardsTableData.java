package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A rewards table: optional header and footer rows, the body rows, a title and a note. A missing
 * row list gives none.
 */
public final class RewardsTableData implements BundleProvider {

	public final String title;
	public final SimpleRowData header;
	public final SimpleRowData[] rows;
	public final SimpleRowData footer;
	public final String note;

	public RewardsTableData(TypedBundle bundle) {

		this.title = bundle.getString("title");
		this.header = SimpleRowData.fromBundle(bundle.getBundle("header"));
		TypedBundle[] bundles = bundle.getBundleArray("rows");
		this.rows = new SimpleRowData[bundles != null ? bundles.length : 0];
		for(int i = 0; i < rows.length; i++) {
			rows[i] = new SimpleRowData(bundles[i]);
		}
		this.footer = SimpleRowData.fromBundle(bundle.getBundle("footer"));
		this.note = bundle.getString("note");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("header", header);
		bundle.put("rows", rows);
		bundle.put("footer", footer);
		bundle.put("note", note);
		return bundle;
	}

	/**
	 * A null bundle gives null.
	 */
	public static RewardsTableData fromBundle(TypedBundle bundle) {

		return bundle != null ? new RewardsTableData(bundle) : null;
	}
}
