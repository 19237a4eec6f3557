/*
 * Binds MenuOrder items into rows of v7_list_cell_order, keeping each row's ViewHolder in its tag
 * so recycled rows skip the lookups. The status and amount texts come from a run of separate
 * checks on the order status and pay status. Order type 0 shows party size and booking time; other
 * types show the table number. A channel id from 0 to 3 picks the payment channel label.
 */
package com.fenrorix.food.user.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.model.MenuOrder;
import com.fenrorix.food.utils.StringUtils;

/**
 * 订单列表适配器
 */
public class MenuOrderAdapter extends ListBaseAdapter {

    @SuppressLint("InflateParams")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
    	ViewHolder vh = null;
		// A row is reused only when it carries a tag, which the cast below takes to be this
		// adapter's ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			// Inflated with a null parent, so the root's layout params come from the list when the
			// row is attached; the lint warning about this is suppressed above.
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_list_cell_order, null);
            vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


        final MenuOrder menuOrder = (MenuOrder)_data.get(position);

        System.out.println("menu order="+menuOrder.getOrderStatus());
        // These are separate ifs, not else-if: the first reads getOrderStatus and the rest read
        // getOrderPayStatus. When several match, the last matching block's text is what the row
        // shows.
        if(menuOrder.getOrderStatus() == MenuOrder.WAIT_STATUS_FLAG)
        {
            vh.statusName.setText("交易等待");
            vh.payedMoney.setText("支付等待（需付款:"+menuOrder.getMoney()+"元)");
        }

        // A row whose pay status matches none of the checks keeps the status and amount text from
        // its previous use, since recycled rows are not cleared.
        if(menuOrder.getOrderPayStatus() == MenuOrder.NEW_STATUS_FLAG)
        {
            vh.statusName.setText("未成交");
            vh.payedMoney.setText("未支付");
        }

        if(menuOrder.getOrderPayStatus() == MenuOrder.SUCCESS_STATUS_FLAG)
        {
            vh.statusName.setText("已成交");
            vh.payedMoney.setText("支付成功   ¥ "+String.valueOf(menuOrder.getMoney()));
        }

        if(menuOrder.getOrderPayStatus() == MenuOrder.FAIL_STATUS_FLAG)
        {
            vh.statusName.setText("未成交");
            vh.payedMoney.setText("支付失败  ¥ "+menuOrder.getMoney());
        }

        // Every BACK_ pay status shows 已成交, and its amount text starts with 加价.
        if(menuOrder.getOrderPayStatus() == MenuOrder.BACK_WAIT_STATUS_FLAG)
        {
            vh.statusName.setText("已成交");
            vh.payedMoney.setText("加价支付等待（需付款:"+menuOrder.getMoney()+"元)");
        }

        if(menuOrder.getOrderPayStatus() == MenuOrder.BACK_NEW_STATUS_FLAG)
        {
            vh.statusName.setText("已成交");
            vh.payedMoney.setText("加价未支付");
        }

        if(menuOrder.getOrderPayStatus() == MenuOrder.BACK_SUCCESS_STATUS_FLAG)
        {
            vh.statusName.setText("已成交");
            vh.payedMoney.setText("加价支付成功   ¥ "+String.valueOf(menuOrder.getMoney()));

        }

        if(menuOrder.getOrderPayStatus() == MenuOrder.BACK_FAIL_STATUS_FLAG)
        {
            vh.statusName.setText("已成交");
            vh.payedMoney.setText("加价支付失败（需付款:"+menuOrder.getMoney()+"元)");
        }

        // Type 0 with orderNumber 4 shows "4人" and the booking time in the book_time view. Any
        // other type shows "台桌：" plus the table number there, and hides people with INVISIBLE,
        // which still keeps its space.
        if(menuOrder.getOrderType() == 0) {
            vh.people.setVisibility(View.VISIBLE);
            vh.people.setText(String.valueOf(menuOrder.getOrderNumber())+"人");
            vh.menuNumber.setText(""+menuOrder.getBooktime());
        }
        else {
            vh.people.setVisibility(View.INVISIBLE);
            vh.menuNumber.setText("台桌："+String.valueOf(menuOrder.getTableNumber()));
        }

        vh.context = convertView.getContext();

        vh.restaurantName.setText(menuOrder.getRestaurantName());
        // The restaurant id is stored as the name view's tag; the click listener in ViewHolder
        // reads it back through String.valueOf.
        vh.restaurantName.setTag(menuOrder.getRestaurantID());
        int channelId = menuOrder.getChannelId();
        // Channel 0 shows 支付宝, 1 shows 现金, 2 shows 余额 and 3 shows 微信. Any other id leaves the
        // channel text unchanged.
        if(channelId == 0) {
            vh.channel.setText("支付宝");
        } else if(channelId == 1) {
            vh.channel.setText("现金");
        } else if(channelId == 2) {
            vh.channel.setText("余额");
        } else if(channelId == 3) {
            vh.channel.setText("微信");
        }

        return convertView;
    }

    /**
     * Looks up the row's TextViews once, at inflation. menuNumber is bound to R.id.book_time and
     * shows either the booking time or the table.
     */
    static class ViewHolder {

		public TextView restaurantName;
		public TextView statusName;
        public TextView channel;
        public TextView payedMoney;
		public TextView menuName;
		public TextView menuNumbers;
        public TextView menuNumber;
        public TextView people;
		public Context context;
		
		public ViewHolder(View view) {
			restaurantName = (TextView) view.findViewById(R.id.restaurant_name);
			statusName = (TextView) view.findViewById(R.id.status_name);
            channel = (TextView) view.findViewById(R.id.channel);
            payedMoney = (TextView) view.findViewById(R.id.money);
            people = (TextView) view.findViewById(R.id.people);
			menuNumber = (TextView) view.findViewById(R.id.book_time);
			// 餐厅名点击事件
			restaurantName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringUtils.toInt(String.valueOf(v.getTag()));
				}
			});
		}
	}
}
