/*
 * A dialog with a day wheel and a time wheel. On confirm it reports the chosen day text and the
 * time wheel's index to an OnDateSelectListener. The five-argument constructor stores the arrays
 * and the context, then calls initLayout. initLayout inflates the layout, makes the window full
 * width and calls initWheels, which fills both wheels. Clicking a day whose text contains the
 * "七天内有效" marker empties the time wheel, and clicking any other day restores it. The listener is
 * called without a null check on confirm, so setOnSelectListener has to run before the user can
 * press confirm.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.view.wheel.WheelArrayAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * 描述：约会选择时间对话框<br/>
 */
public class DateTimeSelectDialog extends Dialog {

    private OnDateSelectListener selectListener;// 选择监听接口

    private WheelView dayWheel;// 日期转轮
    private Button cancelButton;// 取消按钮
    private Button confirmButton;// 确定选择的按钮

    private WheelView timeWheel;// 时间转轮


    private Context context;
    private Window window = null;
    public View contentView;// 内容布局
    private String[] dayItems;
    private String[] timeItems;
    /**
     * Starts as the day wheel's value at index 1 and changes only when a day item is clicked.
     */
    private String selectedDay = null;// 已经选择的日期
    private String title = null;
    /**
     * True while the time wheel shows an empty adapter. It ensures timeItems is reinstalled only
     * when leaving that state.
     */
    private boolean timeDisabled;// 时间转轮当前已被清空


    public DateTimeSelectDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * 创建日期时间选择对话框
     *
     * @param context    环境上下文
     * @param themeResId 主题
     * @param title      对话框标题
     * @param dayItems   日期数据
     * @param timeItems  时间数据
     */
    public static DateTimeSelectDialog create(Context context, int themeResId, String title,
                                              String[] dayItems, String[] timeItems) {
        // The returned dialog already has its layout and wheels built, because the constructor
        // runs initLayout.
        return new DateTimeSelectDialog(context, themeResId, title, dayItems, timeItems);
    }

    /**
     * 布局初始化
     */
    private void initLayout() {

        setCanceledOnTouchOutside(true);
        // Requires context, which the constructor assigns before it calls initLayout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.yh_date_time_selelct_dialog, null);
        this.setContentView(contentView);

        window = this.getWindow();
        // Full screen width, height wrapped to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, // 宽度
                WindowManager.LayoutParams.WRAP_CONTENT); // 高度

        initWheels();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second value is an index into timeItems, not the time text. If the time
                // wheel was emptied, the index comes from the empty adapter.
                selectListener.onSelected(selectedDay, timeWheel.getCurrentItem());
                dismiss();
            }
        });
    }


    /**
     * 初始化滑动控件
     */
    void initWheels() {

        // The dialog's own findViewById finds these only because setContentView has already run in
        // initLayout.
        cancelButton = (Button) findViewById(R.id.yh_date_time_select_cancle_btn);
        confirmButton = (Button) findViewById(R.id.yh_date_time_select_confirm_btn);


        dayWheel = (WheelView) contentView.findViewById(R.id.yh_date_time_select_day_wheel);
        timeWheel = (WheelView) contentView.findViewById(R.id.yh_date_time_select_time_wheel);

        dayWheel.setAdapter(new WheelArrayAdapter(dayItems));
        // Both wheels start on index 1, the second entry of their array.
        dayWheel.setCurrentItem(1);
        selectedDay = dayWheel.getCurrentItemValue();
        dayWheel.setCyclic(false);

        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dayWheel.setNowitemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(String data) {
                selectedDay = data;
                // For example, clicking an item containing the marker installs an empty time
                // adapter and sets timeDisabled. The next click on an ordinary day rebuilds the
                // time list once, and later ordinary clicks leave it untouched.
                if (selectedDay.contains("七天内有效")) {
                    timeWheel.setAdapter(new WheelArrayAdapter(new String[]{}));
                    timeDisabled = true;
                } else {
                    // Skipping the rebuild when the list is already present keeps the time wheel's
                    // current position.
                    if (timeDisabled) {
                        timeWheel.setAdapter(new WheelArrayAdapter(timeItems));
                    }
                    timeDisabled = false;
                }
            }
        });

        timeWheel.setAdapter(new WheelArrayAdapter(timeItems));
        timeWheel.setCurrentItem(1);
        timeWheel.setCyclic(false);

        timeWheel.setInterpolator(new AnticipateOvershootInterpolator());


    }


    /**
     * 日期时间选择对话框构造函数
     */
    public DateTimeSelectDialog(Context context, int themeResId, String title,
                                String[] dayItems, String[] timeItems) {
        this(context, themeResId);
        // A null or empty title leaves the field null.
        if (!TextUtils.isEmpty(title))
            this.title = title;
        this.dayItems = dayItems;
        this.timeItems = timeItems;
        this.context = context;

        // Must come last, because initLayout reads context and initWheels reads both arrays.
        initLayout();
    }


    // ==============================================设置监听事件
    /**
     * 设置内容监听
     */
    public void setOnSelectListener(OnDateSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    // =================================================================内部接口

    /**
     * 选择监听接口
     */
    public interface OnDateSelectListener {
        /**
         * selectTimePosition is the time wheel's current item index, not its text.
         */
        public void onSelected(String selectedDayText, int selectTimePosition);
    }

}
