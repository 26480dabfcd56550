package com.welrira.ui.activity.menus.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.sms.SmsResultReceiver;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.DialogRegulatoryActivity;
import com.welrira.ui.activity.core.RegistrationCheckActivity;
import com.welrira.ui.activity.core.ServiceDetailsActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.controller.SliderMenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.welrira.start.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services screen against the stand-in server: my services page lists no package, the shop
 * page lists the packages the server offers, and the home menu's trial banner opens it; a purchase by operator billing or premium SMS
 * goes through the package's details screen and ends unpaid with its message, after the regulation dialog while the account has not accepted
 * the terms; a paid voice ends unpaid (a free one: RouteNavigationJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Test
    public void myServicesPageListsNoneGrantedAndTheShopPageTheServersPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"))) {
            running.startService();
            List<String> mine = page(app, 0);
            assertFalse(mine.toString(), mine.contains("Navigation for a month"));
            List<String> shop = page(app, 1);
            assertTrue(shop.toString(), shop.contains("Navigation for a month"));
        }
    }

    /**
     * The texts of the services screen's page once loaded; the screen is then closed, so that its
     * purchase receiver leaves the app's local broadcasts.
     */
    private static List<String> page(Application app, int index) throws Exception {
        ActivityController<SettingsAccountServicesActivity> page = Robolectric.buildActivity(SettingsAccountServicesActivity.class,
                new Intent(app, SettingsAccountServicesActivity.class).putExtra("param.page_index", index)).setup();
        waitFor(() -> page.get().findViewById(R.id.container).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(page.get().findViewById(R.id.container), texts);
        page.pause().stop().destroy();
        return texts;
    }

    @Test
    public void trialBannerOpensTheShopWherePurchasesEndUnpaid() throws Exception {
        StartedApp started = new StartedApp(new File("stubs/server/data"));
        try {
            MainMenuActivity home = started.home();
            // The launcher's start flow has run before the home menu, as on a phone.
            started.service.startupFlow.started = true;
            waitFor(() -> home.findViewById(R.id.trialBanner).getVisibility() == View.VISIBLE);
            StartedApp.tap(home.findViewById(R.id.trialBanner));
            Intent page = started.started(SettingsAccountServicesActivity.class);
            assertEquals(1, page.getIntExtra("param.page_index", -1));
            SettingsAccountServicesActivity shop = started.open(page);
            waitFor(() -> shop.findViewById(R.id.container).getVisibility() == View.VISIBLE);

            // Operator billing, after the package's details: the server refuses to connect it.
            buy(started, shop, "Navigation for a year");
            details(started, shop, "Charged to your phone bill once a year; cancel any time with your operator", "https://shop.example/terms/nav.year");
            assertEquals("The service nav.year cannot be connected: no operator bills services here", result(shop));
            waitFor(() -> shadowOf(started.app).peekNextStartedActivity() != null);
            started.started(RegistrationCheckActivity.class);

            // Premium SMS: the phone has no service, as the system reports the send.
            buy(started, shop, "Live traffic for a month");
            details(started, shop, "One premium SMS to 7955 a month, charged by your operator", "https://shop.example/terms/traffic.month");
            waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
            Intent sent = shadowOf(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
            assertEquals("7955", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
            LocalBroadcastManager.getInstance(started.app).sendBroadcastSync(new Intent(SmsResultReceiver.createLocalFilter(started.app).getAction(0))
                    .putExtra("message.id", sent.getLongExtra("message.id", -1)).putExtra("message.result", SmsManager.RESULT_ERROR_NO_SERVICE));
            assertEquals("Live traffic for a month is not paid\n" + started.app.getString(R.string.sms_no_service), result(shop));
            // Nothing was bought: the shop stays open.
            assertFalse(shop.isFinishing());
        } finally {
            started.stop();
        }
    }

    /**
     * The message of the purchase result dialog, which is then closed with OK.
     */
    private static String result(SettingsAccountServicesActivity shop) throws Exception {
        String title = shop.getString(R.string.information);
        waitFor(() -> StartedApp.dialog(title) != null && StartedApp.dialog(title).findViewById(R.id.dialog_message) != null);
        AlertDialog dialog = (AlertDialog) StartedApp.dialog(title);
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    /**
     * Taps the package on the shop page and accepts the regulation dialog that comes first.
     */
    private static void buy(StartedApp started, SettingsAccountServicesActivity shop, String title) throws Exception {
        tap(shop, title);
        accept(started, shop);
    }

    /**
     * The details screen that the shop opened for the package shows its details;
     * its terms link opens the terms, Buy asks for the tick first, and ticked hands the package back
     * to the shop.
     */
    private static void details(StartedApp started, SettingsAccountServicesActivity shop, String text, String terms) {
        Intent opened = started.started(ServiceDetailsActivity.class);
        ServiceDetailsActivity details = started.open(opened);
        View screen = details.getWindow().getDecorView();
        assertTrue(StartedApp.texts(screen), StartedApp.texts(screen).contains(text));
        StartedApp.tap(details.findViewById(R.id.service_eula));
        assertEquals(terms, shadowOf(details).getNextStartedActivity().getDataString());
        StartedApp.tap(details.findViewById(R.id.positive_btn));
        assertEquals(details.getString(R.string.ack_not_checked_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        StartedApp.tap(details.findViewById(R.id.ack_checkbox));
        StartedApp.tap(details.findViewById(R.id.positive_btn));
        assertTrue(details.isFinishing());
        shadowOf(shop).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the page's row that shows the text. */
    private static void tap(SettingsAccountServicesActivity page, String text) {
        ListView list = StartedApp.find(page.findViewById(R.id.container), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartedApp.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Accepts the regulation dialog that the screen started, and hands its result back.
     */
    private static void accept(StartedApp started, SettingsAccountServicesActivity shop) throws Exception {
        Intent regulation = started.started(DialogRegulatoryActivity.class);
        DialogRegulatoryActivity dialog = started.open(regulation);
        String question = started.app.getString(R.string.services_purchase_eula_updated);
        waitFor(() -> StartedApp.dialog(question) != null);
        ((AlertDialog) StartedApp.dialog(question)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dialog::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(shop).receiveResult(regulation, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * A paid voice chosen from the drawer's voices page goes, after the
     * regulation dialog, through the app's purchase by its package's way of payment (operator
     * billing here), which ends unpaid with the app's result dialog; the voice stays the same.
     */
    @Test
    public void aPaidVoiceChosenEndsUnpaidAndTheVoiceStays() throws Exception {
        try (StartedApp started = new StartedApp(new File("stubs/server/data"))) {
            MainMenuActivity home = started.home();
            started.service.startupFlow.started = true;
            StartedApp.drawer(home, SliderMenuAction.MAIN_MENU_MANAGE_VOICES);
            ActivityController<SettingsAccountServicesActivity> page = Robolectric.buildActivity(SettingsAccountServicesActivity.class,
                    started.started(SettingsAccountServicesActivity.class)).setup();
            SettingsAccountServicesActivity voices = page.get();
            waitFor(15000, () -> voices.findViewById(R.id.container).getVisibility() == View.VISIBLE);
            String selected = started.service.session.settings.voiceData.storage.getSelectedVoiceId();
            tap(voices, "Rex");
            ((AlertDialog) StartedApp.dialog("Rex")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            accept(started, voices);

            assertEquals("The service voice.rex cannot be connected: no operator bills services here", result(voices));
            assertEquals(selected, started.service.session.settings.voiceData.storage.getSelectedVoiceId());
            page.pause().stop().destroy();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
