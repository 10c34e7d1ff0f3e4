/*
 * Shows the favourites screen: onCreate sets the toolbar title and, only on a fresh start, adds a
 * single ClloctionFragment into the collection_container view of the layout named by getLayoutId.
 */
package cn.com.jalbevan.activity;

import android.os.Bundle;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.fragment.newone.ClloctionFragment;

/**
 * My favourites: the saved stops, lines and transfers, in the tabbed ClloctionFragment.
 */
public class CollectionActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle(getString(R.string.collection));
        // After a restart the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.collection_container, new ClloctionFragment()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain collection_container, or the fragment transaction in onCreate
        // has nowhere to attach.
        return R.layout.activity_collection;
    }
}
