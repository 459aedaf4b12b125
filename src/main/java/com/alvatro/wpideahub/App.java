/*
 * Initialises the OneSignal SDK when the application process starts, first with the application
 * context and then with the app id.
 */
package com.alvatro.wpideahub;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;

public class App extends MultiDexApplication {
  private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

  @Override
  public void onCreate() {
    super.onCreate();
    OneSignal.initWithContext(this);
    OneSignal.setAppId(ONESIGNAL_APP_ID);
  }
}
