/*
 * Binds a list of exchangeable goods to rows of an Android list and lets the user open an exchange
 * detail screen for one item. getView inflates the row layout once and keeps its child views in a
 * ViewHolder stored as the row's tag, so recycled rows skip the view lookups. Goods type 1 to 4
 * picks the card image and the face value shown before the coupon label. The exchange button
 * starts UserExchangeDetailActivity with the row's entity and the adapter's exchangeState. The
 * adapter keeps the caller's list reference, not a copy.
 */
package cn.com.jalbevan.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.driver.activity.UserExchangeDetailActivity;
import cn.com.jalbevan.model.ExchangeGoodsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换商品列表adapter
 */
public class UserExchangeAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Read inside the click listener when the button is tapped, not when the row is bound, so a
	 * later setExchangeState call also changes what rows that are already bound send.
	 */
	private int exchangeState ;
	
	public int getExchangeState() {
		return exchangeState;
	}



	public void setExchangeState(int exchangeState) {
		this.exchangeState = exchangeState;
	}



	/**
	 * The constructor replaces this empty default with the caller's list, which must not be null
	 * because getCount calls size on it.
	 */
	private List<ExchangeGoodsEntity> goodsList = new ArrayList<ExchangeGoodsEntity>();
	
	
	public UserExchangeAdapter(Context context,List<ExchangeGoodsEntity> goodsList){
		this.context = context;
		this.goodsList = goodsList;
	}
	
	 

	@Override
	public int getCount() {
		// Row count is the list size, so an empty list shows no rows.
		return goodsList.size() == 0 ? 0 : goodsList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the list supplies the row's layout params when it
			// attaches the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange, null);
			holder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
			holder.tv_explain2 = (TextView) convertView.findViewById(R.id.tv_explain2);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_date);
			holder.btn_exchange = (TextView) convertView.findViewById(R.id.btn_exchange);
			// Storing the holder as the tag lets the else branch reuse it for a recycled
			// convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the anonymous click listener can capture this row's entity.
		final ExchangeGoodsEntity goodsEntity = goodsList.get(position);
		int goodsType =  goodsEntity.getGoodsType();
		// Type 1 gives "10", 2 gives "20", 3 gives "50" and 4 gives "100", followed by the coupon
		// string. For example, type 3 shows the fifty image and "50" plus the label. Any other
		// type sets neither the image nor the money text, so a reused row keeps what it showed
		// before.
		if(goodsType == 1){
			holder.iv_card.setBackgroundResource(R.drawable.ten);
			holder.tv_money.setText("10"+context.getResources().getString(R.string.bus_prepaid_coupon));
		}else if(goodsType == 2){
			holder.iv_card.setBackgroundResource(R.drawable.twenty);
			holder.tv_money.setText("20"+context.getResources().getString(R.string.bus_prepaid_coupon));
		}else if(goodsType == 3){
			holder.iv_card.setBackgroundResource(R.drawable.fifty);
			holder.tv_money.setText("50"+context.getResources().getString(R.string.bus_prepaid_coupon));
		}else if(goodsType == 4){
			holder.iv_card.setBackgroundResource(R.drawable.hundred);
			holder.tv_money.setText("100"+context.getResources().getString(R.string.bus_prepaid_coupon));
		}
		holder.tv_explain.setText(goodsEntity.getGoodsScore()+context.getResources().getString(R.string.point_can_exchange));
		holder.tv_explain2.setText(goodsEntity.getGoodsDaySurplus()+context.getResources().getString(R.string.zhang));
		// Builds the label, a full-width colon, then the start and end of the validity period
		// joined by "~".
		holder.tv_time.setText(context.getResources().getString(R.string.active_period)+"："+goodsEntity.getExpiryStart()+"~"+goodsEntity.getExpiryEnd());
		
		// A new listener is set on every bind and replaces the one left on a recycled button, so
		// each click uses the entity at this position.
		holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserExchangeDetailActivity.class);
				intent.putExtra("ExchangeGoodsEntity", goodsEntity);
				intent.putExtra("exchangeState",exchangeState);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_card;
		TextView tv_money,tv_explain,tv_explain2,tv_time, btn_exchange;
	}



	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}
}
