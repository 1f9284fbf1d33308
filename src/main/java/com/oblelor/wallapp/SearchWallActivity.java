/*
 * Shows a WallListFragment in SEARCH mode. The query comes from the static AdConfig.searchQuery,
 * not from the intent, so callers set it before starting this activity.
 */
package com.oblelor.wallapp;

import android.os.Bundle;

import com.oblelor.photography.R;

import app.db.AdConfig;
import app.home.WallListFragment;
import app.wall.ui.BaseActivity;

/** The walls matching AdConfig.searchQuery, the text searched for or the tag tapped. */
public class SearchWallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(AdConfig.searchQuery);
        // Only on a first creation; after a recreation the fragment manager brings back the list
        // it already had.
        if (savedInstanceState == null) {
            WallListFragment fragment = new WallListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pos_type", WallListFragment.SEARCH);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        }
    }
}
