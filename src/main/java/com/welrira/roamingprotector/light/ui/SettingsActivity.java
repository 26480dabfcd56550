/*
 * Shows the roaming protector preference screen, built from the roaming_protector_settings XML
 * resource when the activity is created.
 */
package com.welrira.roamingprotector.light.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.welrira.legacy.R;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.addPreferencesFromResource(R.xml.roaming_protector_settings);
	}

}
