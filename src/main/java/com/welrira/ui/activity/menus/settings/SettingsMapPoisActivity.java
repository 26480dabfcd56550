/*
 * Screen for choosing which point-of-interest categories are shown, as an expandable list backed
 * by the session's category filter. The adapter and filter are set only after an initialized
 * service bind, so they are null before that. Expanded group positions are saved in the state
 * bundle and re-expanded after binding. A long press opens a category select dialog, whose choice
 * returns through onOptionSelected. Pausing refreshes the filter.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CategoryFilterManager;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.CategorySelectDialog;
import com.welrira.ui.utils.CategoryExpandableAdapter;

import java.util.ArrayList;

public class SettingsMapPoisActivity extends CoreActivity implements CategorySelectDialog.OptionListener
{
	private CategoryFilterManager poiSettings;

	private CategoryExpandableAdapter adapter;
	private ExpandableListView listView;
	private ArrayList<Integer> expandedPositions;
	/**
	 * Bundle key shared by onCreate and onSaveInstanceState for the expanded group indexes.
	 */
	private final String expandedPositionsKey = "expanded.list.positions";

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.information_layout);
		listView = (ExpandableListView) findViewById(R.id.categories);

		// Restored positions come from onSaveInstanceState; a fresh start has no groups expanded.
		if (savedInstanceState != null)
		{
			expandedPositions = savedInstanceState.getIntegerArrayList(expandedPositionsKey);
		}
		else
		{
			expandedPositions = new ArrayList<Integer>();
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onServiceBound(final boolean initialized, final ContextService service)
	{
		super.onServiceBound(initialized, service);

		// Only an initialized bind builds the adapter; other binds leave the list as it is.
		if (initialized)
		{
			poiSettings = service.session.settings.categoryFilter;

			refreshAdapter();

			for (final int position : expandedPositions)
			{
				// Saved positions past the current group count are skipped. For example, a saved 5
				// is ignored when there are 4 groups.
				if (position < adapter.getGroupCount()) listView.expandGroup(position);
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Context menu registration lasts only while resumed, paired with onResume.
		unregisterForContextMenu(listView);

		// poiSettings stays null until the first initialized bind, so an earlier pause skips the
		// refresh.
		if (poiSettings != null)
			poiSettings.refresh();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		registerForContextMenu(listView);

		super.onResume();
	}

	private void refreshAdapter()
	{
		// Builds a new adapter from the filter's store and current filter. It runs on bind and
		// after a reset to defaults.
		adapter = new CategoryExpandableAdapter(this, poiSettings.getStore(),
				poiSettings.getFilter(), getContextService().drawableFactory);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
			final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		// The cast relies on the menu coming from the registered expandable list.
		final ExpandableListView.ExpandableListContextMenuInfo contextMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

		final FragmentManager fm = getSupportFragmentManager();
		// The dialog receives the row's group_name text, the packed position type (group or
		// child), and the packed position itself.
		CategorySelectDialog.newInstance(((TextView) contextMenuInfo.targetView.findViewById(R.id.group_name)).getText().toString(),
				ExpandableListView.getPackedPositionType(contextMenuInfo.packedPosition), contextMenuInfo.packedPosition)
				.show(fm, "dialog");
	}

	@Override
	public final void onOptionSelected(int itemPosition, long packedPosition, int groupPosition)
	{
		// Only option 0 acts. It checks the pressed group when groupPosition is 0 and unchecks it
		// otherwise; the group index is unpacked from packedPosition.
		if (itemPosition == 0)
		{
			adapter.setGroupChecked(ExpandableListView.getPackedPositionGroup(packedPosition), 0 == groupPosition);
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		// Rebuilt from the list view once the adapter exists, so it holds groups expanded or
		// collapsed since creation. Before that, the restored field is kept.
		final ArrayList<Integer> expandedPositions = adapter == null ? this.expandedPositions : new ArrayList<Integer>();
		// Example: with 3 groups where 0 and 2 are expanded, the saved list is [0, 2].
		for (int counter = 0; adapter != null && counter < adapter.getGroupCount(); counter++)
		{
			if (listView.isGroupExpanded(counter))
			{
				expandedPositions.add(counter);
			}
		}

		outState.putIntegerArrayList(expandedPositionsKey, expandedPositions);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.poi_cats_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
		case R.id.menu_item_deselect_all:
			for (int counter = 0, max = adapter.getGroupCount(); counter < max; counter++)
			{
				adapter.setGroupChecked(counter, false);
			}
			return true;
		case R.id.menu_item_default:
			// Reset restores the filter's defaults, and the adapter is rebuilt so the list shows
			// them.
			poiSettings.reset();
			refreshAdapter();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The hardware Menu key opens the toolbar overflow on key up; onKeyDown consumes the
		// matching down event.
		if (KeyEvent.KEYCODE_MENU == keyCode)
		{
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.showOverflowMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_MENU == keyCode)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
