/*
 * Only logs; ignores apiKey and starts or ends no real analytics session.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's FlurryAgent: the AAR that the registry serves has no
 * onStartSession(Context, String), so the calls are only logged.
 */
public class FlurryAgent
{
   public static void onStartSession(Context context, String apiKey)
   {
      Log.i("FlurryAgent", "onStartSession " + context.getClass().getSimpleName());
   }

   public static void onEndSession(Context context)
   {
      Log.i("FlurryAgent", "onEndSession " + context.getClass().getSimpleName());
   }
}
