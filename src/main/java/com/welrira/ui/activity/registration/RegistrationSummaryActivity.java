package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.settings.SettingsAccountServicesActivity;

/**
 * The older wizard's last step after a new account: tells that the registration is done. Started
 * for a purchase, its Next goes on to the shop's purchase page.
 */
public class RegistrationSummaryActivity extends CoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_summary);
	}

	public void onNextClicked(View view) {
		if (getIntent().getBooleanExtra("extra.buy", false)) {
			startActivity(SettingsAccountServicesActivity.createPurchaseIntent(this));
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, RegistrationSummaryActivity.class));
	}

	public static void startForBuy(Activity activity) {
		activity.startActivity(new Intent(activity, RegistrationSummaryActivity.class).putExtra("extra.buy", true));
	}
}
