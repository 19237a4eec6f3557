/*
 * Lists the logged-in user's messages of one catalog as a paged list built on BaseListFragment. It
 * supplies the adapter, the cache key prefix, the parsing and the MessageApi request, and opens a
 * message's detail page on click. Opening a detail sets mOpened, and the next onResume reloads the
 * list once so read states update.
 */
package com.fenrorix.food.user.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.MessageApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.fragment.BaseListFragment;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Message;
import com.fenrorix.food.model.MessageList;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 消息列表，type 1为消息、2为订单消息（MessageList.CATALOG_*），放在mCatalog里
 */
public class MessageFragment extends BaseListFragment {
	private static final String CACHE_KEY_PREFIX = "message_list";
	/** 打开过详情，回来时刷新已读状态 */
	private boolean mOpened = false;

	/**
	 * The no-argument constructor is the one the framework uses when it recreates the fragment,
	 * and the arguments set by the other constructor survive that.
	 */
	public MessageFragment() {
	}

	public MessageFragment(int type) {
		Bundle args = new Bundle();
		// The type is stored in the arguments under BUNDLE_KEY_CATALOG rather than in a field, so
		// it lasts across recreation.
		args.putInt(BUNDLE_KEY_CATALOG, type);
		setArguments(args);
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new MessageAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	protected ListEntity parseList(InputStream is) throws Exception {
		return MessageList.parse(is);
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (MessageList) seri;
	}

	@Override
	protected void sendRequestData() {
		// The request uses the base class's catalog and current page and delivers the reply to its
		// mHandler.
		MessageApi.getMessageList(AppContext.instance().getLoginUid(), mCatalog, mCurrentPage, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is looked up at position - 1, one behind the clicked row; a null item
		// opens nothing.
		Message message = (Message) mAdapter.getItem(position - 1);
		if (message != null) {
			mOpened = true;
			Bundle args = new Bundle();
			args.putInt("mid", message.getMessageID());
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.MESSAGE_DETAIL, args);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mOpened) {
			// The flag is cleared before the refresh, so one opened detail causes exactly one
			// reload.
			mOpened = false;
			requestData(true);
		}
	}
}
