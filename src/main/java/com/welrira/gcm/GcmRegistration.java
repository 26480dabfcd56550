package com.welrira.gcm;

import android.content.Context;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

public final class GcmRegistration
{
  public static void forceRegistration(Context context)
  {
    // Only records the request in the registry; nothing is sent here.
    new DefaultRegistry(context).putBoolean(RegistryKeys.GCM_FORCE_REGISTRATION, true);
  }
}
