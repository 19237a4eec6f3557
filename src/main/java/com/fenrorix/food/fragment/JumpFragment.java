/*
 * Shows a prompt asking whether the account already logged in to the ordering system should also
 * be used to log in to the game. The avatar, account name and tip text come from the login info
 * held by AppContext. Only the ok button is wired; its click passes the host activity to
 * UIHelper.jumpOut. Resume and pause report the page and the activity to MobclickAgent for
 * analytics.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.ui.UIHelper;

public class JumpFragment extends BaseFragment {

    private static final String JUMP_SCREEN = "jump_screen";
    private ImageView icon;
    private TextView account;
    private TextView tips;
    private Button ok;
    private Button cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.v7_fragment_jump, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_default_avatar);
        account = (TextView) view.findViewById(R.id.tv_account_name);
        // Requires a login info to exist before the view is built, since its account is read here
        // and again for the tip.
        account.setText(AppContext.instance().getLoginInfo().getAccount());
        tips = (TextView) view.findViewById(R.id.tv_tip);
        // The tip reads "you have logged in to the ordering system with <account>; log in to the
        // game with this account too?".
        tips.setText("您在订餐系统已经用" + AppContext.instance().getLoginInfo().getAccount() + "登陆,是否也用该账号登陆游戏？");
        ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only R.id.ok is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.ok:
                UIHelper.jumpOut(getActivity());
                break;
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same JUMP_SCREEN name, so
        // analytics times this screen from resume to pause.
        MobclickAgent.onPageStart(JUMP_SCREEN);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page before pausing the activity, the reverse of the start-then-resume order in
        // onResume.
        MobclickAgent.onPageEnd(JUMP_SCREEN);
        MobclickAgent.onPause(getActivity());
    }
}
