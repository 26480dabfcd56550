/*
 * Puts together each debug dialog in code from plain views and shows it through
 * NaviAlertDialogBuilder. The dialogs are a path prompt for zipping data, a scrolling view of
 * every icon store, a server address picker with preset buttons, a sorted file list, and the list
 * of stored routes. The listener classes behind the rows get the activity and call back into the
 * static helpers here. The handler field is shared state: it lets postMessage hand text back to
 * the thread that built the activity. The parking pair opens a dialog fragment, and
 * onParkingLocationSaved passes what it reports to the parking manager.
 */
package com.welrira.ui.activity.menus.settings;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.RouteService;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.core.ListScreenActivity;
import com.welrira.ui.activity.dialogs.SaveParkingLocationDialog;
import com.welrira.ui.graphics.icons.IconRenderer;
import com.welrira.ui.graphics.icons.IconSet;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.navigator.SaveParkingLocationType;
import com.welrira.ui.navigator.parking.SaveParkingLocationListener;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.utils.StringSplitter;
import com.welrira.view.NaviAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Debug menu. createListItems builds the rows, and onListItemClick dispatches each click by list
 * position to the matching ListItem. The static helpers take the activity explicitly so
 * separate listener classes can call them.
 */
@SuppressLint("NewApi")
public class SettingsDebugActivity extends ListScreenActivity implements SaveParkingLocationListener
{
    /**
     * Filled by createListItems. Row positions index straight into this list, so the add order must
     * match the displayed order. It stays null until createListItems has run.
     */
    private List<ListItem> menuItems;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    final Handler handler = new Handler();

    /**
     * Queues a MessageRunnable on the handler, so the message is handled on the activity's thread
     * after this call returns, not during it.
     */
    static void postMessage(SettingsDebugActivity activity, String message)
    {
        activity.handler.post(new MessageRunnable(activity, message));
    }

    /**
     * Posts the notify prompt under the id of the offline reminder that it stands for.
     */
    static void showDelayedNotification(SettingsDebugActivity activity, Notification notification)
    {
        NaviNotificationCompat.showNotification(activity, notification, 8);
    }

    /**
     * Builds a one-field prompt with a default path and big padding. The ZipDataTask is created at
     * once but only given to the confirm listener, together with the EditText itself rather than a
     * copy of its text.
     */
    static void showZipDialog(SettingsDebugActivity activity)
    {
        EditText pathInput = new EditText(activity);
        // The dimension is cut to whole pixels by the int cast and used on all four sides.
        int padding = (int) activity.getResources().getDimension(R.dimen.navi_padding_big);
        pathInput.setPadding(padding, padding, padding, padding);
        pathInput.setText("/export/paczka.zip");
        ZipDataTask zipTask = new ZipDataTask(activity);
        new NaviAlertDialogBuilder(activity).setTitle("\u015acie\u017cka zapisu:").setView(pathInput)
                .setPositiveButton("Spakuj i zapisz", new ZipSaveClickListener(activity, pathInput, zipTask)).setView(pathInput).create().show();
    }

    /**
     * Lists every icon store in enum order. Each store gets a label with the constant's name,
     * followed by its frames from 0 to frameCount minus 1, all in one vertical layout inside a
     * ScrollView.
     */
    static void showIcons(SettingsDebugActivity activity)
    {
        DrawableFactory iconCatalog = activity.getContextService().drawableFactory;
        IconStoreKind[] groups = IconStoreKind.values();
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(layout);
        for (IconStoreKind group : groups)
        {
            IconSet sheet = iconCatalog.getIconStore(group);
            int count = sheet.frameCount();
            TextView label = new TextView(activity);
            label.setText(group.name());
            layout.addView(label);
            for (int i = 0; i < count; i++)
            {
                Bitmap bitmap = IconRenderer.renderIcon(sheet, i);
                // Frames for which renderIcon returns null are skipped with no placeholder, so a
                // store can show fewer images than its frameCount.
                if (bitmap != null)
                {
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageDrawable(drawable);
                    layout.addView(imageView);
                }
            }
        }
        // The dialog gets only the scroll view: no title and no buttons.
        new NaviAlertDialogBuilder(activity).setView(scrollView).show();
    }

    /**
     * Stacks an editable address field above a scrolling column of preset buttons. Pressing a
     * preset fills the field, and OK hands the same field to ServerAddressConfirmListener.
     */
    static void showServerAddressDialog(SettingsDebugActivity activity)
    {
        String[] currentAddresses = activity.getContextService().coreClock.getServerAddresses();
        // Only the first current address goes into the field. An empty array gives a fixed
        // placeholder text instead, which avoids indexing element 0 of an empty array.
        String currentAddress = currentAddresses.length > 0 ? currentAddresses[0] : "brak";
        EditText addressInput = new EditText(activity);
        addressInput.setText(currentAddress);
        LinearLayout buttonsLayout = new LinearLayout(activity);
        buttonsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(buttonsLayout);
        LinearLayout dialogLayout = new LinearLayout(activity);
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.addView(addressInput);
        dialogLayout.addView(scrollView);
        // Each preset string becomes one button's text unchanged, including the entry that joins
        // two socket addresses with a comma.
        String[] serverAddresses = { "socket://beta.server.example:8191", "socket://main.server.example:8191",
                "socket://alt.server.example:8191", "socket://backend-1.server.example:8191",
                "socket://beta.server.example:18800,socket://beta2.server.example:18800", "socket://dev.server.example:12916",
                "http://dev.server.example:10916/Backend/protocol/v1", "socket://cloud.server.example:8191" };
        // one listener shared by all preset buttons; it copies the chosen address into the input
        ServerButtonListener buttonListener = new ServerButtonListener(activity, addressInput);
        for (int i = 0; i < serverAddresses.length; i++)
        {
            // The inflated root of styled_button is cast to Button, so that layout must have a
            // Button at its root or the cast throws ClassCastException.
            Button button = (Button) View.inflate(activity, R.layout.styled_button, null);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(serverAddresses[i]);
            button.setOnClickListener(buttonListener);
            buttonsLayout.addView(button);
        }
        new NaviAlertDialogBuilder(activity).setTitle("Server address").setMessage("Specify the server address:")
                .setView(dialogLayout).setPositiveButton(R.string.ok, new ServerAddressConfirmListener(activity, addressInput)).create().show();
    }

    static void showAppFiles(SettingsDebugActivity activity)
    {
        // The files directory and the cache directory go into one array, so both show in the same
        // sorted list.
        activity.showFileList(new File[] { activity.getContextService().getFilesDir(), activity.getContextService().getCacheDir() });
    }

    static void showStoredRoutes(SettingsDebugActivity activity)
    {
        // The RouteService is used twice: it supplies the entries, and it is also handed to the
        // adapter.
        RouteService storedRoutes = activity.getContextService().session.settings.storedRoutes;
        List<RouteRepresentation> entries = storedRoutes.getRoutes();
        // Copies the list into an array of the same size, index by index, because the adapter is
        // built from an array; the order is kept.
        RouteRepresentation[] routes = new RouteRepresentation[entries.size()];
        for (int i = 0; i < entries.size(); i++)
        {
            routes[i] = entries.get(i);
        }
        StoredRouteAdapter routeAdapter = new StoredRouteAdapter(activity, activity.getContextService(), R.layout.stored_route_view, R.id.route_item_title, routes, storedRoutes);
        // The click listener gets the same adapter instance, so a clicked position is resolved
        // against the adapter's entries.
        new NaviAlertDialogBuilder(activity).setAdapter(routeAdapter, new StoredRouteClickListener(activity, routeAdapter)).show();
    }

    @Override
    public final int getCaption()
    {
            return R.string.debug;
    }

    @Override
    protected final void onActivityResultPostService(int requestCode, int resultCode, Intent data)
    {
            super.onActivityResultPostService(requestCode, resultCode, data);
    }

    @Override
    public final List<ListItem> createListItems(ContextService service)
    {
        // Reads the hint keywords and splits the help example string at each newline before
        // building the rows, so the HintsSearch row gets both arrays when it is created.
        String[] hintWords = service.session.sessionSync.hints.getKeywords().words;
        String[] examples = StringSplitter.split(getString(R.string.free_search_help_example), '\n');
        // A new list replaces the old one on each call, so positions in onListItemClick refer to
        // the rows from the latest build.
        menuItems = new ArrayList<ListItem>();
        menuItems.add(new ListItem("Reset first run", "", new ResetFirstRunListener(this)));
        menuItems.add(new ListItem("ZIP data and save to SD", "", new ZipSaveListener(this)));
        menuItems.add(new ListItem("download data", "", new DownloadDataListener(this)));
        menuItems.add(new ListItem(R.string.my_profile, new MyProfileListener(this)));
        menuItems.add(new ListItem("MarketMail", "", new MarketMailListener(this)));
        menuItems.add(new ListItem("Show Notify Prompt", "", new NotifyPromptListener(this)));
        menuItems.add(new ListItem("HintsSearch", "", new HintsSearchListener(this, hintWords, examples)));
        menuItems.add(new ListItem("Regulatory", "", new RegulatoryListener(this)));
        menuItems.add(new ListItem("show icons", "", new ShowIconsListener(this)));
        // This row and the next share a title and differ only in subtitle and listener, so only
        // their positions tell them apart.
        menuItems.add(new ListItem("Destination dialog", "no parking", new NoParkingDialogListener(this)));
        menuItems.add(new ListItem("Destination dialog", "parking", new ParkingDialogListener(this)));
        // From here on the subtitle is null instead of the empty string used by the rows above.
        menuItems.add(new ListItem("Remove registration info", null, new RemoveRegistrationListener(this)));
        menuItems.add(new ListItem("Server address", null, new ServerAddressListener(this)));
        menuItems.add(new ListItem("Set default server address", null, new DefaultServerAddressListener(this)));
        menuItems.add(new ListItem("listFiles", null, new ListFilesListener(this)));
        menuItems.add(new ListItem("storedTrips", null, new StoredTripsListener(this)));
        menuItems.add(new ListItem("Throw Exception (3s delay)", null, new ThrowExceptionListener(this)));
        menuItems.add(new ListItem("Clear shown tutorials in NEPreferences", null, new ClearTutorialsListener(this)));

        return menuItems;
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int position, long id)
    {
        // The parent handler runs first, even for disabled rows.
        super.onListItemClick(l, v, position, id);
        // The position is used without a bounds check, so the number of shown rows must equal
        // menuItems.size() or get throws IndexOutOfBoundsException.
        ListItem item = menuItems.get(position);
        if (item.enabled)
        {
            item.performClick(v);
        }
    }

    /**
     * The parking place of the destination dialog is asked for as the map asks for it.
     */
    @Override
    public final void showSaveParkingLocationDialog(SaveParkingLocationType previousUIState)
    {
        // The activity implements SaveParkingLocationListener, and onParkingLocationSaved below is
        // its callback that stores a result.
        SaveParkingLocationDialog.newInstance(previousUIState).show(getSupportFragmentManager(), "save_parking_location_dialog");
    }

    @Override
    public final void onParkingLocationSaved(String name, String description, SaveParkingLocationType previousUIState)
    {
        // Name, description and the previous UI state go straight to the context service's parking
        // manager, with no check here.
        getContextService().parkingManager.setParkingLocation(name, description, previousUIState);
    }

    /**
     * Sorts the adapter's entries with FileNameComparator before the dialog is built. The click
     * listener gets that adapter, so clicked positions match the sorted order, not the order of
     * the array passed in.
     */
    void showFileList(File[] files)
    {
        ArrayAdapter<File> dataAdapter = new FileListAdapter(this, getContextService(), R.layout.listview_item, R.id.listivew_item_title, files);
        dataAdapter.sort(new FileNameComparator(this));
        NaviAlertDialogBuilder dlg = new NaviAlertDialogBuilder(this);
        dlg.setAdapter(dataAdapter, new FileClickListener(this, dataAdapter));

        dlg.show();
    }


}
