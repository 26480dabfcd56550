/*
 * Holds one CustomizableSettings store, created from the given Context when the holder is built.
 * The store is a PreferenceStore whose preferences file and key lookup are fixed by its two
 * overrides. Callers read and write custom feature settings through the public settings field.
 */
package com.welrira.services.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.welrira.settings.CustomFeatureRegistryKeys;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;

public class CustomSettingsHolder {
   private static final String TAG = "t";
   public final CustomizableSettings settings;
   public CustomSettingsHolder(Context context) {
      this.settings = new CustomizableSettings(context);
   }

   /**
    * Preference store backed by the private "com.welrira.customizable" shared preferences file.
    * Key names are resolved through CustomFeatureRegistryKeys.
    */
   public static final class CustomizableSettings extends PreferenceStore {
      /**
       * The constructor is package-private, so stores are built only by CustomSettingsHolder or
       * other code in this package.
       */
      CustomizableSettings(Context ctx) {
         super(ctx);
      }

      @Override
      protected final SharedPreferences openPreferences(Context ctx) {
         return ctx.getSharedPreferences("com.welrira.customizable", Context.MODE_PRIVATE);
      }

      @Override
      protected final RegistryKey keyFromName(Resources resources, String keyName) {
         return CustomFeatureRegistryKeys.keyFromName(resources, keyName);
      }
   }
}
