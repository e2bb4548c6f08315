/*
 * Application subclass that passes the application context to the EasyTracker singleton in
 * onCreate, and does nothing extra in onTerminate.
 */
package com.fc2.fc2video_ad_multi;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

public class Fc2VideoApplication extends Application {

@Override
public void onCreate() {
   super.onCreate();
   EasyTracker.getInstance().setContext(getApplicationContext());
}
    /**
     * onTerminateはエミュレータ上でのみ呼ばれる。
     */
    @Override
    public void onTerminate() {

    }

}
