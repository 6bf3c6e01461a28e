/*
 * Builds the rating dialog for a date, full screen width and closed by a touch outside it. A
 * radio-group listener turns the checked button into a score from 1 to 5 and keeps it in the
 * public selectedScore, which the page reads when it handles the confirm button.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.pelderix.meetoftuhao.R;

/**
 * 约会评价对话框：选 1 到 5 级，selectedScore 为选中的级别（未选为 null），提交由页面处理
 */
public class ScoreDialog extends Dialog {

	/**
	 * A button's position in this array plus one is its score; checking score_dialog_level3 gives
	 * index 2 and so a score of 3.
	 */
	private static final int[] LEVEL_IDS = { R.id.score_dialog_level1, R.id.score_dialog_level2,
			R.id.score_dialog_level3, R.id.score_dialog_level4, R.id.score_dialog_level5 };

	/**
	 * Remains null until a level is checked, so a confirm with no choice reads null.
	 */
	public Integer selectedScore;
	public Button confirmButton;

	public ScoreDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.score_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		confirmButton = (Button) contentView.findViewById(R.id.score_dialog_confirm_btn);
		((RadioGroup) contentView.findViewById(R.id.score_dialog_levels))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id that matches no entry, such as the -1 reported when the group is
						// cleared, leaves the previous score in place.
						for (int i = 0; i < LEVEL_IDS.length; i++) {
							if (LEVEL_IDS[i] == checkedId) {
								selectedScore = i + 1;
							}
						}
					}
				});
	}
}
