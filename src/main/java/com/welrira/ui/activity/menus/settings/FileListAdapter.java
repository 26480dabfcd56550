package com.welrira.ui.activity.menus.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrira.services.context.ContextService;

import java.io.File;

/**
 * The debug menu's file list: one row a file, its name, a directory's with a slash after it.
 */
final class FileListAdapter extends ArrayAdapter<File> {
    private final int textViewResourceId;

    FileListAdapter(SettingsDebugActivity activity, ContextService contextService, int resource, int textViewResourceId, File[] files) {
        super(activity, resource, textViewResourceId, files);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        File file = getItem(position);
        ((TextView) view.findViewById(textViewResourceId)).setText(file.isDirectory() ? file.getName() + "/" : file.getName());
        return view;
    }
}
