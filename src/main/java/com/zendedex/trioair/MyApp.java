/*
 * Keeps one process-wide instance of the Application and tracks whether the app is in the
 * foreground by counting activity resumes and pauses. Activities call onActivityResumed and
 * onActivityPaused. Each call bumps its counter and, 500 ms later on the calling thread's looper,
 * recomputes the state and saves it through Prefs.
 */
package com.zendedex.trioair;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.zendedex.trioair.utils.Prefs;

public class MyApp extends Application {

    private boolean inForeground = true;
    private int resumed = 0;
    private int paused = 0;
    public static final String TAG = "com.zendedex.rotemnet";

    private static MyApp sharedInstance;
    public static MyApp getSharedInstance(){ return sharedInstance;}

    public MyApp(){
        // The instance is stored when the Application is constructed, before any activity can call
        // getSharedInstance.
        sharedInstance = this;
    }

    final Prefs prefs = new Prefs();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void onActivityResumed() {
        resumed++;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                foregroundOrBackground();
                if (inForeground){
                    Log.e(TAG, "I AM IN FOREGROUND");
                }
            }
        }, 500);
    }

    public void onActivityPaused() {
        paused++;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                foregroundOrBackground();
                if (!inForeground){
                    Log.e(TAG, "I AM IN BACKGROUND");
                }
            }
        }, 500);

    }

    public void foregroundOrBackground(){
        // For example, a resume then a pause gives 1 > 1, which is false, so the state is
        // background. A pause followed within 500 ms by a resume gives 2 > 1 at both delayed
        // checks, so no background state is recorded.
        inForeground = resumed > paused;
        prefs.saveAppState(this, inForeground);
    }

}
