/*
 * Loads one message by id for the logged-in user and shows its title, time, content and read
 * status. onCreateView reads the id from the arguments, binds the views, then requests data. When
 * logged in, two async calls go out together: one fetches the message for mDetailHandler and one
 * updates its read status for mUpdateHandler. The detail handler parses and checks the message,
 * fills the views and hides the empty layout, or shows a network error on any failure. The update
 * handler's outcome does not change what is shown.
 */
package com.fenrorix.food.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.MessageApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Message;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.ui.empty.EmptyLayout;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class MessageDetailFragment extends BaseFragment {
    public static final String BUNDLE_KEY_FID = "BUNDLE_KEY_FID";
    private EmptyLayout mEmptyView;
    private String mFName;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_source;
    private WebView  wb;
    private int mCurrentPage = 0;
    private int mMessageId;
    Message mMessage;
    private TextView tv_status;
    private TextView content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v7_fragment_message_detail, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The id is read under "mid"; without arguments mMessageId stays 0.
            mMessageId = bundle.getInt("mid");
        }

        initViews(view);
        requestData(true);
        return view;
    }


    private void initViews(View view) {
        mEmptyView = (EmptyLayout) view.findViewById(R.id.error_layout);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_source = (TextView) view.findViewById(R.id.tv_source);
        tv_status=(TextView)view.findViewById(R.id.tv_status);
        content=(TextView)view.findViewById(R.id.tv_content);
    }


    protected void requestData(boolean pullToRefresh) {
        // When not logged in, nothing is requested and the empty layout keeps its initial state.
        if (AppContext.instance().isLogin()) {
            sendRequestData();
        }
    }

    private void sendRequestData() {
        // mState and STATE_REFRESH are inherited from BaseFragment.
        mState = STATE_REFRESH;
        mEmptyView.setErrorType(EmptyLayout.NETWORK_LOADING);
        int uid = AppContext.instance().getLoginUid();
        MessageApi.getMessageInfoById(uid, mMessageId,  mDetailHandler);
        // Both requests are sent without waiting on each other, so their responses may arrive in
        // either order; the status shown comes from the detail response, not from this update.
        MessageApi.updateMessageReadStatus(uid, mMessageId,  mUpdateHandler);

    }

    private AsyncHttpResponseHandler mUpdateHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // A null or unsuccessful result is turned into an exception so it takes the same
                // onFailure path as a parse error.
                Result result = Result.parse(new ByteArrayInputStream(response));
                if (result == null || !result.success()) {
                    throw new RuntimeException("load detail error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, response, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

        }

    };

    private AsyncHttpResponseHandler mDetailHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                mMessage = Message.parse(new ByteArrayInputStream(responseBody));
                // A message counts as loaded only with a positive id; a null parse or an id of 0
                // becomes an error.
                if (mMessage != null && mMessage.getMessageID() > 0) {
                    executeOnLoadDataSuccess(mMessage);

                } else {
                    throw new RuntimeException("load detail error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load shows the network error in the empty layout.
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Reached both for a failed request and for a response that could not be parsed or
            // checked in onSuccess.
            mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
        }

    };


    /**
     * Any exception thrown here surfaces inside the try of mDetailHandler.onSuccess and so ends in
     * onFailure.
     */
    private void executeOnLoadDataSuccess(Message message) {
        mMessage = message;
        System.out.println("messagge=" + mMessage);
        if (mMessage == null || mMessage.getMessageID() <= 0) {
            throw new RuntimeException("load detail error");
        }
        // Views are filled before the empty layout is hidden, so the content is in place when it
        // becomes visible.
        fillUI();
        mCurrentPage = 0;
        mState = STATE_REFRESH;
        mCurrentPage = 0;
        mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    private void fillUI() {
        System.out.println("tv_title=" + tv_title + "mMessage=" + mMessage);
        // String.valueOf shows a null title as "null" instead of failing.
        tv_title.setText(String.valueOf(mMessage.getTitle()));
        tv_time.setText( mMessage.getTime());
        content.setText(mMessage.getContent());
        // A status of 1 shows "read"; any other value shows "unread" in red.
        if(mMessage.getReadStatus()==1){
        	tv_status.setText("已读");
        }else{
        	tv_status.setText("未读");
        	tv_status.setTextColor(Color.RED);
        }
        
    }


}
