/*
 * Lays out silver-coin trade records two per row: row r shows record 2r on the left and record 2r
 * + 1 on the right, and the right half is hidden when no such record exists. The constructor fixes
 * a square cell size from the screen width once. getView then fills a cached ViewHolder with the
 * silver count, a gold price line built by formatNumber, and click listeners. Taps are not handled
 * here; they are posted to the supplied Handler as message 201 for the left record or 202 for the
 * right one, with the record as the message object.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;

import java.text.DecimalFormat;

/**
 * 银币商城
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class FcoinDetailAdapter extends BaseListAdapter<TradeRecord2>{

	private Context context;
	/**
	 * Receives the 201 and 202 click messages, so it must be set before any row is tapped.
	 */
	private Handler handler;
	/**
	 * Side length in pixels of each square half, computed once in the constructor.
	 */
	private int itemSize;

	public FcoinDetailAdapter(Context context, ListCache<TradeRecord2> cache, Handler handler) {
		super(context, cache);
		this.context=context;
		this.handler=handler;
		ScreenInfo deviceInfo = MyApplication.deviceInfo;
        int padding = deviceInfo.dpToPx(24);
        // Half the screen width less 24dp, so two cells fit side by side; e.g. a 1080-pixel screen
        // where 24dp is 72 pixels gives 540 - 72 = 468.
        itemSize = deviceInfo.screenWidth / 2 - padding;
        LogUtil.logError("", "hight:"+itemSize);
	}
	@Override
	public int getCount() {
		// Two records per row, rounded up: 5 records give (5 + 1) / 2 = 3 rows, and 0 records give
		// 0.
		return (dataSet.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a record; a row's records sit at position * 2 and position *
		// 2 + 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the views found here are cached
		// in a ViewHolder kept as the tag, so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.yh_mall_fcoin_detail_item, null);
			//left
			viewHolder.leftBottomLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_left_bottom_ll);
			viewHolder.leftLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_left_ly);
			viewHolder.leftRelative= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_left_rl);
			viewHolder.leftImage= (ImageView) convertView.findViewById(R.id.fcoin_detail_item_left_img);
			viewHolder.leftNameText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_left_name_text);
			//金币
			viewHolder.leftCoinLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_left_coin_ly);
			viewHolder.leftCoinText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_left_coin_tx);
			viewHolder.leftCoinTwoText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_left_coin_two_tx);
			viewHolder.leftCoinThreeText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_left_coin_three_tx);
			//right
			viewHolder.rightCoinTwoText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_right_coin_two_tx);
			viewHolder.rightCoinThreeText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_right_coin_three_tx);
			viewHolder.rightLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_right_ly);
			viewHolder.rightBottomLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_right_bottom_ll);
			viewHolder.rightRelative= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_right_rl);
			viewHolder.rightImage= (ImageView) convertView.findViewById(R.id.fcoin_detail_item_right_img);
			viewHolder.rightNameText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_right_name_text);
			//金币
			viewHolder.rightCoinLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_right_coin_ly);
			viewHolder.rightCoinText= (TextView) convertView.findViewById(R.id.fcoin_detail_item_right_coin_tx);
			viewHolder.rightMainLayout= (LinearLayout) convertView.findViewById(R.id.fcoin_detail_item_right_main_ly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Because getCount rounds up, position * 2 is always below the data set size, so a left
		// record exists for every row.
		final TradeRecord2 item = getItemAt(position*2);
		// The size is reapplied on every bind, so a recycled row keeps the square shape.
		viewHolder.leftRelative.setLayoutParams(new LinearLayout.LayoutParams(itemSize,itemSize));
		viewHolder.rightRelative.setLayoutParams(new LinearLayout.LayoutParams(itemSize,itemSize));
		// Integer division runs first, so the image is four fifths of the cell rounded down: 468 /
		// 5 = 93, times 4 gives 372.
		viewHolder.leftImage.setLayoutParams(new LinearLayout.LayoutParams(itemSize/5*4,itemSize/5*4));
		viewHolder.leftImage.setImageResource(R.drawable.dark_picture_silver_two);
        // A new listener is set on each bind, so a recycled row posts the record it now shows, not
        // an earlier one.
        viewHolder.leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(201, item)
                        .sendToTarget();
            }
        });
		// The silver-coin count shown comes from getNum.
		viewHolder.leftNameText.setText("银币x"+item.getNum());
		LogUtil.logError("ssss",item.getPrice()+"");
		// When the price is 0, the three coin texts are cleared.
		if(item.getPrice()!=0){
			viewHolder.leftCoinText.setText("您需要花费");
			viewHolder.leftCoinTwoText.setText(formatNumber(item.getPrice())+"金币");
			viewHolder.leftCoinThreeText.setText("购买");
		} else {
			// Without this reset, a recycled row would keep the previous record's price texts.
			viewHolder.leftCoinText.setText("");
			viewHolder.leftCoinTwoText.setText("");
			viewHolder.leftCoinThreeText.setText("");
		}


		final int rightPosition = position * 2 + 1;
		// With an odd count the last row has no right record; e.g. with 5 records, row 2 asks for
		// index 5, which is out of range, so the right half is hidden.
		if (rightPosition >= dataSet.size()) {
			viewHolder.rightLayout.setVisibility(View.GONE);
		} else {
			// Shown again because a recycled row may come from a last row where it was hidden.
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			final TradeRecord2 rightItem = dataSet.getItem(rightPosition);
            viewHolder.rightNameText.setText("银币x"+rightItem.getNum());
            if(rightItem.getPrice()!=0){
                viewHolder.rightCoinText.setText("您需要花费");
                viewHolder.rightCoinTwoText.setText(formatNumber(rightItem.getPrice())+"金币");
                viewHolder.rightCoinThreeText.setText("购买");
            } else {
                viewHolder.rightCoinText.setText("");
                viewHolder.rightCoinTwoText.setText("");
                viewHolder.rightCoinThreeText.setText("");
            }
			viewHolder.rightImage.setLayoutParams(new LinearLayout.LayoutParams(itemSize/5*4,itemSize/5*4));
			viewHolder.rightImage.setImageResource(R.drawable.dark_picture_silver_two);

            viewHolder.rightMainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.obtainMessage(202, rightItem)
                            .sendToTarget();
                }
            });
		}
		return convertView;
	}
	/**
	 * Holds one inflated row's views so getView can rebind it without searching the layout again.
	 */
	class ViewHolder {
		//left
		LinearLayout leftLayout;
		LinearLayout leftBottomLayout;
		LinearLayout leftRelative;
		ImageView leftImage;
		LinearLayout rightRelative;
		ImageView rightImage;
		TextView leftNameText;
		//左金币
		LinearLayout leftCoinLayout;
		TextView leftCoinText;
		TextView leftCoinTwoText;
		TextView leftCoinThreeText;
		//right
		LinearLayout rightLayout;
		LinearLayout rightBottomLayout;
		TextView rightNameText;
		//金币
		LinearLayout rightCoinLayout;
		TextView rightCoinText;
		TextView rightCoinTwoText;
		TextView rightCoinThreeText;

		LinearLayout rightMainLayout;

	}

	/**
	 * Amounts of 10000 or more are divided by 10000 and printed as a raw double followed by 万,
	 * e.g. 25000 gives 2.5万 and 10000 gives 1.0万. Smaller amounts are rounded to a whole number by
	 * the "#" pattern, e.g. 12.6 gives 13, so 9999.6 prints as 10000 rather than 1.0万.
	 */
	public String formatNumber(double data){
		DecimalFormat df = new DecimalFormat("#");
		if(data>=10000){
			return data/10000+"万";
		}
		return String.valueOf(df.format(data));
	}
	@Override
	public String getKey() {
		// The cache key comes from the data set's cacheKey field.
		return getDataSet().cacheKey;
	}
	@Override
	public String getLoadingTag() {
		return "1";
	}
	@Override
	public String keyOf(TradeRecord2 entity) {
		// The id is used as the key, so records sharing an id share a key.
		return entity.getId()+"";
	}
}
