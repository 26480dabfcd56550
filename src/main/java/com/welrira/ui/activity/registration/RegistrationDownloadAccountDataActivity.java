/*
 * Loads account data during registration, then either finishes with RESULT_OK or offers an upgrade
 * package. When the context service is ready, the activity attaches to the RequestManager. On
 * first init it also starts registration and sends an AccountDataRequest, whose handler comes from
 * getRequestHandler. An AccountDataLoader runnable is posted on the handler;
 * handleAvailablePackage and onPause remove it. onDataDownloaded checks for the auth token extra
 * written by launchForAuthToken to decide whether to handle the packages at once.
 * availablePackages survives recreation through the saved state bundle, and the back key is
 * ignored.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welrira.config.AppConfig;
import com.welrira.legacy.R;
import com.welrira.model.data.DataChunk;
import com.welrira.network.protocol.model.AvailablePackages;
import com.welrira.network.protocol.model.OfferPackage;
import com.welrira.network.protocol.model.PackageGroup;
import com.welrira.network.protocol.model.UpgradeOption;
import com.welrira.requests.AccountDataRequest;
import com.welrira.requests.PackageListRequest;
import com.welrira.requests.Request;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.PurchaseActivity;
import com.welrira.ui.utils.requests.RequestHandler;
import com.welrira.ui.utils.requests.RequestHandlerProvider;
import com.welrira.ui.utils.requests.RequestManager;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.DialogBuilder;

public class RegistrationDownloadAccountDataActivity extends PurchaseActivity implements RequestHandlerProvider
{
    int defaultResult = AppConfig.testMode ? RESULT_OK : RESULT_CANCELED;

    AvailablePackages availablePackages;

    boolean hasAuthToken;

    static final int[] commercialImages = { R.drawable.commercial_1, R.drawable.commercial_2, R.drawable.commercial_3, R.drawable.commercial_4 };
    static final int[] commercialTexts =  { R.string.commercial_1, R.string.commercial_2, R.string.commercial_3, R.string.commercial_4 };

    Handler handler;
    private Runnable updateTask;

    /**
     * With a non-empty token extra, the packages are handled right away. Otherwise the method only
     * sets hasAuthToken to true and shows nothing.
     */
    static void onDataDownloaded(RegistrationDownloadAccountDataActivity activity)
    {
        if (!FormatUtils.isEmpty(activity.getIntent().getStringExtra("extra.auth_token_set")))
        {
            activity.handleAvailablePackage();
        }
        else
        {
            activity.hasAuthToken = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The key must match the one written in onSaveInstanceState exactly, including its
        // spelling.
        if (savedInstanceState != null)
            availablePackages = AvailablePackages.fromDataChunk((DataChunk) savedInstanceState.getParcelable("avalablePackages"));
        setContentView(R.layout.registration_configuration);
        // The handler is created here, so it exists before onContextServiceReady posts the loader
        // to it.
        handler = new Handler();
    }

    @Override
    protected final void onContextServiceReady(boolean dynamicInit, ContextService contextService)
    {
        super.onContextServiceReady(dynamicInit, contextService);

        RequestManager uiManager = contextService.requestManager;
        uiManager.attach(this, false);

        // Registration and the account request start only on first init, so a later ready call
        // after recreation does not send them again. The loader below is posted every time.
        if (dynamicInit)
        {
            contextService.startRegistration();
            uiManager.execute(new AccountDataRequest(), this);
        }

        updateTask = new AccountDataLoader(this);
        handler.post(updateTask);
    }

    final void handleAvailablePackage()
    {
        // Drops any pending run of the loader, so it does not run again after the result has been
        // handled.
        handler.removeCallbacks(updateTask);
        findViewById(R.id.configurationProgressBar).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressInformationTextView).setVisibility(View.INVISIBLE);

        // With no packages, or no upgrade option, there is nothing to offer, and the activity
        // finishes with RESULT_OK.
        if (availablePackages == null || availablePackages.upgradeOption == null)
        {
            finishWithSuccess();
        }
        else
        {
            final UpgradeOption currentUpgradeOption = availablePackages.upgradeOption;
            // The option's groupIndex and packageIndex select the package. An index outside the
            // arrays throws ArrayIndexOutOfBoundsException, and an element of another type throws
            // ClassCastException.
            final OfferPackage currentUpgradeItem = (OfferPackage) ((PackageGroup) availablePackages.groups[currentUpgradeOption.groupIndex]).packages[currentUpgradeOption.packageIndex];
            final String confirmMessage = currentUpgradeOption.message;

            // A null or empty message activates the package directly. Otherwise a yes/no dialog
            // asks first, and setCancelable(false) stops the back key from closing it without a
            // choice.
            if (!FormatUtils.isNotEmpty(confirmMessage))
            {
                    activatePackage(currentUpgradeItem);
            }
            else
            {
                new DialogBuilder(this).setMessage(confirmMessage)
                           .setPositiveButton(R.string.yes, new ConfirmPackageListener(this, currentUpgradeItem))
                           .setNegativeButton(R.string.no, new CancelPackageListener(this))
                           .setCancelable(false)
                           .show();
            }
        }
    }

    final void finishWithSuccess()
    {
        // The result is set before finish, so the caller of startActivityForResult receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() { }

    @Override
    protected void onPause()
    {
        final RequestManager uiManager = getRequestManager();
        // The request manager may be null here, so detach is skipped in that case. Detaching stops
        // request results from reaching the paused activity.
        if (uiManager != null) uiManager.detach(this);
        handler.removeCallbacks(updateTask);
        super.onPause();
    }

    public static void launchForAuthToken(Activity activity, int resultRequest, String token)
    {
        Intent requestResult = new Intent(activity, RegistrationDownloadAccountDataActivity.class);
        // The token extra is written only when the token is non-empty, so onDataDownloaded can
        // rely on the extra alone.
        if (!FormatUtils.isEmpty(token)) requestResult.putExtra("extra.auth_token_set", token);
        activity.startActivityForResult(requestResult, resultRequest);
    }

    @Override
    protected final void onPackageActivated(OfferPackage archive)
    {
        finishWithSuccess();
    }

    @Override
    public final <V, T extends Request<V>> RequestHandler getRequestHandler(T event)
    {
        // The parent's handler wins. Only requests it leaves unhandled reach the two local
        // handlers, and any other request type gets null.
        RequestHandler result = super.getRequestHandler(event);
        if (result == null)
        {
            if (event instanceof AccountDataRequest) result = new AccountDataRequestHandler(this);
            else if (event instanceof PackageListRequest) result = new PackageListRequestHandler(this);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("avalablePackages", DataChunkParcelable.wrap(availablePackages));
    }

    @Override
    protected final void onPackageResult(OfferPackage u, Integer resultCode)
    {
        super.onPackageResult(u, resultCode);
        // Whatever resultCode the package result carries, the activity still finishes with
        // RESULT_OK.
        finishWithSuccess();
    }

    @Override
    protected final void onPurchaseDone()
    {
        super.onPurchaseDone();
        finishWithSuccess();
    }
}
