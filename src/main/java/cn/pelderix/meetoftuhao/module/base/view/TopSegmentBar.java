/*
 * Collects the views of a top bar whose center can hold segment controls. These are a plain
 * two-button RadioGroup, a second radio pair for the red-dot layout with its unread image, and a
 * SegmentControl. There are also left and right icon, text and image-with-text areas. All lookups
 * run once from the constructor through initViews, and callers work on the public fields directly.
 * onClick does nothing.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.view.SegmentControl;

import frame.base.BaseClickHandler;

/**
 * 带分段控件的顶部栏
 */
public class TopSegmentBar extends BaseClickHandler {
	
	/**
	 * This is the search root for every lookup. An id missing from it leaves its field null, and a
	 * view of another type throws ClassCastException.
	 */
	public View rootView;
	
	public RelativeLayout segmentRoot;
	public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public ImageView leftIcon ,rightImage;
    public TextView finishText;
	
	public LinearLayout centerLayout;
	
	/** 带红点的分段布局 */
	public LinearLayout segmentWithRed;
	
	/** 分段 RadioGroup */
	public RadioGroup segmentGroup;
	
	/** 红点 */
	public ImageView unreadImage;
	
	/** 分段控件 */
	public SegmentControl segmentControl;
	
    /**
     * 没有红点时的控件
     */
    public RadioButton firstSegment;
	/**
	 * The plain pair and the red-dot pair are separate views, so checked state set on one pair is
	 * not carried over to the other.
	 */
	public RadioButton secondSegment;
	
	/**
	 * 有红点的时候的控件
	 */
	public RadioButton redFirstSegment;
	public RadioButton redSecondSegment;
	
	/** 左侧图文布局 */
	public LinearLayout leftImageTextLayout;
	public ImageView leftImage;
	public TextView leftImageText;
	
	/**
	 * 初始化
	 * @param c 上下文
	 * @param rootView 根视图
	 */
	public TopSegmentBar(Context c , View rootView){
		super(c);
		
		this.rootView = rootView;
		// initViews reads rootView, so it must run after the assignment above.
		initViews();
	}
	
	void initViews(){
		
		segmentRoot=(RelativeLayout) rootView.findViewById(R.id.top_segment_rl); 
		
		leftLayout = (LinearLayout)rootView.findViewById(R.id.top_segment_left_ll);
		rightLayout = (LinearLayout)rootView.findViewById(R.id.top_segment_right_ll);
		leftIcon = (ImageView) rootView.findViewById(R.id.top_segment_left_iv);
		finishText=(TextView) rootView.findViewById(R.id.top_segment_finish_tx);
		
		centerLayout = (LinearLayout) rootView.findViewById(R.id.top_segment_centen_ly);
		
		segmentGroup = (RadioGroup) rootView.findViewById(R.id.top_center_segment_radiogroup);
		segmentWithRed=(LinearLayout) rootView.findViewById(R.id.top_center_segment_withred_ll);
		
		firstSegment=(RadioButton) rootView.findViewById(R.id.top_center_segment_first_rb);
		secondSegment=(RadioButton) rootView.findViewById(R.id.top_center_segment_second_rb);
		
		redFirstSegment=(RadioButton) rootView.findViewById(R.id.top_center_segment_red_first_rb);
		redSecondSegment=(RadioButton) rootView.findViewById(R.id.top_center_segment_red_second_rb);
		
		unreadImage=(ImageView) rootView.findViewById(R.id.top_center_segment_unread_img);
		// The cast requires the layout to declare the app's SegmentControl class for this id.
		segmentControl=(SegmentControl) rootView.findViewById(R.id.top_center_segment_control);
		rightImage=(ImageView) rootView.findViewById(R.id.top_segment_right_img);
		leftImageTextLayout=(LinearLayout) rootView.findViewById(R.id.top_segment_left_img_text_ll);
		leftImage=(ImageView) rootView.findViewById(R.id.top_segment_left_img);
		leftImageText=(TextView) rootView.findViewById(R.id.top_segment_left_img_tx);
		
	}

	@Override
	public void onClick(View v) {
	}

	
}
