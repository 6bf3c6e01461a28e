/*
 * Shows three cyclic wheels for picking a year, month and day, bounded by a reference date passed
 * in as currentTime, and reports the pick as a hyphen-joined date string. The constructor parses
 * both date strings with getDatePart, builds the label arrays in initDateData, then positions the
 * wheels in initViews. The year and month wheels share one scroll listener that swaps the month
 * and day adapters, so the day count follows the month and leap year, and the latest year stops
 * before the reference date. The years offered run from 99 to 18 years before the reference year,
 * and the months and days fields hold the label arrays last put on the wheels.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.view.wheel.OnWheelScrollListener;
import cn.pelderix.meetoftuhao.view.wheel.WheelArrayAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import frame.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期选择对话框
 */
public class BirthdayDialog extends Dialog {

	/**
	 * currentTime and selectedTime are parsed as yyyy-MM-dd; a string that fails to parse makes
	 * every part read from it 0.
	 */
	public BirthdayDialog(Context context, int themeResId, String currentTime, String selectedTime) {
		super(context, themeResId);
		birthday = currentTime;
		selectedBirthday = selectedTime;
		setCanceledOnTouchOutside(true);
		// 获取自定义布局文件的视图
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_birthdaydialog, null);
		// 设置对话框的布局文件
		setContentView(contentView);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// 得到年、月、日
		birthYear = getDatePart("year", birthday);
		// Calendar months are zero-based, so a reference in March gives birthMonth 2, while
		// birthDay stays 1-based.
		birthMonth = getDatePart("month", birthday);
		birthDay = getDatePart("day", birthday);
		LogUtil.logError("KKKKKKKKKKKKKK", birthYear + "-------" + birthMonth + "---------" + birthDay);

		// The order matters: initDateData needs birthYear, initViews puts its arrays on the
		// wheels, and the buttons below exist only once initViews has found them.
		initDateData();
		initViews();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 将选定的日期传给接口调用函数
				StringBuffer sb = new StringBuffer();
				// Month and day labels are zero-padded, so picking 5 March 1990 yields 1990-03-05.
				sb.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue());
				// setBirthdayListener must have been called before this button is pressed.
				listener.onBirthdaySelected(sb);
				dismiss();
			}
		});
	}

	private Button cancelButton; // "取消"按钮
	private Button sureButton; // "确定"按钮
	private WheelView yearWheel; // 年
	private WheelView monthWheel; // 月
	private WheelView dayWheel; // 日
	private BirthdayListener listener;
	private String birthday;
	private String selectedBirthday;
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	private View contentView;
	/**
	 * Label arrays for the wheels; the scroll listener replaces months and days with lists cut to
	 * the current range.
	 */
	private String[] years = null;
	private String[] months = null;
	private String[] days = null;
	// 设置日期范围
	private Integer[] dayValues = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
			31 };
	/**
	 * Maps a count n to labels 01 to n (days 1 to 31, months 1 to 12), so the listener can fetch a
	 * list of any needed length.
	 */
	private Map<Integer, String[]> dayMap = new HashMap<Integer, String[]>();
	private Integer[] monthValues = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	private Map<Integer, String[]> monthMap = new HashMap<Integer, String[]>();
	/**
	 * Holds the selected year itself, e.g. 1990, not a wheel position; initViews converts it.
	 */
	private int yearIndex;
	/**
	 * Zero-based month from Calendar; dayIndex is the 1-based day, clamped to the day list length.
	 */
	private int monthIndex;
	private int dayIndex;
	/**
	 * Parts of the reference date; birthMonth is zero-based.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	// 回调函数内部类
	public interface BirthdayListener {
		public void onBirthdaySelected(StringBuffer date);
	}

	/**
	 * 初始化年、月、日数据
	 */
	private void initDateData() {
		// Index i holds startYear + i, so index 81 is the reference year minus 18; reference 2020
		// gives 1921 to 2002.
		int startYear = birthYear - 99;
		years = new String[82];
		for (int i=0;i<82;i++){
			years[i] = String.valueOf(i+startYear);
		}

		// Each pass replaces months, so after the loop it is the 12-entry list, and days ends as
		// the 31-entry list, which initViews shows first.
		for (int i = 0; i < monthValues.length; i++) {
			months = new String[monthValues[i]];
			for (int j = 0; j < monthValues[i]; j++) {
				// Indexes below 9 are values 1 to 9 and get a leading zero.
				if (j < 9) {
					months[j] = "0" + (j + 1);
				} else {
					months[j] = String.valueOf(j + 1);
				}
			}
			monthMap.put(monthValues[i], months);
		}

		for (int i = 0; i < dayValues.length; i++) {
			days = new String[dayValues[i]];
			for (int j = 0; j < dayValues[i]; j++) {
				if (j < 9) {
					days[j] = "0" + (j + 1);
				} else {
					days[j] = String.valueOf(j + 1);
				}
			}
			dayMap.put(dayValues[i], days);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		cancelButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_cancel_btn);
		sureButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_true_btn);
		yearWheel = (WheelView) contentView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) contentView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) contentView.findViewById(R.id.daywheel);

		// 年
		yearIndex = getDatePart("year", selectedBirthday);
		yearWheel.setAdapter(new WheelArrayAdapter(years));
		// Equals year - (birthYear - 99), the year's index: reference 2020 and selection 1990 give
		// 82 - 2020 + 1990 + 17 = 69, and years[69] is 1990.
		yearWheel.setCurrentItem(years.length - birthYear + yearIndex + 17);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		yearWheel.setScrollListener(wheelListener);

		// 月
		monthIndex = getDatePart("month", selectedBirthday);
		monthWheel.setAdapter(new WheelArrayAdapter(months));
		// Already zero-based from Calendar, so it is the wheel position as is.
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setScrollListener(wheelListener);

		// 日
		if(getDatePart("day", selectedBirthday) <= days.length){
			dayIndex = getDatePart("day", selectedBirthday);
		}else{
			dayIndex = days.length;
		}
		// The day wheel gets no scroll listener, so only year and month scrolls reshape the lists.
		dayWheel.setAdapter(new WheelArrayAdapter(days));
		dayWheel.setCurrentItem(dayIndex - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	// 滚动结束后按所选年月调整月份和天数的范围
	private OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
		// Nothing is done when scrolling starts; every adjustment waits until the wheel stops.
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// A January 1 reference leaves no day in the latest year, so the wheel steps back to
			// the year before, whose last day is the latest one allowed.
			if (yearWheel.getCurrentItem() == 81 && birthMonth == 0 && birthDay == 1) {
				yearWheel.setCurrentItem(80);
			}
			int curyear = Integer.parseInt(years[yearWheel.getCurrentItem()]);
			// curmonth and curday are 1-based and read before any adapter is swapped, so the
			// clamps below compare the old pick with the new list length.
			int curmonth = monthWheel.getCurrentItem() + 1; // 月
			int curday = dayWheel.getCurrentItem() + 1; // 日
			switch (wheel.getId()) {
			case R.id.yearwheel:
				// On the latest year the range ends the day before the reference date. For
				// reference 03-15 that is months 01 to 03 and days 01 to 14. For 03-01 it is
				// months 01 to 02.
				if(yearWheel.getCurrentItem() == 81){
					if(birthDay == 1){
						months = monthMap.get(birthMonth);
						monthWheel.setAdapter(new WheelArrayAdapter(months));
					}else{
						months = monthMap.get(birthMonth + 1);
						monthWheel.setAdapter(new WheelArrayAdapter(months));
						days = dayMap.get(birthDay - 1);
						dayWheel.setAdapter(new WheelArrayAdapter(days));
					}
					// curday was read before the swap: with reference 03-15, a day of 20 moves to
					// item 13, label 14.
					if (curday > days.length) {
						dayWheel.setCurrentItem(days.length - 1);
					}
					if(curmonth > months.length){
						monthWheel.setCurrentItem(months.length - 1);
					}
				}else{
					// Any earlier year offers all twelve months; days follow the month: 30 for
					// April, June, September and November, 28 or 29 for February, otherwise 31.
					months = monthMap.get(12);
					monthWheel.setAdapter(new WheelArrayAdapter(months));
					if (curmonth == 4 || curmonth == 6 || curmonth == 9
							|| curmonth == 11) {
						// The adapter is replaced only when the count changes; on shrinking, a day
						// of 31 moves to item 29, label 30.
						if (dayWheel.getAdapter().getItemCount() != 30) {
							days = dayMap.get(30);
							dayWheel.setAdapter(new WheelArrayAdapter(days));
							if (curday > 30) {
								dayWheel.setCurrentItem(29);
							}
						}
					} else if (curmonth == 2) {
						// Gregorian leap rule: 2000 and 2024 give 29 days, 1900 gives 28.
						if (curyear % 4 == 0 && curyear % 100 != 0
								|| curyear % 400 == 0) {
							if (dayWheel.getAdapter().getItemCount() != 29) {
								days = dayMap.get(29);
								dayWheel.setAdapter(new WheelArrayAdapter(days));
								if (curday > 29) {
									dayWheel.setCurrentItem(28);
								}
							}
						} else {
							if (dayWheel.getAdapter().getItemCount() != 28) {
								days = dayMap.get(28);
								dayWheel.setAdapter(new WheelArrayAdapter(days));
								if (curday > 28) {
									dayWheel.setCurrentItem(27);
								}
							}
						}
					} else {
						// No clamp is needed, as 31 covers any earlier day.
						if (dayWheel.getAdapter().getItemCount() != 31) {
							days = dayMap.get(31);
							dayWheel.setAdapter(new WheelArrayAdapter(days));
						}
					}
				}
				break;
			case R.id.monthwheel:
				// Both sides are zero-based; on the latest year in the reference month, days stop
				// before the reference day, so for 03-15 a day of 20 moves to item 13, label 14.
				if(yearWheel.getCurrentItem() == 81 && monthWheel.getCurrentItem() == birthMonth){
					days = dayMap.get(birthDay - 1);
					dayWheel.setAdapter(new WheelArrayAdapter(days));
					if (curday > birthDay - 1) {
						dayWheel.setCurrentItem(birthDay - 2);
					}
				}else{
					// The same month-length rules as for the year wheel, with curyear deciding
					// February.
					if (curmonth == 4 || curmonth == 6 || curmonth == 9
							|| curmonth == 11) {
						if (dayWheel.getAdapter().getItemCount() != 30) {
							days = dayMap.get(30);
							dayWheel.setAdapter(new WheelArrayAdapter(days));
							if (curday > 30) {
								dayWheel.setCurrentItem(29);
							}
						}
					} else if (curmonth == 2) {
						if (curyear % 4 == 0 && curyear % 100 != 0
								|| curyear % 400 == 0) {
							if (dayWheel.getAdapter().getItemCount() != 29) {
								days = dayMap.get(29);
								dayWheel.setAdapter(new WheelArrayAdapter(days));
								if (curday > 29) {
									dayWheel.setCurrentItem(28);
								}
							}
						} else {
							if (dayWheel.getAdapter().getItemCount() != 28) {
								days = dayMap.get(28);
								dayWheel.setAdapter(new WheelArrayAdapter(days));
								if (curday > 28) {
									dayWheel.setCurrentItem(27);
								}
							}
						}
					} else {
						if (dayWheel.getAdapter().getItemCount() != 31) {
							days = dayMap.get(31);
							dayWheel.setAdapter(new WheelArrayAdapter(days));
						}
					}
				}
				break;
			}
		}
	};

	public void setBirthdayListener(BirthdayListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取日期的指定部分（年、月、日）
	 * 
	 * @param part
	 *            : "year","month","day"
	 * @param pattern
	 *            : yyyy-MM-dd 格式的日期字符串
	 * @return
	 */
	private int getDatePart(String part, String pattern) {
		// Parses pattern as yyyy-MM-dd and returns Calendar YEAR, zero-based MONTH (January is 0)
		// or DAY_OF_MONTH; an unknown part name or a ParseException leaves 0. Each call replaces
		// the calendar and dateFormat fields.
		int bDate = 0;
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = dateFormat.parse(pattern);
			calendar.setTime(date);
			if (part.equals("year")) {
				bDate = calendar.get(Calendar.YEAR);
			} else if (part.equals("month")) {
				bDate = calendar.get(Calendar.MONTH);
			} else if (part.equals("day")) {
				bDate = calendar.get(Calendar.DAY_OF_MONTH);
			}
			return bDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bDate;
	}
}
