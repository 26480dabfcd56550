/*
 * Lists recorded voice note files from the note storage. Tapping a note plays it in an external
 * audio app, and a context menu deletes it. The adapter is filled once in onCreate. An empty-state
 * text takes the list's place whenever the adapter has no items, and this is rechecked after each
 * delete.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.controller.VoiceNoteStorage;
import com.welrira.view.ScreenTitle;
import com.welrira.view.VoiceNotesAdapter;

import java.io.File;

public class VoiceNotesActivity extends CoreActivity
{
	private ListView listView;
	private VoiceNotesAdapter adapter;
	private VoiceNoteStorage notesController;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview_with_title);

		((ScreenTitle) findViewById(R.id.screen_title)).setCaption(R.string.voice_notes);

		listView = (ListView) findViewById(android.R.id.list);
		// The list is registered for context menus once, for the activity's whole lifetime.
		registerForContextMenu(listView);

		notesController = new VoiceNoteStorage(this);
		adapter = new VoiceNotesAdapter(this, notesController.listVoiceNotes());

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				final File file = (File) parent.getAdapter().getItem(position);
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(intent);
			}
		});
		updateEmptyState();
	}

	private void updateEmptyState()
	{
		final TextView empty = (TextView) findViewById(android.R.id.empty);

		// An empty adapter shows the no-notes text and hides the list.
		if (adapter.getCount() <= 0)
		{
			empty.setText(R.string.no_notes_recorded);
			empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		final MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.voice_notes_context_options, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId())
		{
		case R.id.delete:
			// The position is the row that was long-pressed to open the menu.
			final int position = adapterContextMenuInfo.position;
			final File note = adapter.getItem(position);
			// If the file cannot be deleted, it stays in the list and the item returns false,
			// meaning not handled.
			final boolean result = note.delete();

			if (result)
			{
				adapter.remove(note);
			}

			// The notify and the empty-state check run whether or not the delete succeeded.
			adapter.notifyDataSetChanged();
			updateEmptyState();
			return result;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Starts the screen from any Context.
	 */
	public static void start(Context context)
	{
		Intent i = new Intent(context, VoiceNotesActivity.class);
		context.startActivity(i);
	}
}
