/*
 * Base class that binds a Warning to a warning layout. It sets the distance text and compact mode,
 * the title from the store's warning type, the type icon, and a speed-limit icon chosen from two
 * packed category ids. Subclasses fill in the attribute views through bindWarningInfo.
 * bindWarningWithDistance returns false when the warning is null or a lookup fails, and by then
 * some views may already be updated.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.RegistrationMode;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningAttributes;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.services.core.CompactMapStore;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.controller.IconGenerator;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.utils.FormatUtils;

public abstract class WarningViewHolder<T extends AbstractInfoModel> {
   /**
    * May be null. Null skips the title lookup and makes a null acknowledged choose the required
    * category.
    */
   protected final CompactMapStore store;
   protected final DrawableFactory drawableFactory;
   protected final IconGenerator iconGenerator;
   final ImageView warningImage;
   protected final View view;
   final TextView distanceView;
   final TextView titleView;
   final ImageView limitImage;
   final View timeContainerMain;
   final View timeContainerAlt;
   protected Context context;

   WarningViewHolder(CompactMapStore store, DrawableFactory drawableFactory, IconGenerator iconGenerator, View warningView, Context context) {
      this.store = store;
      this.drawableFactory = drawableFactory;
      this.iconGenerator = iconGenerator;
      this.warningImage = (ImageView)warningView.findViewById(R.id.warning_img);
      this.view = warningView;
      this.titleView = (TextView)warningView.findViewById(R.id.warning_title);
      this.timeContainerMain = warningView.findViewById(R.id.warning_time_container_main);
      this.timeContainerAlt = warningView.findViewById(R.id.warning_time_container_alternative_screen_view);
      this.context = context;
      this.limitImage = (ImageView)warningView.findViewById(R.id.warning_limit);
      this.distanceView = (TextView)warningView.findViewById(R.id.warning_distance);
   }

   protected abstract void bindWarningInfo(WarningAttributes attrs, T warningModel);

   /**
    * A NaN distance leaves the distance text empty. The image is hidden, and the model and
    * acknowledged are null.
    */
   public final boolean bindWarning(Warning warning) {
      return this.bindWarningWithDistance(warning, Double.NaN, false, null, null);
   }

   public final boolean bindWarningWithDistance(Warning warning, double distance, boolean showImage, T model, Boolean acknowledged) {
      // Orientation 2 and size bits 1 are the platform's landscape and small screen-size values.
      boolean isLandscapeLowDpi = this.context.getResources().getConfiguration().orientation == 2 && (this.context.getResources().getConfiguration().screenLayout & 15) == 1;

      // Compact mode is also forced whenever RegistrationMode.EMAIL.isStandard is false.
      this.setCompactMode(isLandscapeLowDpi || !RegistrationMode.EMAIL.isStandard);
      this.distanceView.setText(Double.isNaN(distance)?"":"" + FormatUtils.formatDistance(distance, this.view.getResources()));
      if(warning != null) {
         int warningTypeId = warning.typeId;
         if(this.store != null) {
            WarningType warningType = this.store.store.getWarnings().findById(warningTypeId);
            if(warningType == null) {
               // An unknown type id returns before the attributes and icons are bound, so they
               // keep the previous warning's content.
               return false;
            }

            String warningTitle = warningType.name;
            if(FormatUtils.isNotEmpty(warningTitle)) {
               this.titleView.setText(warningTitle);
               this.titleView.setVisibility(View.VISIBLE);
            } else {
               this.titleView.setVisibility(View.GONE);
            }
         } else {
            this.titleView.setVisibility(View.GONE);
         }

         // Runs after setCompactMode, so visibility changes made by a subclass win.
         this.bindWarningInfo(warning.attributes, model);
         Drawable warningDrawable = this.drawableFactory.createDrawable(DrawableKey.fromIcon(warningTypeId, IconStoreKind.WARNING));
         this.warningImage.setImageDrawable(warningDrawable);
         // The icon and the speed placeholder are swapped: only one of the two is visible.
         this.warningImage.setVisibility(showImage?View.VISIBLE:View.GONE);
         this.view.findViewById(R.id.warning_speed_placeholder).setVisibility(showImage?View.GONE:View.VISIBLE);
         Drawable limitDrawable = null;
         Short limitData = warning.attributes.speedLimit;
         if(limitData != null) {
            byte requiredSpeedCategoryId = (byte)(limitData.shortValue() & 255);
            // The low byte is the required category and the high byte the preferred one; 0x0305
            // gives required 5 and preferred 3.
            byte preferredSpeedCategoryId = (byte)(limitData.shortValue() >> 8);
            byte chosenSpeedCategoryId;
            // Null means choosing the slower category, with ties going to required, or required
            // when there is no store. True picks required, false picks preferred.
            if(acknowledged == null && this.store == null) {
               chosenSpeedCategoryId = requiredSpeedCategoryId;
            } else if(acknowledged == null) {
               SparseArray<CompactMapEntry> items = this.store.itemsById;
               CompactMapEntry requiredSpeedCategory = items.get(requiredSpeedCategoryId);
               CompactMapEntry preferredSpeedCategory = items.get(preferredSpeedCategoryId);
               if(requiredSpeedCategory == null || preferredSpeedCategory == null) {
                  // An unknown category id returns false, and the limit image keeps its previous
                  // drawable.
                  return false;
               }

               // Limits of 50 for required and 30 for preferred choose the preferred id; equal
               // limits keep required.
               chosenSpeedCategoryId = requiredSpeedCategory.limit > preferredSpeedCategory.limit?preferredSpeedCategoryId:requiredSpeedCategoryId;
            } else if(acknowledged.booleanValue()) {
               chosenSpeedCategoryId = requiredSpeedCategoryId;
            } else {
               chosenSpeedCategoryId = preferredSpeedCategoryId;
            }

            int speedLimitIconId = this.iconGenerator.getSpeedLimitIconId(chosenSpeedCategoryId);
            limitDrawable = this.drawableFactory.createDrawable(DrawableKey.fromIcon(speedLimitIconId, IconStoreKind.SPEED_LIMIT));
         }

         // Without a speedLimit the drawable stays null, which clears the limit image.
         this.limitImage.setImageDrawable(limitDrawable);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Exactly one of the two time containers is visible. Subclasses override this and call super
    * first.
    */
   protected void setCompactMode(boolean compactScreen) {
      if(compactScreen) {
         this.timeContainerMain.setVisibility(View.GONE);
         this.timeContainerAlt.setVisibility(View.VISIBLE);
      } else {
         this.timeContainerMain.setVisibility(View.VISIBLE);
         this.timeContainerAlt.setVisibility(View.GONE);
      }

   }
}
