/*
 * Shows the full topic list in a TopicListFragment placed in R.id.topics_rl and opens the topic
 * detail page when one is picked. The adapter receives this activity's handler and an empty
 * ListCache. Its 666 message carries the chosen Session in obj. The topic id and keyword are
 * stored through PrefUtils before DynamicTopicActivity starts, so the selection is passed through
 * preferences, not intent extras.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicListAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.comment.TopicListFragment;

import frame.base.cache.ListCache;
import frame.util.PrefUtils;

/**
 * 更多话题页面
 */
public class TopicsActivity extends BaseActivity {
	
	//返回
	private LinearLayout backLayout;
	//话题适配器
	private TopicListAdapter topicsAdapter;
	//话题碎片
	private TopicListFragment topicsFragment;
	//话题缓存
	private ListCache<Session> topicCache = new ListCache<>();
	//选中话题的位置
	private int topicPosition;
	//选中的话题
	private Session selectedTopic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yh_topic_topic);
		
		backLayout = (LinearLayout) findViewById(R.id.topics_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出当前页面
				finish();
			}
		});
		
		// Shown once the back button is wired; it uses the layout set just above.
		showTopicsFragment();
	}
	
	/**
	 * The adapter and fragment share the "TopicsAdapter" tag. replace swaps out whatever fragment
	 * is already in the container, so repeated calls do not stack fragments.
	 */
	protected void showTopicsFragment() {
		//话题适配器
		topicsAdapter = new TopicListAdapter(getSelf(), topicCache, handler, "TopicsAdapter");
		//话题碎片
		topicsFragment = new TopicListFragment(topicsAdapter, "TopicsAdapter");
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.topics_rl, topicsFragment);
		//提交
		transaction.commitAllowingStateLoss();
	}
	
	/**
	* 处理选中话题的消息
	*/
	Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 666:
				//获取的选中话题
				selectedTopic = (Session) msg.obj;
				topicPosition = msg.arg2;
				// These two keys hold the chosen topic for the detail page that starts next.
				PrefUtils.put("newhome_topicsId", selectedTopic.getTopicId());
				PrefUtils.put("newhome_topic_content", selectedTopic.getKeyword());
				//跳转到话题详情界面
				startPage(DynamicTopicActivity.class);
				break;
			}
		}
	};
}
