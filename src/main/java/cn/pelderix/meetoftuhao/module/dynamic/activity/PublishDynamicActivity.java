/*
 * Builds a post from text plus either a set of photos or one recorded video, then hands it to
 * PublishQueue.submit and closes. The "PublishDynamic" extra picks a mode: "VideoAndPhoto" for
 * profile uploads, "DynamicTopic" to prefill topic text, and "DynamicUploadState" to reload a
 * queued task at "mposition" for editing. Media chosen through AvatarDialog comes back in
 * onActivityResult (request 1 camera, 3 album, 111 video), which sets publishType and picPaths or
 * videoPath, and refreshPicView then resizes the grid. The handler passed to the grid adapter and
 * the preview dialog handles preview and delete messages. On publish, these fields are copied into
 * publishData.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.RecordVideoActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PublishPicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicImageInfo;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicPublish;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.view.AvatarDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import frame.image.ImageUtils;
import frame.listener.DelayClickListener;
import frame.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
* 发布动态
*/
public class PublishDynamicActivity extends DynamicPublishStatusActivity {
	
	//标题
	private TextView titleText;
	//添加
	private RelativeLayout addLayout;
	
	/**
	 * Visible in the photo or empty state and hidden once a video is chosen, when playImage takes
	 * its place.
	 */
	private ImageView addImage;
	//视频的缩略图
	private ImageView videoImage;
	//用来展示是视频、还是添加图片
	private ImageView playImage;
	//内容
	private EditText contentEdit;
	//图片布局
	private RelativeLayout picLayout;
	//图片布局
	private GridView picGrid;
	//同步布局
	private RelativeLayout syncLayout;
	/**
	 * Shows "是" or "否" to match syncFlag, as set by the toggle listener and the profile-upload
	 * setup.
	 */
	private TextView syncText;
	//同步
	private ToggleButton syncToggle;
	//发布
	private Button publishButton;
	
	//图片列表
	private PublishPicAdapter picAdapter;
	//预览大图
    private PhotoDetailDialog mediaDialog;
    //图片选择
	private AvatarDialog photoDialog;
	
	//返回键
	private LinearLayout backLayout;
	//拍照图片文件
	private File tmpPhotoFile;
	//图片宽度
	private int picSize;
    //话题列表
	private List<String> topicList = new ArrayList<String>();
	/**
	 * A LinkedList so removeExtraPics can drop entries from the end; it is also the list passed to
	 * the grid adapter and to the album picker as the current selection.
	 */
	private LinkedList<String> picPaths = new LinkedList<String>();
	/**
	 * Cleared and rebuilt from picPaths each time the publish button builds an image post.
	 */
	private List<DynamicImageInfo> picInfos = new ArrayList<DynamicImageInfo>();
	/**
	 * The add button refuses to open the picker once picPaths holds this many paths.
	 */
	private int maxPics = 4;//图片上传最多4张
	//多选一，标记信息的公开或者隐私
	private Integer syncFlag = 0;//非隐私
	//动态类型
	private Integer publishType = -1;
	
	/**
	 * A single instance filled in by the publish click and submitted once, after which the
	 * activity finishes.
	 */
	private DynamicPublish publishData = new DynamicPublish();
	/**
	 * Set only in "DynamicUploadState" mode when mposition is inside PublishQueue.tasks; it is
	 * removed from the queue when the new data is submitted.
	 */
	private DynamicPublish editItem;

	/**
	 * Set by a video result or an edited video task; read only when publishType is 2.
	 */
	private String videoPath;
	/**
	 * Stays null when the recorder returns no "rotate" extra.
	 */
	private Double rotateAngle; //旋转角度
	private String cutPosition; //剪切位置

	/**
	 * True only when a queued task was found to edit; it controls the resume refresh and the reuse
	 * of the old task's data on publish.
	 */
	private boolean isEdit = false;
	//动态发布配置
	private String publishMode; // 动态发布模式

	private String topicContent; // 话题内容

	/**
	 * Taken from the intent, or -1 if absent; it can be overwritten from the edited task.
	 */
	private int videoPicType; // 视频上传图片展示 1 是图片，2 视频

	/**
	 * Makes an edited profile-upload task follow the same media-required rule as "VideoAndPhoto"
	 * mode.
	 */
	private boolean isVideoPublish = false; // 编辑中的动态是资料上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logError("PublishDynamicActivity", "PublishDynamicActivity");
		MyApplication.currentUserRecord = null;
		setContentView(R.layout.yh_dynamic_publish);

		publishMode = getIntent().getStringExtra("PublishDynamic"); // 判断是否是资料上传页面
		videoPicType = getIntent().getIntExtra("videoPicType", -1);

		// Four equal grid columns from the screen width less 78dp of margins; for example, a
		// 1080px screen where dpToPx(78) gives 234 yields (1080-234)/4 = 211px per picture.
		picSize = (MyApplication.deviceInfo.width - MyApplication.deviceInfo.dpToPx(54 + 24)) / 4;

		// Views must be bound before initDialogsAndMode runs, because that method reads them and
		// installs the dialogs.
		initViews();
		initDialogsAndMode();

		onContentReady();
	}
	
	/**
	* 界面初始化
	*/
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.dynamic_publish_back_ly);
		titleText = (TextView) findViewById(R.id.yh_prompt_top_tx);
		addLayout = (RelativeLayout) findViewById(R.id.dynamic_publish_add_rl);
		addImage = (ImageView) findViewById(R.id.dynamic_publish_add_img);
		videoImage = (ImageView) findViewById(R.id.dynamic_publish_video_img);
		playImage = (ImageView) findViewById(R.id.dynamic_publish_play_img);
		contentEdit = (EditText) findViewById(R.id.dynamic_publish_content_et);
		picLayout = (RelativeLayout) findViewById(R.id.dynamic_publish_pic_rl);
		picGrid = (GridView) findViewById(R.id.dynamic_publish_pic_gv);
		syncLayout = (RelativeLayout) findViewById(R.id.dynamic_publish_sync_rl);
		syncText = (TextView) findViewById(R.id.dynamic_publish_sync_tx);
		syncToggle = (ToggleButton) findViewById(R.id.dynamic_publish_sync_tbtn);
		publishButton = (Button) findViewById(R.id.dynamic_publish_publish_btn);

		backLayout.setOnClickListener(clickListener);
		addLayout.setOnClickListener(new DelayClickListener(clickListener, 300));
		publishButton.setOnClickListener(new DelayClickListener(clickListener, 500));
		//使用ToggleButton设置此按钮的选中状态。
		syncToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means the post is not anonymous (flag 0, label "否"); unchecked means
				// anonymous (flag 1, label "是").
				if (isChecked) {
					//非匿名
					syncFlag = 0;
					syncText.setText("否");
				} else {
					// 匿名
					syncFlag = 1;
					syncText.setText("是");
				}
			}
		});
	}

	/**
	 * 初始化对话框及各发布模式的界面
	 */
	private void initDialogsAndMode() {
		// The play icon stays hidden until a video is chosen or an edited video task is loaded.
		playImage.setVisibility(View.GONE);
		mediaDialog = new PhotoDetailDialog(this, handler, true);
		photoDialog = new AvatarDialog(this, R.style.Dialog);
		photoDialog.setChoiceListener(new AvatarDialog.ChoiceListener() {
			@Override
			public void onChoice(String result) {
				if(result=="photograph"){
					takePhoto();
				}else if(result=="album"){
					openAlbum();
				}else if (result == "video") {
					// Video recording is offered only on API level 14 and above; older devices get
					// the unsupported notice.
					if (Build.VERSION.SDK_INT >= 14) {
						Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
						startActivityForResult(intent, 111);
					} else {
						showVideoUnsupported();
					}

				}
			}
		});
		// Profile-upload mode hides the sync row and forces the anonymous state: flag 1, label "是"
		// and the toggle unchecked.
		if (publishMode != null && publishMode.equals("VideoAndPhoto")) { // 资料上传
			syncLayout.setVisibility(View.GONE);
			titleText.setText("上传");
			publishButton.setText("上传");
			syncText.setText("是");
			syncFlag = 1;
			syncToggle.setChecked(false);
			// For video profile uploads, the add area opens the recorder directly and skips both
			// the picker dialog and the picture-count check.
			if (videoPicType == 2) {
				addLayout.setOnClickListener(new DelayClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (Build.VERSION.SDK_INT >= 14) {
							Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
							startActivityForResult(intent, 111);
						} else {
							showVideoUnsupported();
						}
					}
				}, 300));
			}
		} else if (publishMode != null && publishMode.equals("DynamicTopic")) {
			// This mode expects a "topic_content" extra; without one, the length() call fails on
			// null.
			topicContent = getIntent().getStringExtra("topic_content");
			contentEdit.setText(topicContent);
			contentEdit.setSelection(topicContent.length());
		} else if(publishMode != null && publishMode.equals("DynamicUploadState")){
			int dynamicPosition = getIntent().getIntExtra("mposition", 0); // 要编辑的动态位置

			// If the position is out of range, isEdit stays false and the screen behaves as a new
			// post.
			if (PublishQueue.tasks != null && PublishQueue.tasks.size() > dynamicPosition) {
				isEdit = true;
				editItem = PublishQueue.tasks.get(dynamicPosition);

				if (!TextUtils.isEmpty(editItem.getContent())) {
					contentEdit.setText(editItem.getContent());
					contentEdit.setSelection(editItem.getContent().length());
				}
				// A stored flag of 1 (anonymous) leaves the toggle unchecked; null or 0 checks it.
				syncToggle.setChecked(!(editItem.getSyncFlag() != null && editItem.getSyncFlag() == 1)); // index = 1为匿名，匿名为false
				// For an image task with no images, publishType stays -1, so publishing treats it
				// as a text post.
				if (editItem.getType() == 1) { // 图片
					if (editItem.getImages() != null && !editItem.getImages().isEmpty()) {
						publishType = 1;
						for (int i = 0; i < editItem.getImages().size(); i++) {
							picPaths.add(editItem.getImages().get(i).getPath());
						}
						refreshPicView();
					}

				} else if (editItem.getType() == 2) { // 视频
					publishType = 2;
					addImage.setVisibility(View.GONE);
					playImage.setVisibility(View.VISIBLE);
					videoPath = editItem.getVideoPath();
					rotateAngle = editItem.getRotate();
					cutPosition = editItem.getCutPosition();
					ThumbnailLoader thumbnailLoader = new ThumbnailLoader(videoPath, videoPath);
					thumbnailLoader.display(videoImage, -1);
				}

				// A stored videoPicType above 0 marks the task as a profile upload and applies the
				// same setup as "VideoAndPhoto" mode.
				if(editItem.getVideoPicType() > 0) { // 资料上传
					isVideoPublish = true;
					videoPicType = editItem.getVideoPicType();
					syncLayout.setVisibility(View.GONE);
					titleText.setText("上传");
					publishButton.setText("上传");
					syncText.setText("是");
					syncFlag = 1;
					syncToggle.setChecked(false);
					if (videoPicType == 2) {
						addLayout.setOnClickListener(new DelayClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if (Build.VERSION.SDK_INT >= 14) {
									Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
									startActivityForResult(intent, 111);
								} else {
									showVideoUnsupported();
								}
							}
						}, 300));
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only edit sessions refresh their status when they come back to the foreground.
		if (isEdit) {
			onStateUpdated();
		}
	}


	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A timestamped name gives each capture a new file in the image cache folder; mkdirs makes
		// sure that folder exists.
		this.tmpPhotoFile = new File(MyApplication.imageCachePath, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		this.tmpPhotoFile.getParentFile().mkdirs();
		if (this.tmpPhotoFile.exists()) {
			this.tmpPhotoFile.delete();
			try {
				this.tmpPhotoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes to tmpPhotoFile and
		// the result is read from that file, not from the returned data.
		intent.putExtra("output", Uri.fromFile(this.tmpPhotoFile));
		try {
			intent.putExtra("return-data", true);
			// If no camera app can handle the intent, the exception is logged and nothing else
			// happens.
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void openAlbum() {
		Intent intent=new Intent(this,PhotoSelectorActivity.class);
		// The current paths go to the selector so they start out selected; the returned list
		// replaces picPaths entirely.
		intent.putExtra("multiselect", true);
		intent.putExtra("pathList", picPaths);
		startActivityForResult(intent, 3);
	}

	/**
	* 处理拍照、相册和录像返回的结果
	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1://拍照
					if (tmpPhotoFile != null) {
						publishType = 1;
						picPaths.add(tmpPhotoFile.getPath());
						refreshPicView();
					}
					break;
				case 3://相册
					ArrayList<String> tempList = data.getStringArrayListExtra("pathList");
					if (tempList != null && !tempList.isEmpty()) {
						publishType = 1;
						// The album returns the whole selection, so the old paths are cleared
						// instead of appended to.
						picPaths.clear();
						picPaths.addAll(tempList);
						refreshPicView();
					}
					break;
				case 111: // 视频返回成功
					publishType = 2;
					addImage.setVisibility(View.GONE);
					playImage.setVisibility(View.VISIBLE);
					videoPath = data.getExtras().getString("path");
					rotateAngle = data.getExtras().getDouble("rotate", -1000);
					cutPosition = data.getExtras().getString("cutposition"); // 剪切位置
					// -1000 is the default passed to getDouble above; getting it back means no
					// angle was supplied, so it becomes null.
					if (rotateAngle == -1000) {
						rotateAngle = null;
					}
					ThumbnailLoader thumbnailLoader = new ThumbnailLoader(videoPath, videoPath);
					thumbnailLoader.display(videoImage, -1);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Drops paths from the end, recursing until at most 9 remain; for example, 12 paths take three
	 * calls and end at 9. It is only called when more than 9 are present.
	 */
	private void removeExtraPics() {
		picPaths.removeLast();
		if (picPaths.size() > 9) {
			removeExtraPics();
		}
	}

	/**
	 * Adding photos switches the screen out of the video state. The grid height covers one, two or
	 * three rows of four, with a 12dp gap per extra row; for example, 6 paths give 2*picSize +
	 * dpToPx(12).
	 */
	private void refreshPicView() {
		if(picPaths.size() > 0) {
			// This is true in the video state (add icon hidden or play icon shown), which is reset
			// to the photo state with the thumbnail cleared.
			if (!addImage.isShown() || playImage.isShown()) { // isShown 当前View可见
				addImage.setVisibility(View.VISIBLE);
				playImage.setVisibility(View.GONE);
				videoImage.setImageBitmap(null);
			}
			picLayout.setVisibility(View.VISIBLE);
			if(picPaths.size() <= 4) {
				//相册布局高度
				//一行的高度
				LayoutParams lParams = picGrid.getLayoutParams();
				lParams.height = picSize;
			}else if(picPaths.size() > 4 && picPaths.size() <= 8) {
				LayoutParams lParams = picGrid.getLayoutParams();
				//两行的高度
				lParams.height = picSize * 2 + MyApplication.deviceInfo.dpToPx(12);
			}else if(picPaths.size() > 8) {
				//三行的高度
				LayoutParams lParams = picGrid.getLayoutParams();
				lParams.height = picSize * 3 + MyApplication.deviceInfo.dpToPx(12 * 2);
					// Only the three-row branch trims, so the grid never holds more than 9 paths.
					if(picPaths.size() > 9) {
						removeExtraPics();
					}
			}

			// The adapter is built once over the picPaths list itself; later changes only need a
			// notify.
			if(picAdapter == null) {
				picAdapter = new PublishPicAdapter(this, handler, picPaths);
				picGrid.setAdapter(picAdapter);
			}else {
				picAdapter.notifyDataSetChanged();
			}
		}else {
			// With no photos left, the post goes back to text type 0.
			publishType = 0;
			picLayout.setVisibility(View.GONE);
		}
	}

	protected String trimContent(String content) {
		// Trims both ends and collapses any run of three or more newlines to two; for example,
		// "a\n\n\n\nb" becomes "a\n\nb".
		return content.trim().replaceAll("\n{3,}", "\n\n");
	}
	 
	/**
	 * Adds the first mark-enclosed topic to topicList with its marks, removes every occurrence of
	 * it, and recurses while the mark remains. For example, "hi #a# and #b#" adds "#a#" and then
	 * "#b#". An empty "##" or an unmatched "#" ends the recursion.
	 */
	private String extractTopics(String content, String mark) {
		
		String topic = substringBetween(content, mark, mark);
		if(topic != null && !topic.equals("")) {
			
			topicList.add(mark + topic + mark);
			content = content.replace(mark + topic + mark, "");
			if(content.contains(mark)) {
				content = extractTopics(content, mark);
			}
		}
		return content;
	}
	
	/**
	 * Returns the text between the first open and the next close after it, or "" when either is
	 * missing; with an empty close, it returns everything after open.
	 */
	private String substringBetween(String str, String open, String close) {
        int open_len = open.length();
        int str_index = str.indexOf(open);
        String result = "";
        if (open_len < 0 || str_index < 0) {
            return result;
        }
        int close_index = 0;
        if (close != null && close.length() != 0) {
        	close_index = str.indexOf(close, str_index + open_len);
        }
        if (close_index < 0) {
            return result;
        }
        if (open_len > 0) {
        	if (close_index > 0) {
        		result = str.substring(str_index + open_len, close_index);
        	} else {
        		result = str.substring(str_index + open_len);
        	}
        }
        return result;
    }

	/**
	* 监听按钮的点击动作
	*/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg) {
			switch (arg.getId()) {
				case R.id.dynamic_publish_add_rl://添加图片
					// Uses the same maxPics check as the add button.
					if(picPaths.size() >= maxPics) {
						showToast("您最多只能添加 " + maxPics + " 张照片");
						break;
					}
					if (photoDialog != null && !photoDialog.isShowing()) {
						// Once photos are chosen, or the profile upload is for pictures, only the
						// photo options are shown, so photos and video are not mixed in one post.
						if (publishType == 1 || videoPicType == 1) {
							photoDialog.showPhotoOptionsOnly();
						} else {
							photoDialog.showAllOptions();
						}
						photoDialog.show();
					}
					break;
				case R.id.dynamic_publish_publish_btn:
					String content = trimContent(contentEdit.getText().toString());
					if (publishType == 2) { // 上传视频
						publishData.setVideoPath(videoPath);
						publishData.setRotate(rotateAngle);
						publishData.setCutPosition(cutPosition);

						// 编辑的是同一视频时沿用原有数据
						if (isEdit && videoPath.equals(editItem.getVideoPath())) {
							publishData.setUploadedVideoUrl(editItem.getUploadedVideoUrl());
							publishData.setUploadedCoverUrl(editItem.getUploadedCoverUrl());
							publishData.setUploadedVideoKey(editItem.getUploadedVideoKey());
							publishData.setUploadedCoverKey(editItem.getUploadedCoverKey());
						}
					} else if (publishType == 1) { // 上传图片
						picInfos.clear();
						// When editing, a path that matches an existing image reuses that image's
						// info; new paths get a fresh info with width and height from
						// decodeBounds, left unset if the bounds cannot be read.
						for (int i = 0; i < picPaths.size(); i++) {
							if (isEdit && editItem.getImages() != null) {
								boolean flag = false;
								for (DynamicImageInfo dii : editItem.getImages()) {
									if (picPaths.get(i).equals(dii.getPath())) {
										picInfos.add(dii);
										flag = true;
										break;
									}
								}
								if (flag) {
									continue;
								}
							}
							DynamicImageInfo dynamicImageInfo = new DynamicImageInfo();
							dynamicImageInfo.setPath(picPaths.get(i));
							BitmapFactory.Options bitMapOptions = ImageUtils.decodeBounds(picPaths.get(i));
							if (bitMapOptions != null) {
								dynamicImageInfo.setWidth(bitMapOptions.outWidth);
								dynamicImageInfo.setHeight(bitMapOptions.outHeight);
							}
							picInfos.add(dynamicImageInfo);
						}
						publishData.setImages(picInfos);
					} else { // 文字
						// This branch covers both type 0 and the initial -1. Profile uploads must
						// include media, plain posts need non-empty text, and text posts are sent
						// with syncFlag null.
						if ((publishMode != null && publishMode.equals("VideoAndPhoto")) || isVideoPublish) { // 视频资料上传
							if (videoPicType == 1) { // 图片
								showToast("请选择图片");
								break;
							} else if (videoPicType == 2) { // 视频
								showToast("请选择视频");
								break;
							}
						} else { // 发布动态，不能为空
							if (content.equals("")) {
								showToast("请随便说点什么");
								break;
							}
						}
						publishType = 0;
						syncFlag = null;
					}


					// Fills topicList with each #...# topic found; the content is submitted with
					// its topic markers still in place.
					extractTopics(content, "#");
					
					publishData.setTopics(topicList);
					publishData.setType(publishType);
					publishData.setContent(content);
					publishData.setSyncFlag(syncFlag);
					publishData.setVideoPicType(videoPicType);

					if (isEdit) {
						// The old task is removed before submitting, so an edit replaces the
						// queued post instead of adding a second one.
						PublishQueue.tasks.remove(editItem);
					}
					PublishQueue.submit(publishData);

					// The keyboard is hidden before finish so it does not stay open over the
					// previous screen.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

					finish();
					break;
				case R.id.dynamic_publish_back_ly:
					InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager1.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Receives messages from the grid adapter and the preview dialog; arg1 is the picture index in
	 * picPaths.
	 */
	private Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 114: // 预览图片
					int position = msg.arg1;
					// The preview dialog takes DynamicLocation items, so each path is wrapped
					// before the dialog opens at the tapped position.
					List<DynamicLocation> tempList = new ArrayList<DynamicLocation>();
					for (int i = 0; i < picPaths.size(); i++) {
						DynamicLocation dynamicLocation = new DynamicLocation();
						dynamicLocation.setPath(picPaths.get(i));
						tempList.add(dynamicLocation);
					}
					mediaDialog.showPhotos(position, tempList);
					mediaDialog.show();
                    break;
                case 115: // 删除图片
					int deletePosition = msg.arg1;
                	// Removes by index, since arg1 is an int; the index must still be valid for
                	// the current list.
                	picPaths.remove(deletePosition);
                	refreshPicView();
                	break;
            }
        }
    };

}
