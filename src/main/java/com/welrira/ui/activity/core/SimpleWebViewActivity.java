/*
 * Shows a web page whose URL comes from the launching intent. A timeout-aware web client reports
 * page events back to this activity, which hides the loading indicator when the page is loaded.
 * Subclasses can change the layout through getLayoutId and the loading step through loadPage.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrira.legacy.R;

public class SimpleWebViewActivity extends CoreActivity implements TimeoutWebViewClient.PageListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        loadPage(savedInstanceState);

    }

    protected void loadPage(Bundle savedInstanceState) {
        WebView view = (WebView) findViewById(R.id.website);
        // The client gets this activity as its page listener before loading starts, so
        // onPageLoaded is received for this load.
        view.setWebViewClient(createWebViewClient());
        view.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public void onOkClicked(View button) {
        finish();
    }

    public static void startForResult(Activity context, String url) {
        context.startActivityForResult(new Intent(context, SimpleWebViewActivity.class).putExtra(EXTRA_URL, url), REQUEST_CODE);
    }

    public static void start(Activity context, String url) {
        context.startActivity(new Intent(context, SimpleWebViewActivity.class).putExtra(EXTRA_URL, url));
    }

    /**
     * setFlags replaces any flags already on the intent with NEW_TASK and SINGLE_TOP.
     */
    public static void startFromContext(Context context, String url) {
        context.startActivity(new Intent(context, SimpleWebViewActivity.class)
            .putExtra(EXTRA_URL, url)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    private static final String EXTRA_URL = "extra.url";
    /**
     * Used by startForResult only; start and startFromContext expect no result.
     */
    private static final int REQUEST_CODE = 4353;

    protected final WebViewClient createWebViewClient() {
        return new TimeoutWebViewClient(this);
    }

    @Override
    public void showLoading() {}

    @Override
    public void onPageLoaded(String url) {
        View wait = findViewById(R.id.wait);
        // Layouts from getLayoutId may lack a wait view, hence the null check.
        if (wait != null) wait.setVisibility(View.GONE);
    }

    protected int getLayoutId() {
        return R.layout.webview_activity;
    }
}
