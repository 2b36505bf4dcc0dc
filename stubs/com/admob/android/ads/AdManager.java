/*
 * Only logs the device list instead of registering test devices.
 */
package com.admob.android.ads;

import android.util.Log;

/**
 * Stand-in for the ad service's AdManager, which is not rebuilt here: it only logs the call.
 */
public class AdManager
{
   public static void setTestDevices(String[] testDevices)
   {
      Log.i("AdManager", "setTestDevices " + String.join(", ", testDevices));
   }
}
