/*
 * Fills the about screen's version line from the package manager, falling back to a fixed message
 * when the app's own package info cannot be read.
 */
package cn.com.jalbevan.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;

/**
 * The app's name and installed version.
 */
public class AboutActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle(getString(R.string.lay_about));
        String version;
        try {
            // Flags 0 requests no extra package details; only versionName is used.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Keeps version non-null so the formatted about_version text is always set.
            version = getString(R.string.can_not_get_version);
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
