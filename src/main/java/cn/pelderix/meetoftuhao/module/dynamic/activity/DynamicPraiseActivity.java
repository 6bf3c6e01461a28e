/*
 * Lists who praised one dynamic, named by the long intent extra dynamic_id. The list sits in a
 * PraiseFragment fed by a PraiseGridAdapter over an initially empty ListCache, and the top-left
 * return area closes the page.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PraiseGridAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.comment.PraiseFragment;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;

public class DynamicPraiseActivity extends BaseActivity {

    private PraiseFragment praiseFragment;
    long dynamicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.yh_dynamic_praise_main);

        LinearLayout topReturn = ((LinearLayout) findViewById(R.id.dynamic_praise_top_return_ll));
        topReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // -111 is the default when the extra is absent; in that case the page closes before any
        // fragment is created.
        dynamicId = this.getIntent().getLongExtra("dynamic_id", -111L);
        if(dynamicId == -111L){
            finish();
            return;
        }

        praiseFragment = new PraiseFragment(createDataSource(praiseData),dynamicId);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction t = manager.beginTransaction();
        t.replace(R.id.dynamic_praise_listview_rl,praiseFragment);
        t.commit();
    }

    /**
     * Field initializers run before onCreate, so praiseData already exists when createDataSource
     * wraps it in the adapter.
     */
    ListCache<UserInfo2> praiseData = new ListCache<>();
    private BaseListAdapter<UserInfo2> createDataSource(ListCache<UserInfo2> listCache) {
        return new PraiseGridAdapter(getSelf(), listCache);
    }

}
