/*
 * Shows the terms-of-service layout and closes when the return row is tapped. It has no other
 * behaviour.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 服务条款
 */
public class TermsServiceActvity extends BaseActivity {
    private LinearLayout returnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_service_main);
        returnLayout = (LinearLayout) findViewById(R.id.terms_service_return_ll);

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
