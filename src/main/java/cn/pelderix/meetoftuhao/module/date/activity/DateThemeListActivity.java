/*
 * Lists date themes inside a fragment and opens the chosen one. The adapter receives the shared
 * themeList cache and the activity's handler, and a tap is reported through that handler as
 * message 666 carrying the selected theme. Themes with child nodes open SingleThemeActivity and
 * others open DateThemeDetailActivity, both receiving the theme id as a string extra. The header
 * offers a back button and, for a logged-in user only, a link to WantGoActivity.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.DateThemeFragment;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.cache.ListCache;

/**
 * 约会专题列表
 *
 */
public class DateThemeListActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView wantView;
    private ThemeClickListener clickListener=new ThemeClickListener();

    /**
     * This activity never adds to the list itself; the adapter gets this same instance at
     * construction.
     */
    private ListCache<OptionItem2> themeList= new ListCache<OptionItem2>();
    private DateThemeFragment themeFragment;
    private DateThemeAdapter themeAdapter;
    private OptionItem2 selectedTheme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_theme_main);
        initViews();
        showThemeFragment();
    }
    protected void showThemeFragment() {
        // The same tag string goes to the adapter and the fragment, and the handler passed here
        // lets a tapped item call back into this activity.
        themeAdapter=new DateThemeAdapter(getSelf(), themeList,handler,"DateThemeAdapter");
        themeFragment= new DateThemeFragment(themeAdapter,"DateThemeAdapter");

        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.yh_date_theme_lv_rl, themeFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of the change being lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initViews() {
        backLayout=(LinearLayout) findViewById(R.id.yh_date_theme_back_ly);
        backLayout.setOnClickListener(clickListener);

        wantView =(TextView) findViewById(R.id.yh_date_theme_want_tx);
        wantView.setOnClickListener(clickListener);
        // Visibility is decided once at creation; logging in or out while this screen is open does
        // not change it.
        if(MyApplication.getLoginUserId()!=null){
            wantView.setVisibility(View.VISIBLE);
        }else{
            wantView.setVisibility(View.GONE);
        }
    }

    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Message 666 must carry an OptionItem2 in obj; the cast fails for any other type.
                case 666:
                    selectedTheme=(OptionItem2) msg.obj;
                    if(selectedTheme.getHasNodes()){
                        // The id becomes a string through concatenation, e.g. 42 becomes "42".
                        startPageSingleTopWithExtra(SingleThemeActivity.class, "theme_id", selectedTheme.getThemeId()+"");
                    }else{
                        startPageSingleTopWithExtra(DateThemeDetailActivity.class, "theme_id", selectedTheme.getThemeId()+"");
                    }
                    break;
            }
        }
    };

    class ThemeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            switch(arg0.getId()){
                case R.id.yh_date_theme_back_ly:
                    finish();
                    break;
                case R.id.yh_date_theme_want_tx:
                    startPage(WantGoActivity.class);
                    break;
            }
        }
    }
}
