/*
 * Hosts one OrderViewPagerFragment in R.id.container and sets the action bar title from a display
 * type passed in the launching intent. init installs the fragment, onResume and onPause report the
 * page to the Umeng analytics agent, and a click on the home id returns to the main screen through
 * UIHelper.
 */
package com.fenrorix.food.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.fragment.BaseFragment;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.user.order.OrderViewPagerFragment;

import java.lang.ref.WeakReference;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 日志TAG
     */
    protected static final String TAG = UserActivity.class.getSimpleName();
    /**
     * 登录界面标识，用于友盟分析
     */
    private static final String LOGIN_SCREEN = "LoginScreen";
    /**
     * 存放显示类型的Bundle key
     */
    public static final String BUNDLE_FORM_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";


    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnLogin;

    private String mUserName;
    private String mPassword;
    private int requestCode = REQUEST_CODE_INIT;


    /** Fragment */
    private WeakReference<BaseFragment> mFragment;

    /**
     * Display types read from the intent extra; only DISPLAY_ORDER_LIST selects a title in init.
     */
    public static final int DISPLAY_ORDER_LIST = 0x00;
    public static final int DISPLAY_BLOG = 0x01;
    public static final int DISPLAY_SOFTWARE = 0x02;
    public static final int DISPLAY_QUESTION = 0x03;
    public static final int DISPLAY_TWEET = 0x04;

    //activity的requestCode
    public static final int REQUEST_CODE_INIT = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.v7_activity_form;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.app_name;
    }


    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected boolean hasBackTitleView() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A missing extra defaults to 0, which equals DISPLAY_ORDER_LIST, so the order list title
        // is used.
        int displayType = getIntent().getIntExtra(BUNDLE_FORM_KEY_DISPLAY_TYPE, 0);
        int titleId = 0;
        // The same fragment class is created for every display type; for any type other than
        // DISPLAY_ORDER_LIST, titleId stays 0.
        BaseFragment fragment = new OrderViewPagerFragment();
        switch (displayType){
            case DISPLAY_ORDER_LIST:
                titleId = R.string.order_list;
                break;
        }
        setActionBarTitle(titleId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Held weakly, so this reference alone does not keep the fragment alive; the fragment
        // manager holds it once the transaction is committed.
        mFragment = new WeakReference<BaseFragment>(fragment);
        // replace removes any fragment already in the container, and commit applies the change
        // asynchronously rather than at once.
        trans.replace(R.id.container, fragment);
        trans.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visit is reported as
        // one page.
        MobclickAgent.onPageStart(LOGIN_SCREEN);
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LOGIN_SCREEN);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.home){
            UIHelper.showMain(this);
        }
    }

	
}
