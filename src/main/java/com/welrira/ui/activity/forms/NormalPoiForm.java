/*
 * Contact-detail section of the POI form: phone, website and email, shown whenever the chosen
 * category is not a parking one. findViews must bind the three fields before any other method here
 * runs, since every other method reads them directly. saveState and restoreState round-trip the
 * three texts through the bundle the outer form shares. applyPointsInfo pre-fills only empty
 * fields from point details. buildRequest copies the texts into the shared PoiFields and turns it
 * into the contact-style request.
 */
package com.welrira.ui.activity.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.controller.PointsDetailsManager;
import com.welrira.utils.FormatUtils;

public final class NormalPoiForm extends PoiSectionForm
{
    private EditText phoneEdit;
    private EditText websiteEdit;
    private EditText emailEdit;

	public NormalPoiForm(Activity activity)
	{
		super(activity);
	}

	/**
	 * Nothing to wire: PoiEditForm calls this on both sections, but this section uses no service.
	 */
	@Override
	public void attachService(ContextService contextService)
	{
	}

	@Override
	protected void findViews()
	{
        phoneEdit = ((EditText)activity.findViewById(R.id.poi_phone_number));
        websiteEdit = ((EditText)activity.findViewById(R.id.poi_website));
        emailEdit = ((EditText)activity.findViewById(R.id.poi_email));
	}

	@Override
	public Bundle saveState(Bundle inState)
	{
        // These keys go into the same bundle PoiEditForm and the parking section write to, so they
        // must not collide with theirs or one value would overwrite another.
        inState.putString("poi.phone.number", phoneEdit.getText().toString());
        inState.putString("poi.website", websiteEdit.getText().toString());
        inState.putString("poi.email", emailEdit.getText().toString());

		return inState;
	}

	@Override
	public void restoreState(Bundle bundle)
	{
	    // A key absent from the bundle makes getString return null for that field.
	    phoneEdit.setText(bundle.getString("poi.phone.number"));
	    websiteEdit.setText(bundle.getString("poi.website"));
	    emailEdit.setText(bundle.getString("poi.email"));
	}

	@Override
	protected int getSectionId()
	{
		return R.id.normal_poi_form;
	}

	@Override
	public void applyPointsInfo(PointsDetailsManager.PointsInfo pointsInfo)
	{
        // Each field is filled only when the details carry a non-blank value and the field is
        // still blank, so text already typed or restored is never overwritten.
        if (FormatUtils.isNotBlank(pointsInfo.phone)
        	&& FormatUtils.isBlank(phoneEdit.getText()))
        {
            phoneEdit.setText(pointsInfo.phone);
        }
        if (FormatUtils.isNotBlank(pointsInfo.email)
        	&& FormatUtils.isBlank(emailEdit.getText()))
        {
            emailEdit.setText(pointsInfo.email);
        }
        if (FormatUtils.isNotBlank(pointsInfo.website)
        	&& FormatUtils.isBlank(websiteEdit.getText()))
        {
            websiteEdit.setText(pointsInfo.website);
        }
	}

	@Override
	public void hideSection()
	{
		super.hideSection();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.normal_poi_info_layout;
	}

	@Override
	public void showSection()
	{
		super.showSection();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public Object buildRequest(Object request)
	{
		// The argument must be the PoiFields built by PoiEditForm.buildPoi, which already holds
		// the common name, category, address and coordinates.
		PoiEditForm.PoiFields poiFields = (PoiEditForm.PoiFields)request;

        // Clearing extended makes toRequest build a plain ServiceQuery carrying these contact fields.
        poiFields.extended = false;
        poiFields.phone = phoneEdit.getText().toString();
        poiFields.email = emailEdit.getText().toString();
        poiFields.website = websiteEdit.getText().toString();

		return poiFields.toRequest();
	}
}
