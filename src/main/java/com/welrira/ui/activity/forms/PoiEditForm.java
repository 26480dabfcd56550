/*
 * Add/edit POI form that gathers name, category, hours, description, address and location, then
 * sends them as a request job. The constructor reads the start location and optional point details
 * from the launching intent. attachService then binds views, builds the sorted category list,
 * pre-fills from the location and details, and may start an address lookup. Picking a category
 * swaps between the normal and parking sections. createJob validates input and calls buildPoi,
 * which fills a PoiFields and lets the visible section finish the request. Job callbacks fill the
 * address or pass outcomes to resultListener.
 */
package com.welrira.ui.activity.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.Flavor;
import com.welrira.datamodel.Address;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.AddressLookupJob;
import com.welrira.jobs.ConditionalRequestJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.model.CategoryTree;
import com.welrira.model.TreeNode;
import com.welrira.net.protocol.messages.AddressResponse;
import com.welrira.net.protocol.objects.AddressStructure;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ConcreteQuery;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PoiDescriptorList;
import com.welrira.net.protocol.objects.PoiFieldVisibility;
import com.welrira.net.protocol.objects.ServiceQuery;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CategoryFilterManager;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.controller.PointsDetailsManager;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.FilterAdapter;
import com.welrira.view.FilterableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Add/edit POI form.
 */
public final class PoiEditForm extends FormUI<ServiceQuery, PoiEditForm.PoiFields>
{
	/**
	 * Null when the intent carries no "extra.details"; several branches below test for that.
	 */
	private final PointsDetailsManager.PointsInfo pointsDetails;

    private EditText cityEdit;
    private EditText streetEdit;
    private EditText buildingNumberEdit;
    private EditText hoursEdit;
    private EditText descriptionEdit;
    EditText nameEdit;
    private TextView locationLabel;
    Spinner categorySpinner;
    private JobRunner locationManager;
    View locationMapButton;
    private View cityProgress;
    private View streetProgress;
    private View buildingNumberProgress;
    /**
     * Holds a spinner position, not a category id; Integer.MAX_VALUE means nothing chosen yet,
     * which lets loadLocation auto-select the place's category.
     */
    int selectedCategory = Integer.MAX_VALUE;
    PoiSectionForm normalForm;
    PoiSectionForm parkingForm;

    /**
     * initialLocation stays the location the form was opened with and supplies the place to
     * correct; currentLocation changes when a point is picked on the map or state is restored.
     */
    FavoriteLocation initialLocation;
    FavoriteLocation currentLocation;

    final class CategoryAdapter extends FilterAdapter<CategoryItem>
    {
        private final Object lock = new Object();
        private final Context context;
        private DrawableFactory iconProvider;

        public CategoryAdapter(Context context, CategoryItem[] items, DrawableFactory iconProvider)
        {
            super(context, items, FilterType.BY_WORDS);
            this.iconProvider = iconProvider;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent)
        {
            return super.getDropDownView(position, view, parent);
        }

        /**
         * Reuses the recycled row when given one and inflates the category row layout otherwise;
         * the icon is looked up from the category id through the factory.
         */
        public View getView(int position, View view, ViewGroup parent)
        {
            if (view == null)
            {
                view = View.inflate(context, R.layout.category_list_item, null);
            }

            CategoryItem category = getItemAt(position);

            String label = category.model.name;
            ((TextView)view.findViewById(R.id.listivew_item_title)).setText(label);

            Drawable icon = null;
            if (category != null)
            {
                icon = iconProvider.createDrawable(iconProvider.resolveKey(category.model.id));
            }
            ((ImageView)view.findViewById(R.id.listview_icon)).setImageDrawable(icon);

            return view;
        }

        /**
         * Scans a copy of the items and returns the position in items of the first entry whose
         * node equals the given one, or -1 when none matches.
         */
        final int indexOfCategory(TreeNode node)
        {
            List<CategoryItem> categoryItem = new ArrayList<CategoryItem>(items);
            for (CategoryItem item: categoryItem)
            {
                if (item.model.equals(node))
                {
                	return items.indexOf(item);
                }
            }
            return -1;
        }
    }

    /**
     * Wraps a category node; its name serves both as the word filter text and as the sort key.
     */
    final class CategoryItem implements FilterableItem
    {
        final TreeNode model;

        CategoryItem(TreeNode node)
        {
            model = node;
        }

        @Override
        public String getFilterText()
        {
            return model.name;
        }
    }

    public PoiEditForm(Activity activity)
    {
        super(activity);
        normalForm = new NormalPoiForm(activity);
        parkingForm = new ParkingSpecificForm(activity);
        // Both location fields start out as the same object, taken from the launching intent.
        initialLocation = FavoriteLocation.fromStorage(DataChunkParcelable.fromIntent(activity.getIntent(), "extra.location"));
        currentLocation = initialLocation;
        pointsDetails = activity.getIntent().getParcelableExtra("extra.details");
    }

    public static boolean isEnabledFlavor()
	{
		// True when any one of the listed flavors has isGetne set.
		return Flavor.PLUS.isGetne || Flavor.PLAY.isGetne || Flavor.TMOBILE_NAVI.isGetne || Flavor.ORANGE.isGetne || Flavor.GETNE.isGetne || Flavor.GOOGLE.isGetne;
	}

	/**
	 * Carrier shared by the outer form and the sections: buildPoi fills the common fields, then
	 * the visible section adds its own and calls toRequest.
	 */
	final class PoiFields
    {
        String name;
        Integer category;
        String hours;
        String phone;
        String website;
        String email;
        String description;
        // flag for indicating that the object should be the extended object
        boolean extended;

        // parking-specific
        Integer parkingType;
        Integer parkingSecurity;
        String price;
        Integer placesCount;
        Boolean lpgProhibited;
        Float maxHeight;
        Float maxWidth;
        Float weightLimit;

        PointLocation coordinates;
        String city;
        String street;
        String buildingNumber;

        /**
         * When extended, builds a ConcreteQuery with the parking fields but no phone, website
         * or email; otherwise builds a ServiceQuery with the contact fields and no parking fields.
         */
        public final ServiceQuery toRequest()
        {
            if (extended)
            {
                return new ConcreteQuery(
						name, category, hours, description,
                        city, street, buildingNumber, coordinates,
                        parkingType, parkingSecurity, price, placesCount, lpgProhibited, maxHeight, maxWidth, weightLimit
                        );
            }
            else
            {
                return new ServiceQuery(
						name, category, hours, phone, website, email,
                        description, city, street, buildingNumber, coordinates
                        );
            }
        }
    }

    /**
     * Showing one section and hiding the other sets their visible flags, which buildPoi later
     * reads to pick the section that builds the request.
     */
    static void switchForms(PoiSectionForm formToShow, PoiSectionForm formToHide)
    {
        formToShow.showSection();
        formToHide.hideSection();
    }

    @Override
    public Object buildRequest(Object request)
    {
        return buildPoi();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.report_poi_layout;
    }

    /**
     * Order matters here: the job runner must be set before loadLocation may start a lookup, and
     * findViews must run before any view is touched.
     */
    @Override
    public void attachService(final ContextService contextService)
    {
        normalForm.attachService(contextService);
        parkingForm.attachService(contextService);

        locationManager = contextService.jobRunner;
        // Registers this form again with the job runner; release undoes it.
        locationManager.resumeRequest(this, false);

        findViews();

        // categories
        CategoryFilterManager categoryManager = contextService.session.settings.categoryFilter;
        List<CategoryItem> categories = new ArrayList<CategoryItem>();
        CategoryTree categoryTree = categoryManager.getFilter();
        PoiDescriptorList categoryList = contextService.session.settings.remoteData.store.getPoiDescriptors();

        // Only second-level nodes, the children of each root, are offered. A node is left out
        // only when the descriptor list and its hidden-ID array are both present and its ID is
        // hidden.
        int[] rootCategories = categoryTree.rootIndices();
        for (int rootIdx : rootCategories)
        {
            int[] childIdx = categoryTree.childIndices(0, rootIdx);
            for (int childId : childIdx)
            {
                TreeNode node = categoryTree.getNode(1, childId);
                if (categoryList == null || categoryList.hiddenCategoryIds == null
                		|| notContains(node.id, categoryList.hiddenCategoryIds))
                {
                    categories.add(new CategoryItem(node));
                }
            }
        }

        // sort
        Collections.sort(categories, new Comparator<CategoryItem>()
        {
            public int compare(CategoryItem category1, CategoryItem category2)
            {
                return category1.getFilterText().compareToIgnoreCase(category2.getFilterText());
            }
        });

        CategoryItem[] categoryArray = categories.toArray(new CategoryItem[categories.size()]);

        CategoryAdapter adapter = new CategoryAdapter(activity, categoryArray, contextService.drawableFactory);
        categorySpinner.setAdapter(adapter);

    	// A stored position is applied only if it indexes the new list; the MAX_VALUE sentinel and
    	// stale positions are skipped.
    	if (selectedCategory < adapter.getCount()
    			&& selectedCategory >= 0)
        {
    		CategoryItem item = adapter.getItemAt(selectedCategory);
    		TreeNode current = item.model;

    		categorySpinner.setSelection(selectedCategory);
    		selectCategory(current, contextService);
        }

        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            // Remembers the position so saveState can persist it, then swaps sections for the
            // chosen category.
            public void onItemSelected(AdapterView<?> view, View v, int position, long id)
            {
            	CategoryItem item = (CategoryItem)view.getItemAtPosition(position);
                TreeNode current = item.model;

                selectedCategory = position;
                selectCategory(current, contextService);
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        locationMapButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = MapViewActivity.browseOrChoosePointIntent(activity, 0, true);
                intent.putExtra("extra.location", DataChunkParcelable.fromBuilder(currentLocation));
                // The request code 6912 is what onActivityResult checks for to accept the picked
                // point.
                activity.startActivityForResult(intent, 6912);
            }
        });
        // With point details present no address lookup is started, because the details may supply
        // the address further down.
        loadLocation(initialLocation, contextService, pointsDetails == null ? false : true);

        boolean newPoi = isNewPoi();
        // A new POI hides the location row and its label.
        int visibility = newPoi ? View.GONE : View.VISIBLE;

        activity.findViewById(R.id.poi_location_layout).setVisibility(visibility);
        activity.findViewById(R.id.poi_location_label).setVisibility(visibility);

        // Both sections get the details whichever is shown, so switching category later still
        // finds their fields pre-filled; each field is filled only while blank.
        if (activity.getIntent().hasExtra("extra.details") && pointsDetails != null)
        {
            parkingForm.applyPointsInfo(pointsDetails);
            normalForm.applyPointsInfo(pointsDetails);

            if (FormatUtils.isBlank(descriptionEdit.getText()))
            {
                // The description from the details is stripped of HTML before it is shown.
                descriptionEdit.setText(FormatUtils.stripHtml(pointsDetails.description));
            }
            if (FormatUtils.isBlank(hoursEdit.getText()))
            {
                hoursEdit.setText(pointsDetails.hours);
            }
            if (isAddressEmpty() && pointsDetails.details != null)
            {
            	fillAddress(pointsDetails.details);
            }
        }
    }

	private boolean isNewPoi() {
		return activity.getIntent().getBooleanExtra("extra.new.poi", false);
	}

    @Override
    protected void findViews()
    {
    	normalForm.findViews();
    	parkingForm.findViews();

        nameEdit = ((EditText)activity.findViewById(R.id.poi_name));

        categorySpinner = ((Spinner)activity.findViewById(R.id.poi_category));
        cityEdit = ((EditText)activity.findViewById(R.id.poi_city));
        streetEdit = ((EditText)activity.findViewById(R.id.poi_street));
        buildingNumberEdit = ((EditText)activity.findViewById(R.id.poi_building_number));
        hoursEdit = ((EditText)activity.findViewById(R.id.poi_opening_hours));
        descriptionEdit = ((EditText)activity.findViewById(R.id.poi_description));

        locationLabel = (TextView)activity.findViewById(R.id.poi_location);
        locationMapButton = activity.findViewById(R.id.poi_location_map);

        cityProgress = activity.findViewById(R.id.poi_city_progress);
        streetProgress = activity.findViewById(R.id.poi_street_progress);
        buildingNumberProgress = activity.findViewById(R.id.poi_building_number_progress);
    }

    /**
     * Adds the blank-name marker, pre-fills the address from a plain address location, starts a
     * reverse lookup when still needed, and for a place fills name, category and coordinates
     * label.
     */
    private void loadLocation(FavoriteLocation location, ContextService contextService, boolean havePointDetails)
    {
    	nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with a blank name shows the missing-field icon; any other focus
				// change clears it.
				if (!hasFocus
						&& FormatUtils.isBlank(nameEdit.getText().toString()))
				{
					nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.form_filed_missing, 0);
				}
				else
				{
					nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		});

        // Only a non-simple location that is not a place and whose building is an Address gives a
        // structured address to copy.
        if (!location.isSimple())
        {
            if (!(location.location.location instanceof PlaceDescriptor))
            {
                if (location.location.getBuilding() instanceof Address)
                {
                    Address address = (Address)location.location.getBuilding();
                    if (address != null
                    		&& address.structure != null)
                    {
                    	fillAddress(address.structure);
                    }
                }
            }
        }

        if (isAddressEmpty() && !havePointDetails)
        {
        	// setLoading(false) shows the three progress views and disables the address fields
        	// until a job callback calls setLoading(true).
        	setLoading(false);

        	locationManager.execute(new AddressLookupJob(GridPoint.from(
					location.location.getLocationNode())), this);
        }

        if (location.location.location instanceof PlaceDescriptor)
        {
            locationLabel.setVisibility(View.VISIBLE);

            if (FormatUtils.isBlank(nameEdit.getText()))
            {
            	nameEdit.setText(location.location.getPlace().name);
            }
            int categoryId = location.location.getPlace().categoryId;
            // The place's category is auto-selected only while nothing was chosen or restored,
            // scanning the adapter for the first node with a matching id.
            if (selectedCategory == Integer.MAX_VALUE)
            {
	            for (int i = 0; i < categorySpinner.getAdapter().getCount(); i++)
	            {
	                TreeNode node = ((CategoryItem)categorySpinner.getAdapter().getItem(i)).model;
	                if (node.id == categoryId)
	                {
	                	selectedCategory = i;
	                    categorySpinner.setSelection(i);
	                    selectCategory(node, contextService);
	                    break;
	                }
	            }
            }

            // The label shows currentLocation's coordinates in decimal form, which may differ from
            // the location passed in after a restore.
            locationLabel.setText(GridPoint.from(currentLocation.location.getLocationNode()).formatDecimal());
        }
        else
        {
            locationLabel.setVisibility(View.GONE);
        }
    }

    /**
     * A category counts as parking when its id appears as categoryId in any field-visibility
     * entry. For example, with one entry for id 42, choosing node 42 shows the parking section and
     * updates its price visibility, while any other id shows the normal section.
     */
    final void selectCategory(TreeNode current, ContextService contextService)
    {
    	boolean parkingCategory = false;
    	PoiDescriptorList categoryList = contextService.session.settings.remoteData.store.getPoiDescriptors();

    	if (categoryList != null && categoryList.fieldVisibilities != null)
        {
            for (PoiFieldVisibility description: categoryList.fieldVisibilities)
            {
                if (current.id == description.categoryId)
                {
                	parkingCategory = true;
                    break;
                }
            }
        }

        if (parkingCategory)
        {
        	switchForms(parkingForm, normalForm);

            ((ParkingSpecificForm) parkingForm).updatePriceVisibility(current, categoryList);
        }
        else
        {
        	switchForms(normalForm, parkingForm);
        }
    }

    /**
     * true hides the progress views and enables the address fields; false shows the progress views
     * and disables the fields.
     */
    final void setLoading(boolean loading)
    {
        cityProgress.setVisibility(loading ? View.GONE : View.VISIBLE);
        streetProgress.setVisibility(loading ? View.GONE : View.VISIBLE);
        buildingNumberProgress.setVisibility(loading ? View.GONE : View.VISIBLE);
        cityEdit.setEnabled(loading);
        streetEdit.setEnabled(loading);
        buildingNumberEdit.setEnabled(loading);
    }

    final void fillAddress(AddressStructure addressStructure)
    {
    	// A null structure leaves the fields untouched.
    	if (addressStructure != null)
    	{
	        cityEdit.setText(addressStructure.city);
	        streetEdit.setText(addressStructure.street);
	        buildingNumberEdit.setText(addressStructure.houseNumber);
    	}
    }

    private boolean isAddressEmpty()
    {
        // All three fields must be empty for a true result; text of spaces alone counts as empty.
        return cityEdit.getText().toString().trim().equals("") &&
               streetEdit.getText().toString().trim().equals("") &&
               buildingNumberEdit.getText().toString().trim().equals("");
    }

    /**
     * Linear scan; an empty array returns true, and a null array would throw, so callers check for
     * null first.
     */
    public static boolean notContains(int value, int[] array)
    {
        for (int i = 0; i < array.length; i++)
        {
            if (value == array[i])
            {
            	return false;
            }
        }
        return true;
    }

    @Override
    public void release()
    {
        // locationManager is set only in attachService, so a form released before that skips this
        // step.
        if (locationManager != null)
        {
            locationManager.removeRequester(this);
        }
    }

    @Override
    public Bundle saveState(Bundle inState)
    {
        // Sections write first, then this form's keys, all into one bundle.
        inState = normalForm.saveState(inState);
        inState = parkingForm.saveState(inState);
        
        inState.putString("poi.name", nameEdit.getText().toString());
        inState.putString("poi.city", cityEdit.getText().toString());
        inState.putString("poi.description", descriptionEdit.getText().toString());
        inState.putString("poi.street", streetEdit.getText().toString());
        inState.putString("poi.hours", hoursEdit.getText().toString());
        inState.putString("poi.number", buildingNumberEdit.getText().toString());
        // The spinner position is saved, not the id, so restoring it relies on the category list
        // being rebuilt in the same sorted order.
        inState.putInt("poi.category", selectedCategory);

    	inState.putParcelable("poi.coordinates", DataChunkParcelable.fromBuilder(currentLocation));

        return inState;
    }

    @Override
    public void restoreState(Bundle bundle)
    {
    	normalForm.restoreState(bundle);
    	parkingForm.restoreState(bundle);
    	
        nameEdit.setText(bundle.getString("poi.name"));

        cityEdit.setText(bundle.getString("poi.city"));
        streetEdit.setText(bundle.getString("poi.street"));
        buildingNumberEdit.setText(bundle.getString("poi.number"));
        hoursEdit.setText(bundle.getString("poi.hours"));
        descriptionEdit.setText(bundle.getString("poi.description"));
        // getInt returns 0 when the key is missing, which would select the first category.
        selectedCategory = bundle.getInt("poi.category");

        currentLocation = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(bundle, "poi.coordinates"));

        // The label is updated only when a location could be rebuilt from the bundle.
        if (currentLocation != null)
        {
        	locationLabel.setText(GridPoint.from(currentLocation.location.getLocationNode()).formatDecimal());
        }
    }

    private ServiceQuery buildPoi()
    {
        PoiFields poiFields = new PoiFields();

        poiFields.name = nameEdit.getText().toString();
        // Throws if no category is selected, since getSelectedItem would then be null.
        poiFields.category = ((CategoryItem)categorySpinner.getSelectedItem()).model.id;
        poiFields.description = descriptionEdit.getText().toString();
        poiFields.hours = hoursEdit.getText().toString();
        poiFields.street = streetEdit.getText().toString();
        poiFields.city = cityEdit.getText().toString();
        poiFields.buildingNumber = buildingNumberEdit.getText().toString();

        PointLocation location = currentLocation.location.getPointLocation();
        // The place's own location is used when there is no point location or the location is a
        // place; otherwise the point location is used.
        poiFields.coordinates = location == null || currentLocation.location.location instanceof PlaceDescriptor ?
                				currentLocation.location.getPlace().location :
                				location;

        // When the normal section is not visible the parking section builds the request, even if
        // neither was ever shown.
        PoiSectionForm formToSet = normalForm.isVisible() ? normalForm : parkingForm;

        return (ServiceQuery)formToSet.buildRequest(poiFields);
    }

    @Override
    public Job createJob()
    {
        // A blank name or category name shows a toast and returns null instead of a job.
        if (FormatUtils.isBlank(nameEdit.getText().toString()) || FormatUtils.isBlank(((CategoryItem)categorySpinner.getSelectedItem()).model.name))
        {
            Toast.makeText(activity, R.string.fill_all_data, Toast.LENGTH_SHORT).show();
            return null;
        }

        // A new POI has no place to correct, so null is passed; an edit uses the details' place
        // when details exist, else the place of the location the form opened with.
        PlaceDescriptor currentPlace = isNewPoi() ? null : ((pointsDetails != null) ? pointsDetails.extras : initialLocation.location.getPlace());

        return ConditionalRequestJob.create(currentPlace, buildPoi());
    }

    @Override
    public <V, T extends Job<V>> void onStateChanged(String tag, boolean active, T job)
    {
    }

    @Override
	public <V, T extends Job<V>> JobOutcomeCallback<V, T> createJobListener(final T job)
    {
        // Every outcome of the address lookup calls setLoading(true), so the fields are unlocked
        // after success, error or completion alike.
        if (job instanceof AddressLookupJob)
        {
            return new JobOutcomeCallback<V, T>()
            {
                @Override
				public void onResult(T job, V result)
                {
                    setLoading(true);

                    if (result instanceof AddressResponse)
                    {
                    	AddressResponse responseMessage = (AddressResponse)result;

                    	fillAddress(responseMessage.getAddress());
                    }
                }

                @Override
				public void onError(T job, JobException error)
                {
                    if (resultListener != null)
                    {
                        resultListener.onResult(error);
                    }
                    setLoading(true);
                }

                @Override
				public void onComplete(T job)
                {
                    setLoading(true);
                }
            };
        }
        else if (job instanceof ConditionalRequestJob)
        {
            // The thanks message depends on whether a POI was added or corrected; onComplete
            // reports null to the listener separately from any result or error.
            return new JobOutcomeCallback<V, T>()
            {
                public void onResult(T job, V result)
                {
                    Toast.makeText(activity, isNewPoi() ? R.string.poi_added_thanks : R.string.correction_thanks, Toast.LENGTH_SHORT).show();
                    if (resultListener != null)
                    {
                    	resultListener.onResult(result);
                    }
                }

                public void onError(T job, JobException error)
                {
                    if (resultListener != null)
                    {
                        resultListener.onResult(error);
                    }
                }

                @Override
				public void onComplete(T job)
                {
                    if (resultListener != null)
                    {
                    	resultListener.onResult((Object)null);
                    }
                }
            };
        }

        // Any other job type gets no callback.
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful return from the map picker started with code 6912 is handled; the
        // address fields are left as they are.
        if (requestCode == 6912 &&
        	resultCode == Activity.RESULT_OK)
        {
            FavoriteLocation favoriteLocation = MapViewActivity.getSelectedPoint(data).location;

            locationLabel.setText(GridPoint.from(favoriteLocation.location.getLocationNode()).formatDecimal());

            currentLocation = favoriteLocation;
            // true tells the caller the result was consumed.
            return true;
        }

        return false;
    }
}
