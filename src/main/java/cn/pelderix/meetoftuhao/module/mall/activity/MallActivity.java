/*
 * Mall home page. Without a logged-in user it redirects to login and finishes. Otherwise it sizes
 * the category grid from the screen width and fills it with twelve fixed categories. It also wires
 * the silver-coin, gold-coin, black-market and package entries, then requests the home data with
 * flag 111. onResponse builds the brand and special grids from that reply, or shows the server
 * message on failure. ENTER and DPAD_CENTER presses are swallowed before reaching any view.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.LabelValue;
import cn.pelderix.meetoftuhao.model.SpecialItem;
import cn.pelderix.meetoftuhao.module.mall.adapter.BrandAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.CategoryAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.MallSpecialAdapter;
import cn.pelderix.meetoftuhao.module.mall.widget.MallTopBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.BlackMarketActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallActivity extends BaseActivity {
	private List<Category> garments;
	private CategoryAdapter garmentAdapter;
	private GridView commodityGrid;
	private BrandAdapter brandAdapter;
	private MyGridView brandGrid;
	private List<LabelValue> brands;
	private MallSpecialAdapter specialAdapter;
	private MyGridView specialGrid;
	private List<SpecialItem> specialItems;
	private int gridHeight;
	private int margin;
	private ImageView packageImage;
	
	private LinearLayout coinLayout;
	private LinearLayout goldLayout;
	private ImageView blackMarketLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Nothing below runs when no user is logged in: no layout, no listeners and no request, so
		// this instance never receives flag 111.
		if(MyApplication.loginUser == null){
			Navigator.toLogin(getSelf(), MallActivity.class);
			finish();
		}else{
			setContentView(R.layout.yh_mall_main);
			
			commodityGrid = (GridView)findViewById(R.id.mall_commodity_gridview);
			brandGrid = (MyGridView)findViewById(R.id.mall_brand_gridview);
			specialGrid = (MyGridView)findViewById(R.id.mall_special_gridview);
			
			MallTopBar head = new MallTopBar(getSelf(), findViewById(R.id.mall_head));
			head.titleText.setText("商城");
			
			// 初始化gridView的高度
			margin = dpToPx(this, 28);
			margin = dpToPx(this, 20);
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// Integer division happens before the multiply. A 1080 px wide screen at density 3
			// gives margin 60 and height 1080 / 3 * 4 - 60 = 1380. The cast below requires the
			// grid's parent to be a LinearLayout.
			gridHeight = screenWidth / 3 * 4  - margin;
			((LinearLayout.LayoutParams)commodityGrid.getLayoutParams()).height = gridHeight;
			
			// 银币、金币、黑市入口
			initViews();
						
			// 商品
			garments = new ArrayList<Category>();
			// List order sets each category's grid position; the id is separate from that order
			// (head is 1, bag is 6, coat is 3, and so on). Every count starts at 0.
			garments.add(new Category(1, R.drawable.profile_garment_icon_head, "头部",0));
			garments.add(new Category(6, R.drawable.profile_garment_icon_shoulder, "包包", 0));
			garments.add(new Category(3, R.drawable.profile_garment_icon_coat, "上装", 0));
			garments.add(new Category(7, R.drawable.profile_garment_icon_hand, "手部", 0));
			garments.add(new Category(5, R.drawable.profile_garment_icon_foot, "鞋子", 0));
			garments.add(new Category(4, R.drawable.profile_garment_icon_leg, "下装", 0));
			garments.add(new Category(2, R.drawable.profile_garment_icon_neck, "颈部", 0));
			garments.add(new Category(8, R.drawable.profile_garment_icon_trinket, "美妆", 0));
			garments.add(new Category(9, R.drawable.profile_garment_icon_pet, "宠物", 0));
			garments.add(new Category(10, R.drawable.profile_garment_icon_house, "房产", 0));	
			garments.add(new Category(11, R.drawable.profile_garment_icon_car, "代步", 0));
			garments.add(new Category(12, R.drawable.profile_garment_icon_more, "其它", 0));
			garmentAdapter = new CategoryAdapter(this, garments);
			// ColorDrawable(0) is fully transparent, which removes the press highlight from grid
			// cells.
			commodityGrid.setSelector(new ColorDrawable(0));
			commodityGrid.setAdapter(garmentAdapter);
			
			// 品牌
			brandGrid.setSelector(new ColorDrawable(0));
			
			packageImage = (ImageView) findViewById(R.id.mall_mall_pag_img);
			packageImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When this page was opened with fromTag packageAc, tapping the package icon
					// simply finishes it. Otherwise PackageActivity is started with fromTag
					// mallAc.
					String tagAc = getIntent().getStringExtra("fromTag");
					if (tagAc != null && tagAc.equals("packageAc")) {
						finish();
					} else {
						startPageWithExtra(PackageActivity.class, "fromTag", "mallAc");
					}
				}
			});

			// The progress shown here is dismissed at the top of onResponse.
			showCustomProgress(null);
			
			ApiRequests.mallHome().send(getSelf(), 111, "mallhome");
		}
	}
	
	private void initViews() {
		coinLayout = (LinearLayout) findViewById(R.id.mall_commodity_yin_ll);
		goldLayout = (LinearLayout) findViewById(R.id.mall_commodity_jin_ll);
		blackMarketLayout = (ImageView) findViewById(R.id.mall_commodity_mall_ll);
		
		coinLayout.setOnClickListener(clickListener);
		goldLayout.setOnClickListener(clickListener);
		blackMarketLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Shared by the three entry views and dispatched on the clicked view's id. The black-market
	 * entry also logs an analytics event before opening its page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mall_commodity_mall_ll:
				MobclickAgent.onEvent(getSelf(), "wo_daoju_jishi_01");
				startPage(BlackMarketActivity.class);
				break;
			
			case R.id.mall_commodity_yin_ll:
				startPage(FcoinDetailActivity.class);
				break;

			case R.id.mall_commodity_jin_ll:
				startPage(RechargeActivity.class);
				break;
			
			default:
				break;
			}
		}
	};

	@Override
	public void onResponse(HttpResponse response, int flag) {
		// Progress is dismissed for every flag, before the ret check.
		JSONObject json = response.getJson();
		dismissProgress();

		switch (flag) {
		case 111:
			if (json.optInt("ret") == 0) {
				// Brands and specials are parsed from the same reply. New adapters are created on
				// each reply rather than updating existing ones.
				brands = JsonParser.parseBrandList(json);
				brandAdapter = new BrandAdapter(this, brands);
				brandGrid.setAdapter(brandAdapter);
				
				specialItems = JsonParser.parseSpecialList(json);
				specialAdapter = new MallSpecialAdapter(this, specialItems);
				specialGrid.setAdapter(specialAdapter);
			} else {
				showToast(json.optString("msg"));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Value holder handed to CategoryAdapter. It is a non-static inner class, so each instance
	 * keeps a reference to this activity.
	 */
	public class Category{
		public int id;
		public int iconRes;
		public String title;
		public int count;
		
		public Category(int id, int iconRes, String title, int count){
			this.id = id;
			this.iconRes = iconRes;
			this.title = title;
			this.count = count;
		}
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 20 dp gives
	 * 30.5 and becomes 30.
	 */
	public int dpToPx(Context context, float v){
		return (int) (context.getResources().getDisplayMetrics().density * v + 0.5f);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                ret = true;
                break;
            default:
                ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
}
