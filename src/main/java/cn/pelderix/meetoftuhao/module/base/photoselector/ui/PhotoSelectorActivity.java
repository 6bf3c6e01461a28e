/*
 * Lets the user pick photos from the device gallery. In single mode one photo comes back as the
 * filePath extra; in multi mode up to 4 paths come back as the pathList extra. onCreate sizes the
 * grid cells, configures Universal Image Loader and wires the views, then asks AlbumLoader for all
 * photos and all albums. Results arrive through photosCallback and albumsCallback on the UI
 * thread. PhotoGridAdapter receives the handler, which treats message 333 as a select request and
 * 444 as a deselect, and both update selectedPaths. The title bar toggles a sliding album panel,
 * and choosing an album there reloads the grid with its photos.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.presenter.AlbumLoader;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * API说明:直接调用Intent跳转到本界面,结果回调目前只提供PhotoPathList.
 * 多选: {@code extra param : multiselect : boolean true}
 * 	    {@code extra param : pathList : ArrayList<String>}
 * 单选：{@code extra param : multiselect : boolean false (default)}
 * 	   {@code result filePath : String }
 */
public class PhotoSelectorActivity extends BaseActivity implements OnItemClickListener{

	private TextView emptyText;
	private LinearLayout backLayout;
	private LinearLayout titleLayout;
	private TextView titleText;
	private ImageView titleArrow;
	private GridView photoGrid;
	private RelativeLayout bottomBar;
	private LinearLayout finishLayout;
	private TextView selectedCountText;
	private RelativeLayout folderPanel;
	private RelativeLayout folderBg;
	private ListView folderList;
	
	/**
	 * Read once from the multiselect extra; when false, the first 333 message ends the activity
	 * with that photo.
	 */
	private boolean multiSelect;
	/**
	 * Grid cell edge in pixels, also used as the size limit for ImageLoader's cached copies.
	 */
	private int thumbSize;
	/**
	 * Paths chosen so far, seeded from the pathList extra; its size drives the n/4 counter and the
	 * 4-photo cap.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	
	private PhotoGridAdapter photoAdapter;
	private AlbumAdapter albumAdapter;
	private AlbumLoader albumLoader;
	
	private TranslateAnimation slideInAnim;
	private TranslateAnimation slideOutAnim;
	/**
	 * True from openFolderPanel until closeFolderPanel; the back, title, background and key
	 * handlers branch on it.
	 */
	private boolean folderOpen = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 333:
					
					// The PhotoInfo arrives serialized under "photo" in the message data, while
					// msg.obj carries the cell's mask layout.
					Bundle data = msg.getData();
					PhotoInfo photo = (PhotoInfo) data.get("photo");
					if (!multiSelect) {// 单选模式,直接返回结果
						Intent intent = new Intent();
						intent.putExtra("filePath", photo.getPath());
						setResult(Activity.RESULT_OK, intent);
						finish();
						return;
					}
					
					// 多选模式,判断是否达到最大数量
					if (selectedPaths.size() >= 4) {
						showToastCenter("您最多只能添加 4 张照片");
						return;
					}
					
					LinearLayout maskLayout = (LinearLayout) msg.obj;
					photo.setChecked(true);
					maskLayout.setVisibility(View.VISIBLE);
					selectedPaths.add(photo.getPath());
					selectedCountText.setText(selectedPaths.size() + "/" + 4);
					break;
				case 444:
					
					// A deselect passes only the path; removal matches by string equality and
					// removes at most one copy.
					String path = (String) msg.obj;
					selectedPaths.remove(path);
					selectedCountText.setText(selectedPaths.size() + "/" + 4);
					break;
				default : break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_choice_photo);
		
		ScreenInfo info = MyApplication.deviceInfo;
		// Three columns fill the screen width minus 20dp; for example, a 1080-pixel screen where
		// 20dp is 60 pixels gives (1080 - 60) / 3 = 340.
		thumbSize = (info.width - info.dpToPx(20)) / 3;
		// Must come after thumbSize is set, because the cache size options read it.
		initImageLoader();
		
		albumLoader = new AlbumLoader(getApplicationContext());
		emptyText = (TextView) findViewById(R.id.nullTx);
		backLayout = (LinearLayout) findViewById(R.id.top_default_back_ll);
		titleLayout = (LinearLayout) findViewById(R.id.top_default_center_ly);
		titleText = (TextView) findViewById(R.id.top_default_center_tx);
		titleArrow = (ImageView) findViewById(R.id.top_default_center_img);
		photoGrid = (GridView) findViewById(R.id.photo_choice_girdview);
		bottomBar = (RelativeLayout) findViewById(R.id.photo_choice_bottom_rl);
		finishLayout = (LinearLayout) findViewById(R.id.photo_choice_finish_ly);
		selectedCountText = (TextView) findViewById(R.id.photo_choice_choice_num_tx);
		
		folderPanel = (RelativeLayout) findViewById(R.id.photo_folder_float_rl);
		folderBg = (RelativeLayout) findViewById(R.id.photo_folder_float_bg_rl);
		folderList = (ListView) findViewById(R.id.photo_folder_listview);
		// The album list takes four sevenths of the screen height; for example, 1920 pixels gives
		// 1097.
		folderList.getLayoutParams().height = MyApplication.deviceInfo.height * 4 / 7;
		initAnimations();
		
		titleText.setMaxWidth(MyApplication.deviceInfo.width / 2);
		titleText.setText("全部照片");
		
		multiSelect = getIntent().getBooleanExtra("multiselect", false);
		if (multiSelect) {
			bottomBar.setVisibility(View.VISIBLE);
			
			// 上一次选中的多张照片
			List<String> pathList = getIntent().getStringArrayListExtra("pathList");
			// Earlier paths are kept even if no loaded photo matches them, and they count toward
			// the 4-photo cap.
			if (pathList != null && !pathList.isEmpty()) {
				selectedPaths.addAll(pathList);
			}
			
			selectedCountText.setText(selectedPaths.size() + "/" + 4);
			finishLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing with nothing chosen reports RESULT_CANCELED with no data rather
					// than an empty list.
					if (selectedPaths.isEmpty()) {
						setResult(Activity.RESULT_CANCELED);
					} else {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("pathList", selectedPaths);
						setResult(Activity.RESULT_OK, intent);
					}
					finish();
				}
			});
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		
		folderBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (folderOpen) {
					closeFolderPanel(folderList);
				}
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (folderOpen){
					closeFolderPanel(folderList);
				}else {
					finish();
				}
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!folderOpen){
					openFolderPanel(folderList);
				}else {
					closeFolderPanel(folderList);
				}
			}
		});
		folderList.setOnItemClickListener(this);
		
		photoAdapter = new PhotoGridAdapter(getApplicationContext(), new ArrayList<PhotoInfo>(), handler, thumbSize);
		photoGrid.setAdapter(photoAdapter);
		
		albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumInfo>());
		folderList.setAdapter(albumAdapter);
		folderList.setOnItemClickListener(this);
		
		// The two loads run on separate threads, so the grid and the album list may fill in either
		// order.
		albumLoader.loadPhotos(photosCallback);
		albumLoader.loadAlbums(albumsCallback);
	}
	
	// 初始化ImageLoader的显示与缓存配置
	private void initImageLoader() {
		
		// Per-image defaults: placeholder and failure drawables, memory and disk caching, and full
		// ARGB_8888 bitmaps.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_picture_loading)
			.showImageOnFail(R.drawable.ic_picture_loadfailed)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// Cached copies are limited to thumbSize on each side. The LIFO order runs the most
		// recently queued task first, so cells the user scrolled to last tend to load before ones
		// already scrolled past.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.memoryCacheExtraOptions(thumbSize, thumbSize)
			.diskCacheExtraOptions(thumbSize, thumbSize, null)
			.threadPoolSize(5)
			.threadPriority(Thread.NORM_PRIORITY)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.memoryCacheSizePercentage(13)
			.diskCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(this, true)))
			.diskCacheSize(50 * 1024 * 1024)
			.diskCacheFileCount(100)
			.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.imageDownloader(new BaseImageDownloader(this))
			.imageDecoder(new BaseImageDecoder(false))
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.defaultDisplayImageOptions(option)
			.build();
		ImageLoader.getInstance().init(config);
	}
	
	// 所有照片的回调
	private PhotosCallback photosCallback = new PhotosCallback() {
		@Override
		public void onPhotosLoaded(List<PhotoInfo> photos) {
			// A null or empty result shows the empty text and clears the grid, so photos from the
			// previously chosen album do not stay visible.
			if (photos == null || photos.isEmpty()) {
				emptyText.setVisibility(View.VISIBLE);
				photoAdapter.replaceItems(new ArrayList<PhotoInfo>());
				return;
			}
			emptyText.setVisibility(View.GONE);
			
			// Each load builds fresh PhotoInfo objects that start unchecked, so the checked state
			// is re-applied from selectedPaths.
			for (PhotoInfo p : photos) {
				if (selectedPaths.contains(p.getPath())) {
					p.setChecked(true);
				}
			}
			
			photoAdapter.replaceItems(photos);
			// Scrolls to the top because the new list may belong to a different album.
			photoGrid.smoothScrollToPosition(0);
		}
	};
	
	// 相册属性列表的回调
	private AlbumsCallback albumsCallback = new AlbumsCallback() {
		@Override
		public void onAlbumsLoaded(List<AlbumInfo> albums) {
			albumAdapter.replaceItems(albums);
		}
	};
	
	// 相册列表项点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (folderOpen) {
			closeFolderPanel(folderList);
		}
		AlbumInfo album = (AlbumInfo) parent.getItemAtPosition(position);
		// Tapping the album that is already selected only closes the panel.
		if(album.isSelected()) {
			return;
		}else {
			// Exactly one AlbumInfo ends up selected, and AlbumItem.bind turns that flag into the
			// highlight.
			for (int i = 0; i < parent.getCount(); i++) {
				AlbumInfo item = (AlbumInfo) parent.getItemAtPosition(i);
				if (i != position) {
					item.setSelected(false);
				} else {
					item.setSelected(true);
				}
			}
			albumAdapter.notifyDataSetChanged();
			titleText.setText(album.getName());
			
			// 全部照片
			if (album.getName().equals("全部照片")) {
				albumLoader.loadPhotos(photosCallback);
			} else {
				albumLoader.loadPhotosInAlbum(album.getName(), photosCallback);
			}
			return;
		}
	}
	
	private void openFolderPanel(View anchor){
		folderOpen = true;
		titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
		folderPanel.setVisibility(View.VISIBLE);
		anchor.startAnimation(slideInAnim);
	}
	
	private void closeFolderPanel(View anchor){
		// The flag flips at once, but the panel stays visible until slideOutAnim ends and its
		// listener hides it.
		folderOpen = false;
		titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
		// 滑出动画，相对父布局从0移动到-1
		anchor.startAnimation(slideOutAnim);
	}
	
	private void initAnimations(){
		// Slide-in moves the list from one parent height above (-1.0) down to its resting place
		// over 200 ms; slide-out runs the same path in reverse.
		slideInAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		slideInAnim.setDuration(200);
		slideOutAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		slideOutAnim.setDuration(200);
		slideOutAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding only here lets the list finish sliding out before the whole panel,
				// background included, disappears.
				folderPanel.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// While the panel is open, a key press only closes it and the superclass handler is not
		// called.
		if(folderOpen){
			closeFolderPanel(folderList);
			return false;
		}
		return super.onKeyDownDefault(keyCode, event);
	}
	
	/**
	 * Called on the thread that started the load, through AlbumLoader's Handler.
	 */
	public interface AlbumsCallback {
		public void onAlbumsLoaded(List<AlbumInfo> albums);
	}
	
	public interface PhotosCallback {
		public void onPhotosLoaded(List<PhotoInfo> photos);
	}
}
