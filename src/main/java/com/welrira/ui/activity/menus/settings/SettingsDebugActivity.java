package com.welrira.ui.activity.menus.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.ui.activity.core.ListScreenActivity;
import com.welrira.ui.activity.debug.ShowLocationsActivity;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug menu. createListItems builds the rows, and onListItemClick dispatches each click by list
 * position to the matching ListItem. The static helpers take the activity explicitly so
 * separate listener classes can call them.
 */
@SuppressLint("NewApi")
public class SettingsDebugActivity extends ListScreenActivity
{
    /**
     * Filled by createListItems. Row positions index straight into this list, so the add order must
     * match the displayed order. It stays null until createListItems has run.
     */
    private List<ListItem> menuItems;

    /**
     * A Handler created without a looper binds to the constructing thread's looper, here the main
     * thread, so posted runnables run on the UI thread.
     */
    final Handler handler = new Handler();

    /**
     * Lets work running off the UI thread report a message back on the UI thread.
     */
    static void postMessage(SettingsDebugActivity activity, String message)
    {
        activity.handler.post(new MessageRunnable(activity, message));
    }

    /**
     * The path is only prefilled. The zip task is created here but runs only when the positive
     * button's listener is clicked.
     */
    static void showZipDialog(SettingsDebugActivity activity)
    {
        EditText pathInput = new EditText(activity);
        int padding = (int) activity.getResources().getDimension(R.dimen.navi_padding_big);
        pathInput.setPadding(padding, padding, padding, padding);
        pathInput.setText("/export/paczka.zip");
        ZipDataTask zipTask = new ZipDataTask(activity);
        new NaviAlertDialogBuilder(activity).setTitle("\u015acie\u017cka zapisu:").setView(pathInput)
                .setPositiveButton("Spakuj i zapisz", new ZipSaveClickListener(activity, pathInput, zipTask)).setView(pathInput).create().show();
    }

    static void showServerAddressDialog(SettingsDebugActivity activity)
    {
        String[] currentAddresses = activity.getContextService().coreClock.getServerAddresses();
        // With no configured address, the placeholder text itself is put into the input.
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
        // Preset choices. One entry holds two addresses separated by a comma, and it is placed on
        // its button as one string.
        String[] serverAddresses = { "socket://beta.server.example:8191", "socket://main.server.example:8191",
                "socket://alt.server.example:8191", "socket://backend-1.server.example:8191",
                "socket://beta.server.example:18800,socket://beta2.server.example:18800", "socket://dev.server.example:12916",
                "http://dev.server.example:10916/Backend/protocol/v1", "socket://cloud.server.example:8191" };
        // one listener shared by all preset buttons; it copies the chosen address into the input
        ServerButtonListener buttonListener = new ServerButtonListener(activity, addressInput);
        for (int i = 0; i < serverAddresses.length; i++)
        {
            // Inflating with a null parent drops the layout params of the XML root, so they are
            // set explicitly on the next line.
            Button button = (Button) View.inflate(activity, R.layout.styled_button, null);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(serverAddresses[i]);
            button.setOnClickListener(buttonListener);
            buttonsLayout.addView(button);
        }
        new NaviAlertDialogBuilder(activity).setTitle("Server address").setMessage("Specify the server address:")
                .setView(dialogLayout).setPositiveButton(R.string.ok, new ServerAddressConfirmListener(activity, addressInput)).create().show();
    }

    static void showStoredRoutes(SettingsDebugActivity activity)
    {
        List<RouteRepresentation> routes = activity.getContextService().session.settings.storedRoutes.getRoutes();
        new NaviAlertDialogBuilder(activity).setAdapter(new ArrayAdapter<RouteRepresentation>(activity, R.layout.stored_route_view, R.id.route_item_title, routes), null).show();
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
        menuItems = new ArrayList<ListItem>();
        menuItems.add(new ListItem("ZIP data and save to SD", "", new ZipSaveListener(this)));
        menuItems.add(new ListItem("Server address", null, new ServerAddressListener(this)));
        menuItems.add(new ListItem("Set default server address", null, new DefaultServerAddressListener(this)));
        menuItems.add(new ListItem("storedTrips", null, new StoredTripsListener(this)));
        menuItems.add(new ListItem("Show locations", null, v -> startActivity(new Intent(this, ShowLocationsActivity.class))));

        return menuItems;
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int position, long id)
    {
        // The superclass handles the click first. Rows whose item is not clickable are then
        // ignored.
        super.onListItemClick(l, v, position, id);
        ListItem item = menuItems.get(position);
        if (item.enabled)
        {
            item.performClick(v);
        }
    }
}
