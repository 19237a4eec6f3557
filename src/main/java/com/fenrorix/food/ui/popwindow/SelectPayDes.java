/*
 * Popup for choosing tastes. It lays out the comma-separated AppContext.all_tasteStrings as a
 * three-column grid of toggle buttons and adds a free-text field. Selection state lives in
 * AppContext.selecteds, indexed like the buttons list. Each tap flips one entry, and autoSelected
 * then restyles every button and rebuilds AppConfig.all_tastes from the selected names. Submitting
 * the text stores it in AppConfig.input_tastes, appends it to all_tastes after a comma and
 * dismisses the popup.
 */
package com.fenrorix.food.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

public class SelectPayDes extends PopupWindow implements View.OnClickListener{
	
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewFlipper;
	public ArrayList<Button> buttons = new ArrayList<Button>();
	private String tags;
	private TableLayout buttonsLayout;
	private EditText taster_inputs;
	private TextView taster_inputs_submit;
	
	public SelectPayDes(Activity context){
		super(context);
		mContext = context;
		tags = AppConfig.tastes;
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_pay_des, null);
		
		viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置弹出窗体的View
        viewFlipper.addView(mMenuView);
        viewFlipper.setFlipInterval(6000000);
        setContentView(viewFlipper);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Lets the text field raise the soft keyboard and resizes the popup to make room for it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        update();
        
        taster_inputs_submit = (TextView)mMenuView.findViewById(R.id.taster_inputs_submit);
        taster_inputs_submit.setOnClickListener(this);
		taster_inputs = (EditText)mMenuView.findViewById(R.id.taster_inputs);
		buttonsLayout = (TableLayout)mMenuView.findViewById(R.id.buttonsLayout);
		
		// Java's split drops trailing empty strings, but an empty source string still yields one
		// empty name, so it makes one blank button.
		String[] tasteNames = AppContext.instance().all_tasteStrings.split(",");
		for(int i=0;i<tasteNames.length;i++){
			
		}
		
		AppConfig.getDisplayData(context);
		
		// Adds an empty full-width LinearLayout as the table's first child, above the taste rows.
		LinearLayout linearLayout = new LinearLayout(context);  
		buttonsLayout.addView(linearLayout); 
		buttonsLayout.setOrientation(TableLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		
		// The row count is the ceiling of tastes/3: for example 7 tastes give 2 rows plus 1 for
		// the remainder, so 3 rows with one button in the last.
		int columns = 3;
		int totalCount = tasteNames.length;
		int rowCount = totalCount / columns;// 行数
		int remainder = totalCount % columns;// 列余数
		if (remainder > 0) {
			rowCount = rowCount + 1;// 如果有余数行数+1
		}
		
		for (int i = 0; i < rowCount; i++) {// 行数
			TableRow tableRow = new TableRow(mContext);
			for (int j = 0; j < columns; j++) {// 列数,这里就是td
				// The last, partial row stops at column remainder. Only when it is also the first row
				// is it padded with blank cells so it still spans three columns, e.g. 2 tastes
				// give 2 buttons and 1 blank.
				if (remainder > 0) {
					if (i == (rowCount - 1)) {// 最后一行
						if (j == remainder) {// 最后一行的列数
							if (i == 0) {
								for (int k = 0; k < (columns - remainder); k++) {
									TextView textView = new TextView(mContext);
									textView.setText("");
									tableRow.addView(textView);
								}
							}
							break;
						}
					}
				}
				// The position i*3+j is also the button's tag and its place in buttons; for
				// example row 1, column 2 is taste 5.
				String name = tasteNames[(i * columns + j)];
				Button button = createButton(name, i * columns + j);
				button.setPadding(3, 3, 3, 3);
				buttons.add(button);
				tableRow.addView(button);
			}
			buttonsLayout.addView(tableRow);
		}
		
		// AppContext.selecteds must have no more entries than there are buttons, because
		// autoSelected indexes buttons by selecteds positions.
		autoSelected();
		
		taster_inputs.setText(AppConfig.input_tastes);
	}
	
	/**
	 * The tag carries the taste's index. A click flips selecteds at that index and restyles every
	 * button, so selecteds needs an entry for each index.
	 */
	public Button createButton(String name, int i){
		Button button = (Button) mContext.getLayoutInflater().inflate(R.layout.button_style, null);
		button.setText(name);
		button.setTag(i);
		button.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View view) {
				Button button = (Button)view;
				int index = StringUtils.toInt(String.valueOf(button.getTag()));
				AppContext.instance().selecteds.set(index, !AppContext.instance().selecteds.get(index));
				autoSelected();
			}
		});
		return button;
	}
	
	/**
	 * Rebuilds all_tastes from scratch. With "Sweet,Salty,Spicy" and entries 0 and 2 selected, the
	 * result is "Sweet,Spicy" once the trailing comma is cut. With nothing selected it stays "".
	 */
	public void autoSelected(){
		
		AppConfig.all_tastes = "";
		
		for(int i=0;i<AppContext.instance().selecteds.size();i++){
			if(AppContext.instance().selecteds.get(i)){
				buttons.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
				buttons.get(i).setBackgroundResource(R.drawable.btn_shape_c_hover);
				AppConfig.all_tastes += buttons.get(i).getText()+",";
			}else{
				buttons.get(i).setTextColor(mContext.getResources().getColor(R.color.btn_text));
				buttons.get(i).setBackgroundResource(R.drawable.btn_shape_c);
			}
		}
		
		if(AppConfig.all_tastes.length()>0)
			AppConfig.all_tastes = AppConfig.all_tastes.substring(0,AppConfig.all_tastes.length()-1);
		System.out.println("AppConfig.all_tastes="+AppConfig.all_tastes+"."+AppConfig.all_tastes.length());
		
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
    }

	@Override
	public void onClick(View v) {
		// Only the submit view is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.taster_inputs_submit:
			AppConfig.input_tastes = taster_inputs.getText().toString();
			// The text is always added after a comma. With nothing selected and input "less oil"
			// this gives ",less oil"; an empty input leaves a trailing comma.
			AppConfig.all_tastes = AppConfig.all_tastes + ","+taster_inputs.getText().toString();
			dismiss();
			break;
		default:
			break;
		}
	}
}
