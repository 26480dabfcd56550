/*
 * Edits the parking part of a point-of-interest form, made of three spinners (security, type, LPG
 * prohibited) and five text inputs (price, places, weight limit, width, height). findViews binds
 * the widgets, which every other method dereferences, so it has to run first. attachService fills
 * the spinners from the session's descriptor list and installs listeners that copy each chosen
 * position into the position fields; saveState and restoreState carry those fields across
 * recreation, and buildRequest uses them to decide whether to send a spinner's value.
 * applyPointsInfo prefills the inputs from existing attributes, and buildRequest writes the
 * non-blank inputs into the caller's PoiEditForm.PoiFields and returns its request. showSection
 * adds a one-time label alignment pass.
 */
package com.welrira.ui.activity.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.model.TreeNode;
import com.welrira.net.protocol.objects.ParkingAttributes;
import com.welrira.net.protocol.objects.PoiFieldVisibility;
import com.welrira.net.protocol.objects.ParkingTypeInfo;
import com.welrira.net.protocol.objects.PoiDescriptorList;
import com.welrira.net.protocol.objects.ParkingSecurityInfo;
import com.welrira.services.context.ContextService;
import com.welrira.ui.controller.PointsDetailsManager;
import com.welrira.utils.FormatUtils;

public final class ParkingSpecificForm extends PoiSectionForm
{
  private Spinner typeSpinner;
  private Spinner securitySpinner;
  private EditText priceEdit;
  private Spinner lpgProhibitedSpinner;
  private EditText placesCountEdit;
  private EditText weightLimitEdit;
  private EditText maxWidthEdit;
  private EditText maxHeightEdit;

  /**
   * Integer.MAX_VALUE marks a spinner with nothing chosen. Each position is saved, restored and
   * re-applied by attachService, and buildRequest reads a spinner only below this value.
   */
  int securityPosition = Integer.MAX_VALUE;
  int typePosition = Integer.MAX_VALUE;
  int lpgProhibitedPosition = Integer.MAX_VALUE;

  /**
   * The argument is cast to PoiEditForm.PoiFields, so any other type throws ClassCastException.
   * Only fields whose text is non-blank, or whose spinner position is below Integer.MAX_VALUE, are
   * set; all others keep whatever the caller had put in them.
   */
  @Override
  public final Object buildRequest(Object objectParams)
  {
    PoiEditForm.PoiFields fields = (PoiEditForm.PoiFields) objectParams;
    fields.extended = true;

    if (FormatUtils.isNotBlank(priceEdit.getText().toString())) {
      fields.price = priceEdit.getText().toString();
    }
    // The value comes from the spinner's current selection, not from typePosition, which only
    // decides whether a value is sent at all.
    if (typePosition < Integer.MAX_VALUE) {
      TypeItem type = (TypeItem) typeSpinner.getSelectedItem();
      fields.parkingType = type.type.id;
    }
    if (securityPosition < Integer.MAX_VALUE) {
      SecurityItem securityItem = (SecurityItem) securitySpinner.getSelectedItem();
      fields.parkingSecurity = securityItem.security.id;
    }
    if (lpgProhibitedPosition < Integer.MAX_VALUE) {
      LpgProhibited lpgProhibited = (LpgProhibited) lpgProhibitedSpinner.getSelectedItem();
      fields.lpgProhibited = lpgProhibited.prohibited;
    }
    if (FormatUtils.isNotBlank(placesCountEdit.getText().toString())) {
      // Integer.parseInt throws NumberFormatException when the text is not a whole number, for
      // example "12.5".
      fields.placesCount = Integer.parseInt(placesCountEdit.getText().toString());
    }
    if (FormatUtils.isNotBlank(maxHeightEdit.getText().toString())) {
      // A comma typed as the decimal separator becomes a dot before parsing, so "2,5" is read as
      // 2.5f. Here every comma is replaced; the two fields below replace only the first one.
      fields.maxHeight = Float.parseFloat(normalizeDecimal(maxHeightEdit.getText().toString().replace(",", ".")));
    }
    if (FormatUtils.isNotBlank(weightLimitEdit.getText().toString())) {
      fields.weightLimit = Float.parseFloat(normalizeDecimal(weightLimitEdit.getText().toString().replaceFirst(",", ".")));
    }
    if (FormatUtils.isNotBlank(maxWidthEdit.getText().toString())) {
      fields.maxWidth = Float.parseFloat(normalizeDecimal(maxWidthEdit.getText().toString().replaceFirst(",", ".")));
    }
    return fields.toRequest();
  }

  public ParkingSpecificForm(final Activity activity)
  {
    super(activity);
  }

  /**
   * Shows or hides the price input and its label according to each entry whose categoryId equals
   * node.id. When several entries match, the last one wins. With no match, or with a null list,
   * the current visibility stays.
   */
  public final void updatePriceVisibility(TreeNode node, PoiDescriptorList descriptorList) {
    if (descriptorList != null && descriptorList.fieldVisibilities != null) {
      for (PoiFieldVisibility poiFieldVisibility : descriptorList.fieldVisibilities) {
        if (node.id == poiFieldVisibility.categoryId.intValue()) {
          boolean visible = poiFieldVisibility.visible;
          priceEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
          activity.findViewById(R.id.poi_parking_price_label).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
      }
    }
  }

  /**
   * Each widget is looked up in the whole activity, so the first view with each id is taken.
   */
  @Override
  protected final void findViews()
  {
    securitySpinner = (Spinner) activity.findViewById(R.id.poi_parking_security);
    priceEdit = (EditText) activity.findViewById(R.id.poi_parking_price);
    placesCountEdit = (EditText) activity.findViewById(R.id.poi_parking_places_count);
    weightLimitEdit = (EditText) activity.findViewById(R.id.poi_parking_weight_limit);
    typeSpinner = (Spinner) activity.findViewById(R.id.poi_parking_type);
    lpgProhibitedSpinner = (Spinner) activity.findViewById(R.id.poi_parking_lpg_prohibited);
    maxWidthEdit = (EditText) activity.findViewById(R.id.poi_parking_max_width);
    maxHeightEdit = (EditText) activity.findViewById(R.id.poi_parking_max_height);
  }

  /**
   * Spinner positions are stored as ints, including Integer.MAX_VALUE for nothing chosen, and the
   * text inputs as strings. restoreState reads back the same keys.
   */
  @Override
  public final Bundle saveState(final Bundle bundle)
  {
    bundle.putInt("poi.parking.security", securityPosition);
    bundle.putString("poi.parking.price", priceEdit.getText().toString());
    bundle.putString("poi.parking.places.count", placesCountEdit.getText().toString());
    bundle.putString("poi.parking.weight.limit", weightLimitEdit.getText().toString());
    bundle.putInt("poi.parking.type", typePosition);
    bundle.putInt("poi.parking.lpg.prohibited", lpgProhibitedPosition);
    bundle.putString("poi.parking.max.width", maxWidthEdit.getText().toString());
    bundle.putString("poi.parking.max.height", maxHeightEdit.getText().toString());
    return bundle;
  }

  /**
   * Bundle.getInt returns 0 for a missing key, so a bundle that saveState did not write gives
   * position 0 rather than Integer.MAX_VALUE.
   */
  @Override
  public final void restoreState(final Bundle bundle)
  {
    securityPosition = bundle.getInt("poi.parking.security");
    priceEdit.setText(bundle.getString("poi.parking.price"));
    placesCountEdit.setText(bundle.getString("poi.parking.places.count"));
    weightLimitEdit.setText(bundle.getString("poi.parking.weight.limit"));
    // These positions take effect only when attachService runs afterwards and calls setSelection
    // with them.
    typePosition = bundle.getInt("poi.parking.type");
    lpgProhibitedPosition = bundle.getInt("poi.parking.lpg.prohibited");
    maxWidthEdit.setText(bundle.getString("poi.parking.max.width"));
    maxHeightEdit.setText(bundle.getString("poi.parking.max.height"));
  }

  // Keeps the first decimal point and drops any further ones.
  private static String normalizeDecimal(String decStr) {
    int sep = decStr.indexOf(".") + 1;
    if (sep <= 0)
      return decStr;
    else
      return decStr.substring(0, sep) + decStr.substring(sep).replace(".", "");
  }

  /**
   * Fields that are null leave their input untouched. The security and type spinners are matched
   * by id against their adapters, so those choices take effect only after attachService has set
   * the adapters.
   */
  @Override
  public final void applyPointsInfo(PointsDetailsManager.PointsInfo pointsInfo)
  {
    if ((pointsInfo == null) || (pointsInfo.parkingAttributes == null))
      return;
    final ParkingAttributes attrs = pointsInfo.parkingAttributes;

    // fromBoolean returns the constant opposite to the flag, and that constant's position is the
    // index of the other constant in values(). The spinner therefore lands on the matching entry.
    // True gives FALSE, whose position 0 is the index of TRUE ("yes"). False or null gives TRUE,
    // whose position 1 is FALSE ("no").
    LpgProhibited lpgProhibited = LpgProhibited.fromBoolean(attrs.lpgProhibited);
    lpgProhibitedSpinner.setSelection(lpgProhibited.position);

    // The adapter is null when attachService found no security list. If no id matches, the current
    // selection stays.
    if ((attrs.securityId != null) && (securitySpinner.getAdapter() != null)) {
    for (int i = 0; i < securitySpinner.getAdapter().getCount(); i++)
    {
      SecurityItem securityItem = (SecurityItem) securitySpinner.getAdapter().getItem(i);
      if (securityItem.security.id.equals(attrs.securityId)) {
        securitySpinner.setSelection(i);
        break;
      }
    } }

    if ((attrs.typeId != null) && (typeSpinner.getAdapter() != null))
    {
      for (int i = 0; i < typeSpinner.getAdapter().getCount(); i++) {
        TypeItem typeItem = (TypeItem) typeSpinner.getAdapter().getItem(i);
        if (typeItem.type.id.equals(attrs.typeId)) {
          typeSpinner.setSelection(i);
          break;
        }

      }

    }

    // Only non-null attributes overwrite an input, so text the user already typed survives for
    // attributes the record lacks.
    if (attrs.placesCount != null)
      placesCountEdit.setText(Integer.toString(attrs.placesCount.intValue()));

    // Double.toString always writes a dot, for example "2.5", which buildRequest reads back.
    if (attrs.maxHeight != null)
      maxHeightEdit.setText(Double.toString(attrs.maxHeight.doubleValue()));

    if (attrs.maxWidth != null)
      maxWidthEdit.setText(Double.toString(attrs.maxWidth.doubleValue()));

    if (attrs.weightLimit != null)
      weightLimitEdit.setText(Double.toString(attrs.weightLimit.doubleValue()));

    // A blank price leaves the price input as it is.
    if (FormatUtils.isNotBlank(attrs.price))
      priceEdit.setText(attrs.price);
  }

  @Override
  public final void showSection()
  {
    super.showSection();

    // Once laid out, pads the shorter label of each pair so that side-by-side fields line up.
    activity.findViewById(R.id.parking_poi_form).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public final void onGlobalLayout() {
        TextView placesLabel = (TextView) activity.findViewById(R.id.poi_parking_places_count_label);
        TextView weightLabel = (TextView) activity.findViewById(R.id.poi_parking_weight_limit_label);
        // labelsHeight is the difference between the two label heights. For example, heights of 80
        // and 40 pixels give 40, which becomes the top padding of the label with fewer lines.
        // Equal line counts set no padding on either label.
        int labelsHeight;
        int places = placesLabel.getLineCount();
        int weight = weightLabel.getLineCount();
        if (places != weight)
          labelsHeight = Math.max(placesLabel.getHeight(), weightLabel.getHeight()) - Math.min(placesLabel.getHeight(),
              weightLabel.getHeight());
        else
          labelsHeight = 0;
        if (places > weight)
          weightLabel.setPadding(0, labelsHeight, 0, 0);
        else if (places < weight) {
          placesLabel.setPadding(0, labelsHeight, 0, 0);
        }
        // The height and width labels are aligned the same way: max is their height difference,
        // applied as top padding to the label with fewer lines.
        TextView heightLabel = (TextView) activity.findViewById(R.id.poi_parking_max_height_label);
        TextView widthLabel = (TextView) activity.findViewById(R.id.poi_parking_max_width_label);
        int max;
        int height = heightLabel.getLineCount();
        int width = widthLabel.getLineCount();
        if (height != width)
          max = Math.max(heightLabel.getHeight(), widthLabel.getHeight()) - Math.min(heightLabel.getHeight(),
              widthLabel.getHeight());
        else {
          max = 0;
        }
        if (height > width)
          widthLabel.setPadding(0, max, 0, 0);
        else if (height < width)
          heightLabel.setPadding(0, max, 0, 0);
        // Removing the listener makes the alignment run only on the first layout pass after
        // showSection; later layout changes are not re-measured.
        activity.findViewById(R.id.parking_poi_form).getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  @Override
  public final void attachService(ContextService contextService)
  {
    // The descriptor list comes from the session's stored remote data. When it, or one of its
    // lists, is null, that spinner gets no adapter here, and applyPointsInfo then skips it.
    PoiDescriptorList poiDescriptorList = contextService.session.settings.remoteData.store.getPoiDescriptors();
    if (poiDescriptorList != null) {
      if (poiDescriptorList.parkingSecurities != null)
      {
        // The array is created as SecurityItem[], so only SecurityItem elements can be stored in
        // it. The adapter keeps descriptor order, which is the order the saved positions index.
        SpinnerItem[] spinnerItems = new SecurityItem[poiDescriptorList.parkingSecurities.length];
        for (int i = 0; i < spinnerItems.length; i++) {
          spinnerItems[i] = new SecurityItem(poiDescriptorList.parkingSecurities[i]);
        }
        ItemAdapter securityAdapter = new ItemAdapter(contextService, spinnerItems);
        securitySpinner.setAdapter(securityAdapter);
        // Re-applies the position held in securityPosition, which restoreState may have set.
        securitySpinner.setSelection(securityPosition);
      }
      if (poiDescriptorList.parkingTypes != null) {
        SpinnerItem[] spinnerItems = new TypeItem[poiDescriptorList.parkingTypes.length];
        for (int i = 0; i < spinnerItems.length; i++) {
          spinnerItems[i] = new TypeItem(poiDescriptorList.parkingTypes[i]);
        }
        typeSpinner.setAdapter(new ItemAdapter(contextService, spinnerItems));
        typeSpinner.setSelection(typePosition);
      }
    }

    // The LPG spinner always gets an adapter, whether or not descriptors exist. Its items are the
    // enum constants in declaration order, TRUE then FALSE.
    lpgProhibitedSpinner.setAdapter(new ItemAdapter(contextService, LpgProhibited.values()));
    lpgProhibitedSpinner.setSelection(lpgProhibitedPosition);

    // The listeners keep the position fields in step with the spinners, so saveState and
    // buildRequest see the current choice.
    securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        securityPosition = position;
      }

      public final void onNothingSelected(AdapterView<?> adapterView) {
        // 2147483647 equals Integer.MAX_VALUE, so losing the selection makes buildRequest skip
        // this field; the two listeners below do the same.
        securityPosition = 2147483647;
      }
    });
    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
      {
        typePosition = position;
      }

      public final void onNothingSelected(AdapterView<?> adapterView) {
        typePosition = 2147483647;
      }
    });
    lpgProhibitedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        lpgProhibitedPosition = position;
      }

      public final void onNothingSelected(AdapterView<?> adapterView) {
        lpgProhibitedPosition = 2147483647;
      }
    });
  }

  /**
   * No activity result is handled here, so false is returned for every request code.
   */
  @Override
  public final boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    return false;
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.parking_poi_info_layout;
  }

  @Override
  protected final void release()
  {
  }

  @Override
  protected final int getSectionId()
  {
    return R.id.parking_poi_form;
  }

  /**
   * Lets one adapter class show security items, type items and LPG constants: each item writes its
   * own label into the row's text1 view.
   */
  interface SpinnerItem
  {
    void bindView(View view);
  }

  /**
   * Wraps a parking type so the spinner shows its name and buildRequest can read its id;
   * SecurityItem does the same for a security level.
   */
  final class TypeItem
    implements ParkingSpecificForm.SpinnerItem
  {
    final ParkingTypeInfo type;

    TypeItem(ParkingTypeInfo paramParkingTypeInfo)
    {
      this.type = paramParkingTypeInfo;
    }

    @Override
    public final void bindView(View view)
    {
      ((TextView)view.findViewById(android.R.id.text1)).setText(this.type.name);
    }
  }

  final class SecurityItem
    implements ParkingSpecificForm.SpinnerItem
  {
    final ParkingSecurityInfo security;

    SecurityItem(ParkingSecurityInfo paramParkingSecurityInfo)
    {
      this.security = paramParkingSecurityInfo;
    }

    @Override
    public final void bindView(View view) {
      ((TextView)view.findViewById(android.R.id.text1)).setText(this.security.name);
    }
  }

  /**
   * Both the closed spinner and the drop-down rows inflate navi_spinner_dropdown_item when no view
   * is recycled, in place of the simple_spinner_item layout given to the superclass. Only
   * drop-down rows get the minimum height from prefered_list_item_height.
   */
  final class ItemAdapter extends ArrayAdapter<ParkingSpecificForm.SpinnerItem>
  {
    public ItemAdapter(Context paramContext, ParkingSpecificForm.SpinnerItem[] paramArrayOfSpinnerItem)
    {
      super(paramContext, android.R.layout.simple_spinner_item, android.R.id.text1, paramArrayOfSpinnerItem);
      setDropDownViewResource(R.layout.navi_spinner_dropdown_item);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.navi_spinner_dropdown_item, null);
      }
      getItem(position).bindView(convertView);
      convertView.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.prefered_list_item_height));
      return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.navi_spinner_dropdown_item, null);
      }
      // A position of Integer.MAX_VALUE shows the choose text instead of an item; any other
      // position must be a valid index for getItem.
      if (position < 2147483647)
        getItem(position).bindView(convertView);
      else {
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(R.string.choose);
      }
      return convertView;
    }
  }

  /**
   * position is the spinner index that fromBoolean's result selects, labelResId is the yes or no
   * label, and prohibited is the value buildRequest sends for the selected constant.
   */
  enum LpgProhibited
    implements ParkingSpecificForm.SpinnerItem
  {
    TRUE(1, R.string.yes, true) {
      @Override
      public final void bindView(View view) {
        ((TextView)view.findViewById(android.R.id.text1)).setText(labelResId);
      }
    },
    FALSE(0, R.string.no, false) {
      @Override
      public final void bindView(View view) {
        ((TextView)view.findViewById(android.R.id.text1)).setText(labelResId);
      }
    };

    final int position;
    final int labelResId;
    final boolean prohibited;

    LpgProhibited(int position, int labelResId, boolean prohibited)
    {
      this.position = position;
      this.labelResId = labelResId;
      this.prohibited = prohibited;
    }

    /**
     * Null is treated like false, so a record without the flag selects the "no" entry.
     */
    public static LpgProhibited fromBoolean(Boolean bool) {
      return ((bool != null) && (bool)) ? FALSE : TRUE;
    }
  }
}
