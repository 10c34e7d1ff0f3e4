/*
 * Hosts the nearby-stops map screen: onCreate titles the toolbar, reads the "iszh" preference once
 * and adds the matching map fragment to station_map_container, only when the activity is not being
 * restored.
 */
package cn.com.jalbevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.fragment.googleabout.LocationMapFragmentGoogle;
import cn.com.jalbevan.fragment.newone.LocationMapFragment;
import cn.com.jalbevan.utils.PreferencesUtils;

/**
 * The map of the stops around the user: the Baidu map fragment when "iszh" is set, otherwise the
 * Google one, as in MainActivityNew's map tab.
 */
public class StationMapActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle(getString(R.string.stationmap_title));
        if (savedInstanceState == null) {
            // Chosen only at first creation; after a restore the fragment manager brings back
            // whichever map was added before, even if the preference has changed since.
            Fragment fragment = PreferencesUtils.getBoolean(this, "iszh")
                    ? new LocationMapFragment() : new LocationMapFragmentGoogle();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.station_map_container, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_map;
    }
}
