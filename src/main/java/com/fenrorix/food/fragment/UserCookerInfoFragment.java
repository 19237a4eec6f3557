/*
 * Shows a form of cook details and turns what is typed back into a CookerInfo. The form is
 * prefilled from the shared AppContext.cookerInfo when one exists. onCreateView inflates the
 * layout, and initViews binds the nine text fields and the image view, so getCookInfo must only
 * run after the view exists. A click on the preview id rebuilds the record through getCookInfo.
 * mPostHandle parses a posted reply into a Result and shows a short toast with either a success
 * text or the server's error message.
 */
package com.fenrorix.food.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Result;
import com.fenrorix.recipe.CookerInfo;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.http.Header;

public class UserCookerInfoFragment extends BaseFragment{
	
	/**
	 * 拍照后回调
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * 前往相册
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	
	protected int mVersion;
	private final static String ABOUT_SCREEN="about_screen";
	
	private ImageView rec_add;
	private Button rec_preview;
	private Button rec_commit;
	
	private TextView et_cooker_name ,et_cooker_idcard ,
	et_cooker_age ,et_cooker_contact ,et_cooker_qq ,et_cooker_ret_name ,et_cooker_ret_address ,
	et_cooker_work_age, et_cooker_work_info;
	
	private LinearLayout ll_popup;
	private PopupWindow pop;
	private View popView;

	private Bitmap bitmap;
	private File file;
	private File rec_file;
	private String picPath;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.receipe_user_info, container, false);
		initViews(view);
		
		return view;
		}
	
	private void initViews(View view) {
		
		rec_add = (ImageView) view.findViewById(R.id.rec_add);
		
		et_cooker_name = (TextView) view.findViewById(R.id.et_cooker_name);
		et_cooker_idcard = (TextView) view.findViewById(R.id.et_cooker_idcard);
		et_cooker_age = (TextView) view.findViewById(R.id.et_cooker_age);
		et_cooker_contact = (TextView) view.findViewById(R.id.et_cooker_contact);
		et_cooker_qq = (TextView) view.findViewById(R.id.et_cooker_qq);
		et_cooker_ret_name = (TextView) view.findViewById(R.id.et_cooker_ret_name);
		et_cooker_ret_address = (TextView) view.findViewById(R.id.et_cooker_ret_address);
		et_cooker_work_age = (TextView) view.findViewById(R.id.et_cooker_work_age);
		et_cooker_work_info = (TextView) view.findViewById(R.id.et_cooker_work_info);
		// Prefill happens only when a shared record exists; otherwise the fields keep whatever the
		// layout gives them.
		if(AppContext.cookerInfo != null){
			et_cooker_name.setText(AppContext.cookerInfo.getCookerName());
			et_cooker_idcard.setText(AppContext.cookerInfo.getIdcard());
			et_cooker_age.setText(AppContext.cookerInfo.getAge());
			et_cooker_contact.setText(AppContext.cookerInfo.getContact());
			et_cooker_qq.setText(AppContext.cookerInfo.getQQ());
			et_cooker_ret_name.setText(AppContext.cookerInfo.getRestName());
			et_cooker_ret_address.setText(AppContext.cookerInfo.getRestAddress());
			et_cooker_work_age.setText(AppContext.cookerInfo.getWorkAge());
			et_cooker_work_info.setText(AppContext.cookerInfo.getWorkInfo());
			// The stored picture replaces the add-image view's content only when it is non-null,
			// so the layout's image stays otherwise.
			if(AppContext.cookerInfo.getBitmap() != null)
			rec_add.setImageBitmap(AppContext.cookerInfo.getBitmap());
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the preview id is handled; a click from any other view id does nothing.
		switch (v.getId()) {
			case R.id.rec_preview:
				getCookInfo();
				
				
			break;
		}
	}
	
	/**
	 * Builds a new CookerInfo on every call from the text as currently typed, so an untouched
	 * field becomes an empty string rather than null; no field is checked or trimmed.
	 */
	public CookerInfo getCookInfo() {
		CookerInfo cookerInfo = new CookerInfo();
		String name = et_cooker_name.getText().toString();
		String card_num = et_cooker_idcard.getText().toString();
		String age = et_cooker_age.getText().toString();
		String mobile = et_cooker_contact.getText().toString();
		String qq = et_cooker_qq.getText().toString();
		String rest_name = et_cooker_ret_name.getText().toString();
		String rest_address = et_cooker_ret_address.getText().toString();
		String work_year = et_cooker_work_age.getText().toString();
		String work_exp = et_cooker_work_info.getText().toString();
		cookerInfo.setIdcard(card_num);
		cookerInfo.setCookerName(name);
		cookerInfo.setAge(age);
		cookerInfo.setContact(mobile);
		cookerInfo.setQQ(qq);
		cookerInfo.setRestName(rest_name);
		cookerInfo.setRestAddress(rest_address);
		cookerInfo.setWorkAge(work_year);
		cookerInfo.setWorkInfo(work_exp);
		// The picture is copied only when this fragment's bitmap is non-null, leaving the
		// CookerInfo default in place otherwise.
		if(bitmap != null)
		cookerInfo.setBitmap(bitmap);
		
		return cookerInfo;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private AsyncHttpResponseHandler mPostHandle = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			// The wait dialog is hidden before parsing, so it closes even when parsing throws.
			hideWaitDialog();
			try {
				// Result.parse reads the raw reply bytes; any exception from parsing or toasting
				// is printed and passed to onFailure with the same status, headers and body.
				final Result res = Result.parse(new ByteArrayInputStream(
						responseBytes));
				if (res.success()) {

					AppContext.showToastShort("申请成功!");

				} else {

					AppContext.showToastShort(res.getErrorMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}
	};
	

}
