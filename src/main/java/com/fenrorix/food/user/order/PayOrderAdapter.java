/*
 * Binds PayOrder items into rows of the v7_list_cell_order layout, keeping each row's ViewHolder
 * in its tag. The status and amount texts come from separate checks on the order status. The
 * channel label comes from PayOrder.getPayName, and party size is shown only for order type 0. The
 * restaurant name and book_time views are never set here, so they show the layout's text or a
 * recycled row's text.
 */
package com.fenrorix.food.user.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.model.PayOrder;
import com.fenrorix.food.utils.StringUtils;

/**
 * 支付订单列表适配器
 */
public class PayOrderAdapter extends ListBaseAdapter {

    @SuppressLint("InflateParams")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
    	ViewHolder vh = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_list_cell_order, null);
            vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


        final PayOrder order = (PayOrder)_data.get(position);

        if(order.getOrderStatus() == PayOrder.WAIT_STATUS_FLAG)
        {
            vh.statusName.setText("交易等待");
            // Direct Alipay orders show getMoney as the amount due; every other channel shows
            // getOrgMoney.
            if(order.getOrderChannel() == PayOrder.DIRECT_ALIPAY_TYPE) {
                vh.payedMoney.setText("未支付（需付款:"+order.getMoney()+"元)");
            }
            else {
                vh.payedMoney.setText("未支付（需付款:"+order.getOrgMoney()+"元)");
            }
        }

        // These are separate ifs, not else-if: if several match, the later block's text wins. If
        // none match, a recycled row keeps its old status and amount.
        if(order.getOrderStatus() == PayOrder.CLOSE_STATUS_FLAG)
        {
            vh.statusName.setText("交易关闭");
            vh.payedMoney.setText("未支付");
        }

        if(order.getOrderStatus() == PayOrder.SUCCESS_STATUS_FLAG)
        {
            vh.statusName.setText("交易成功");
            vh.payedMoney.setText("¥ "+String.valueOf(order.getMoney()));
        }

        if(order.getOrderStatus() == PayOrder.FAIL_STATUS_FLAG)
        {
            vh.statusName.setText("交易失败");
            vh.payedMoney.setText("¥ "+order.getMoney());
        }

        order.getMenu();
        // The empty-string prefix turns whatever getPayName returns into a String for setText.
        vh.channel.setText(""+PayOrder.getPayName(order.getOrderChannel()));
        // Type 0 with orderNumber 3 shows "3人". Other types hide people with INVISIBLE, which
        // keeps its space in the row.
        if(order.getOrderType() == 0) {
            vh.people.setVisibility(View.VISIBLE);
            vh.people.setText(order.getOrderNumber()+"人");
        }
        else {
            vh.people.setVisibility(View.INVISIBLE);
        }

        vh.context = convertView.getContext();

        return convertView;
    }

    /**
     * Looks up the row's TextViews once, when the row is inflated, so rebinding a recycled row
     * reads them from the tag.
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
