/*
 * Starts the app. It initializes Fresco once per process, sets the layout and, only on a first
 * creation, gets the settings. Online it requests get_app_details and waits; offline it loads the
 * stored settings. Either way the tabs are shown last.
 */
package com.oblelor.wallapp;

import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblelor.photography.R;

import app.db.AdHelper;
import app.db.DatabaseHelper;
import app.home.TabsFragment;
import app.wall.ui.BaseActivity;
import app.wallpaper.callback.AppInfoCallback;
import app.wallpaper.task.AppInfoLoadTask;

/**
 * The launcher: loads the app settings (stored for offline starts), then shows the tabs with the
 * home page first.
 */
public class MainActivity extends BaseActivity {
    public AdHelper helper;
    public DatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized only once per process, and a recreated activity would
        // otherwise repeat it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
        setContentView(R.layout.activity_main);
        helper = new AdHelper(this);
        database = new DatabaseHelper(this);
        // On a recreation the fragment manager restores the tabs itself, so neither the request
        // nor the replace runs again.
        if (savedInstanceState != null) {
            return;
        }
        if (helper.isNetworkAvailable()) {
            new AppInfoLoadTask(new AppInfoCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result, String success, String message) {
                    // success "-1" shows an error dialog with the server's message. It then falls
                    // back to the stored settings, as any result other than "1" does.
                    if (success.equals("-1")) {
                        helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                    }
                    if (result.equals("1") && !success.equals("-1")) {
                        database.saveAbout();
                    } else {
                        database.loadAbout();
                    }
                    showTabs();
                }
            }, helper.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "")).execute();
        } else {
            database.loadAbout();
            showTabs();
        }
    }

    public void showTabs() {
        // commitAllowingStateLoss lets the replace run even when the answer arrives after the
        // activity's state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new TabsFragment()).commitAllowingStateLoss();
    }
}
