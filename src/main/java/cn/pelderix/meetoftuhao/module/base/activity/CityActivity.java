/*
 * Lets the user pick one of ten fixed cities and stores it as the current location. The list feeds
 * a CityAdapter. Tapping the top bar's right text reads the adapter's selectedCity. With none
 * selected, a toast asks for a city. Otherwise saveCity writes the location preferences and
 * HomeActivity starts. onKeyDownDefault relaunches loading through MyApplication instead of
 * plainly finishing.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.CityAdapter;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefUtils;

import java.util.Vector;

/**
 * 城市
 */
public class CityActivity extends BaseActivity {
    private ListView listView;
    private CityAdapter cityAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_city);
        DefaultTopBar topBar= new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
        topBar.setBarContent(R.drawable.x_yh_top_back,"选择地区");
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        topBar.rightText.setVisibility(View.VISIBLE);
        topBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A null selectedCity counts as no choice, so the tap only shows a toast and
                // leaves the preferences untouched.
                if(cityAdapter.selectedCity == null){
                    showToast("请选择城市");
                    return;
                }
                saveCity(cityAdapter.selectedCity);
                // saveCity runs first, so the preferences are written before HomeActivity starts.
                startPage(HomeActivity.class);
            }
        });

        listView= (ListView) findViewById(R.id.listview);
        // The insertion order is the display order. Each name must match a branch in saveCity
        // exactly, or saving it writes nothing.
        Vector<String> cityList = new Vector<>();
        cityList.add("上海市");
        cityList.add("广州市");
        cityList.add("北京市");
        cityList.add("深圳市");
        cityList.add("杭州市");
        cityList.add("天津市");
        cityList.add("苏州市");
        cityList.add("成都市");
        cityList.add("南京市");
        cityList.add("武汉市");
        // The adapter keeps this list and tracks the chosen entry that the right-text click reads.
        cityAdapter=new CityAdapter(getSelf(),cityList);
        listView.setAdapter(cityAdapter);
    }



    //市
    public void saveCity(String city){
        // Each of the ten branches writes the same four keys: latitude and longitude as decimal
        // strings, the city name, and one district. For example, choosing 北京市 stores latitude
        // 39.916485 and longitude 116.400244. A name with no branch, null included, writes
        // nothing, so values saved earlier remain.
        if("上海市".equals(city)){
            PrefUtils.put("jm_latitude","31.230374");
            PrefUtils.put("jm_longitude","121.472724");
            PrefUtils.put("jm_city","上海市");
            PrefUtils.put("jm_district","黄埔区");
        }else if("广州市".equals(city)){
            PrefUtils.put("jm_latitude","23.139028");
            PrefUtils.put("jm_longitude","113.269254");
            PrefUtils.put("jm_city","广州市");
            PrefUtils.put("jm_district","白云");
        }else if("北京市".equals(city)){
            PrefUtils.put("jm_latitude","39.916485");
            PrefUtils.put("jm_longitude","116.400244");
            PrefUtils.put("jm_city","北京市");
            PrefUtils.put("jm_district","东城区");
        }else if("深圳市".equals(city)){
            PrefUtils.put("jm_latitude","22.549659");
            PrefUtils.put("jm_longitude","114.065512");
            PrefUtils.put("jm_city","深圳市");
            PrefUtils.put("jm_district","福田区");
        }else if("杭州市".equals(city)){
            PrefUtils.put("jm_latitude","30.252555");
            PrefUtils.put("jm_longitude","120.169103");
            PrefUtils.put("jm_city","杭州市");
            PrefUtils.put("jm_district","上城区");
        }else if("天津市".equals(city)){
            PrefUtils.put("jm_latitude","39.146274");
            PrefUtils.put("jm_longitude","117.168619");
            PrefUtils.put("jm_city","天津市");
            PrefUtils.put("jm_district","红桥区");
        }else if("苏州市".equals(city)){
            PrefUtils.put("jm_latitude","31.318274");
            PrefUtils.put("jm_longitude","120.581318");
            PrefUtils.put("jm_city","苏州市");
            PrefUtils.put("jm_district","吴中区");
        }else if("成都市".equals(city)){
            PrefUtils.put("jm_latitude","30.664469");
            PrefUtils.put("jm_longitude","104.069169");
            PrefUtils.put("jm_city","成都市");
            PrefUtils.put("jm_district","锦江区");
        }else if("南京市".equals(city)){
            PrefUtils.put("jm_latitude","32.064641");
            PrefUtils.put("jm_longitude","118.792612");
            PrefUtils.put("jm_city","南京市");
            PrefUtils.put("jm_district","玄武区");
        }else if("武汉市".equals(city)){
            PrefUtils.put("jm_latitude","30.591038");
            PrefUtils.put("jm_longitude","114.292506");
            PrefUtils.put("jm_city","武汉市");
            PrefUtils.put("jm_district","武昌区");
        }
    }


    /**
     * Returning true reports the key as handled once loading has been relaunched.
     */
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        MyApplication.relaunchLoading(getSelf());
        return true;
    }
}
