package com.welrira.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Lists voice note files by their file names.
 */
public final class VoiceNotesAdapter extends ArrayAdapter<File> {

	public VoiceNotesAdapter(Context context, List<File> notes) {
		super(context, android.R.layout.simple_list_item_1, android.R.id.text1, notes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return view;
	}
}
