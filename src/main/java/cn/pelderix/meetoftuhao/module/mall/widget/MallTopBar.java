/*
 * Drives a mall title bar that switches between a title row and a search row inside a view the
 * caller already inflated. All click targets share one onClick. The search button swaps to the
 * search row and raises the keyboard, and cancel swaps back and hides it. The confirm area checks
 * the input and opens the search activity with the typed text, and both back targets call the base
 * class's finishActivity. The two rows are toggled together, so after a search, cancel or confirm
 * click only one of them is visible.
 */
package cn.pelderix.meetoftuhao.module.mall.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.mall.activity.MallSearchActivity;

import frame.base.BaseClickHandler;

public class MallTopBar extends BaseClickHandler {
    public View rootView;
    public Context context;
    public LinearLayout backLayout;
    public Button backButton;
    public Button searchButton;
    public Button cancelButton;
    public RelativeLayout baseLayout;
    public RelativeLayout searchLayout;
    public LinearLayout confirmLayout;

    public TextView titleText;
    public EditText searchInput;

    /**
     * A no-argument Handler binds to the constructing thread's looper, so a MallTopBar must be
     * built on a thread that has one, such as the main thread; the delayed keyboard call then runs
     * on that thread.
     */
    private Handler handler = new Handler();

    public MallTopBar(Context context, View view) {
        super(context);
        this.context = context;
        rootView = view;
        backLayout = (LinearLayout) view.findViewById(R.id.mall_top_back_ly);
        backButton = (Button) view.findViewById(R.id.mall_top_back_btn);
        searchButton = (Button) view.findViewById(R.id.mall_top_search_btn);
        cancelButton = (Button) view.findViewById(R.id.mall_top_cancel_btn);
        baseLayout = (RelativeLayout) view.findViewById(R.id.mall_top_base_rl);
        searchLayout = (RelativeLayout) view.findViewById(R.id.mall_top_search_rl);
        confirmLayout = (LinearLayout) view.findViewById(R.id.mall_top_confirm_ly);
        titleText = (TextView) view.findViewById(R.id.mall_top_title_tx);
        searchInput = (EditText) view.findViewById(R.id.mall_top_search_et);
        confirmLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_top_confirm_ly:
                // Blank or whitespace-only input shows a toast and leaves the search row open.
                if(searchInput.getText().toString().trim().length()==0){
                    this.showToast("请输入搜索内容");
                    return;
                }
                hideKeyboard();
                searchLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, MallSearchActivity.class);
                // The extra carries the untrimmed text, so leading or trailing spaces reach the
                // search activity as typed.
                intent.putExtra("value", searchInput.getText().toString());
                // With CLEAR_TOP, if the search activity already runs in the task, the activities
                // above it are closed rather than a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case R.id.mall_top_search_btn:
                searchLayout.setVisibility(View.VISIBLE);
                baseLayout.setVisibility(View.GONE);
                showSearchBar();
                break;
            case R.id.mall_top_cancel_btn:
                hideKeyboard();
                searchLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.mall_top_back_ly:
            case R.id.mall_top_back_btn:
                finishActivity();
                break;
        }
    }

    private void showSearchBar() {
        // Focus is requested at once, while showing the soft keyboard is posted 100 ms later,
        // after the search row has been made visible.
        searchInput.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            }

        }, 100);
    }

    /**
     * 收起键盘
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard tied to the input's window token; flag 0 adds no extra hide
        // conditions.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }
}
