/*
 * Hosts a HistoryFragment in the container view and offers a clear button. The click calls
 * UIHelper.clearAppCache, opens the history screen again through UIHelper.showHistory, and then
 * finishes this instance, so the freshly started screen takes its place.
 */
package com.fenrorix.food.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrorix.activity.R;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.fragment.HistoryFragment;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.ui.UIHelper;

public class UserRestaurantActivity extends BaseActivity {
    private HistoryFragment mFragment;
    private RestaurantList mList;
    private AsyncTask<String, Void, RestaurantList> mCacheTask;

    private View.OnClickListener clearListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cache is cleared before the history screen is reopened, so the new screen starts
            // from the cleared state.
            UIHelper.clearAppCache(UserRestaurantActivity.this);
            UIHelper.showHistory(UserRestaurantActivity.this);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v7_history_activity);
        Button bt_clear=(Button)findViewById(R.id.clear_history);
        bt_clear.setOnClickListener(clearListener);
        mFragment = new HistoryFragment();
        // replace() drops any fragment already in R.id.container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
    }
}
