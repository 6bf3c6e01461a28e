/*
 * Shows one user's videos and photos: the videos sit in a grid inside the list header, and the
 * photos fill the pull-to-refresh list below it. Page 0 is requested on open, after the owner's
 * cached lists are shown, and on each pull-to-refresh. Load-more requests fetch further photo
 * pages. Every server reply comes back through onResponse, keyed by request code, and ends up in
 * the shared videos and photos lists. Each change is pushed to both adapters through setItems.
 * Adapter taps and the add buttons go through the Handler to other screens, and their results are
 * merged back in onActivityResult and onStateUpdated. For the owner, edit mode allows selecting
 * and deleting items, and leaving the screen returns the current video and photo URLs to the
 * caller.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ChatMessage2;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPublishStatusActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.user.adapter.PhotoAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.VideoPhotoAdapter;
import cn.pelderix.meetoftuhao.module.user.view.VideoAndPhotoHeader;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives network replies through onResponse and onRequestFinish, and published-item notices
 * through onStateUpdated, all overridden from DynamicPublishStatusActivity.
 */
public class VideoAndPhotoActivity extends DynamicPublishStatusActivity {

    /**
     * While true, the adapters show selection state and the bottom delete bar is visible. Handler
     * messages 33 and 35 are ignored so nothing is published mid-edit.
     */
    private Boolean editMode = false;
    /**
     * Set in onCreate by comparing the logged-in user's id with userId. It gates caching, the
     * edit, delete and add listeners, and returning URLs on exit.
     */
    private Boolean isMe = false;

    
    /**
     * Created and read only in refreshState for the owner; keys are "myVideoCache_" or
     * "myPhotoCache_" followed by userId.
     */
    private Cache<List<ChatMessage2>> videoCache;
    private Cache<List<PhotoItem>>    photoCache;

    
    /**
     * The one copy of the data that both adapters are fed from via setItems. refreshState and
     * handleFirstPage replace these lists outright; every other path edits them in place, and most
     * readers check for null first.
     */
    private List<ChatMessage2> videos = new ArrayList<ChatMessage2>();
    private List<PhotoItem>    photos = new ArrayList<PhotoItem>();

    /**
     * Pixel heights for the header's video area, set in initLayout and chosen in refreshVideos by
     * the video count.
     */
    private int singleRowHeight;
    private int doubleRowHeight;

    private VideoPhotoAdapter videoAdapter;
    private PhotoAdapter      photoAdapter;

    private Long userId;

    /**
     * Photo page to request on the next load-more; set to the reply's pic_page plus one.
     */
    private int nextPage = 0; 

    private TextView editText;

    private RelativeLayout    topLayout;
    private RefreshListView   listView;
    private VideoAndPhotoHeader   header;
    private LinearLayout      backLayout, editLayout, deleteLayout;
    private LinearLayout      bottomLayout;
    private ConfirmDialog2 confirmDialog;
    /**
     * 消息处理
     */
    private Handler           handler = new Handler() {
                                          @Override
                                          public void handleMessage(Message msg) {
                                              switch (msg.what) {
                                                  case 33:// 发布图片
                                                      // Opens the publisher for a photo (videoPicType 1);
                                                      // the new item comes back under request 331.
                                                      if (!editMode) {
                                                          Intent intent = new Intent(
                                                                  VideoAndPhotoActivity.this,
                                                                  PublishDynamicActivity.class);
                                                          intent.putExtra("PublishDynamic",
                                                                  "VideoAndPhoto");
                                                          intent.putExtra("videoPicType", 1);
                                                          startActivityForResult(intent, 331);
                                                      }
                                                      break;
                                                  case 34://图片
                                                      // Passes the whole photo list plus the tapped index.
                                                      // The detail screen may return an edited list under
                                                      // request 551.
                                                      Intent intent2 = new Intent(getSelf(),
                                                              PhotoDetailActivity.class);
                                                      intent2.putExtra("listphoto",
                                                              (Serializable) photos);
                                                      intent2.putExtra("p", msg.arg1);
                                                      intent2.putExtra("isMe", isMe);
                                                      startActivityForResult(intent2, 551);
                                                      break;
                                                  case 35:// 录制视频
                                                      if (!editMode) {
                                                          // Video recording is offered only from API level 14
                                                          // upward; older devices get showVideoUnsupported
                                                          // instead.
                                                          if (Build.VERSION.SDK_INT >= 14) {
                                                              Intent intentbga = new Intent(
                                                                      VideoAndPhotoActivity.this,
                                                                      PublishDynamicActivity.class);
                                                              intentbga.putExtra("PublishDynamic",
                                                                      "VideoAndPhoto");
                                                              intentbga.putExtra("videoPicType", 2); // 视频
                                                              startActivityForResult(intentbga, 331);
                                                          } else {
                                                              showVideoUnsupported();

                                                          }
                                                      }
                                                      break;
                                                  case 36:// 视频
                                                      // Each video is rewrapped as a UserInfo3 with type 0
                                                      // and status 0 for the detail screen. A deletion
                                                      // there returns the video id under request 552.
                                                      List<UserInfo3> userData = new ArrayList<UserInfo3>();
                                                      for (int i = 0; i < videos.size(); i++) {
                                                          UserInfo3 userInfo = new UserInfo3();
                                                          userInfo.setCreateTime(videos.get(i).getCreateTime());
                                                          userInfo.setId(videos.get(i).getId());
                                                          userInfo.setType(Integer.valueOf(0));
                                                          userInfo.setStatus(0);
                                                          userInfo.setCover(videos.get(i).getCover());
                                                          userInfo.setVideo(
                                                              videos.get(i).getUrl());
                                                          userData.add(userInfo);
                                                      }
                                                      Intent intent3 = new Intent(getSelf(),
                                                              DynamicVideoPicDetailActivity.class);
                                                      intent3.putExtra("dynamic",
                                                              (Serializable) userData);
                                                      intent3.putExtra("p", msg.arg1);
                                                      startActivityForResult(intent3, 552);
                                                      break;
                                              }
                                          }

                                      };

    /**
     * For the owner, the cached lists are drawn at once, then loadData always asks the server for
     * page 0. The reply overwrites whatever the cache gave.
     */
    private void refreshState() {
        if (isMe) {
            videoCache = new Cache<List<ChatMessage2>>();
            photoCache = new Cache<List<PhotoItem>>();
            
            videos = videoCache.get("myVideoCache_" + userId);
            photos = photoCache.get("myPhotoCache_" + userId);
            refreshPhotosAndVideos();
        }
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_videoandphoto);

        // The user whose media is shown comes from preferences under "videoAndPhoto_userId", not
        // from the launching Intent.
        userId = PrefUtils.getLong("videoAndPhoto_userId");
        // Compares unboxed long values, so two equal ids held in different Long objects still
        // match.
        if (MyApplication.loginUser.getId().longValue() == userId.longValue()) {
            isMe = true;
        } else {
            isMe = false;
        }
        // Clears any earlier published record so onStateUpdated adds only items published after
        // this screen opened.
        MyApplication.currentUserRecord = null;

        // The order matters: views must exist before the adapters attach to them. The header must
        // exist before initLayout wires its buttons. The adapters must exist before refreshState
        // feeds them.
        initViews2();

        initAdapters();
        // 初始化布局
        initLayout();

        refreshState();
        onContentReady();

    }

    private void initViews2() {
        topLayout = (RelativeLayout) findViewById(R.id.user_videoandphoto_top_rl);
        topLayout.setOnClickListener(clickListener);

        backLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_back_ly);
        backLayout.setOnClickListener(clickListener);

        editLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_edit_ly);
        bottomLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_bottom_ly);
        deleteLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_delete_ly);

        editText = (TextView) findViewById(R.id.user_videoandphoto_edit_tx);

        listView = (RefreshListView) findViewById(R.id.user_videoandphoto_photo_gw);
    }

    /**
     * 初始化Adapters
     */
    private void initAdapters() {
        // Both adapters start on empty lists and get real data only through setItems; each also
        // receives the handler and the current editMode and isMe.
        header = new VideoAndPhotoHeader(this);

        listView.addHeaderView(header.headerView);

        List<ChatMessage2> listVideoData = new ArrayList<ChatMessage2>();
        videoAdapter = new VideoPhotoAdapter(this.handler, getSelf(), listVideoData, editMode,
                isMe);
        header.videoGridView.setAdapter(videoAdapter);

        List<PhotoItem> listPhotoData = new ArrayList<PhotoItem>();
        photoAdapter = new PhotoAdapter(this.handler, getSelf(), listPhotoData, editMode, isMe);
        listView.setAdapter(photoAdapter);

        // Pull-to-refresh is wired to loadMoreListener, which despite its name reloads page 0.
        // Load-more stays off until a reply reports pic_has_next.
        listView.setCanRefresh(true);
        listView.setOnRefreshListener(loadMoreListener);

        listView.setCanLoadMore(false);
        listView.setOnLoadListener(null);

    }

    private void initLayout() {
        // With dpToPx(20) = 60, dpToPx(174) = 522 and dpToPx(169) = 507 on a 1080-pixel-wide
        // screen, doubleRowHeight = (1080 − 60) / 3 + 522 = 862 and singleRowHeight = 507.
        singleRowHeight = MyApplication.deviceInfo.dpToPx(169);
        doubleRowHeight = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo
                .dpToPx(20)) / 3 + MyApplication.deviceInfo.dpToPx(174);

        // Only the owner gets the edit button and click handling for edit, delete and both add
        // buttons. Visitors see the add buttons relabelled as empty-state text.
        if (isMe) {
            editLayout.setVisibility(View.VISIBLE);
            editLayout.setOnClickListener(clickListener);
            header.addPhotoButton.setOnClickListener(clickListener);
            header.addVideoButton.setOnClickListener(clickListener);
            deleteLayout.setOnClickListener(clickListener);
        } else {
            header.addPhotoButton.setText("他的相册空空如也");
            header.addVideoButton.setText("他还没有视频呢");
        }

    }

    private void loadData() {
        // The progress tag and the request tag are both "videoAndPhoto"; the reply arrives with
        // code 111.
        showCustomProgress("videoAndPhoto");
        ApiRequests.myPhotoAndVideo(userId, 0).send(getSelf(), 111, "videoAndPhoto");
    }

    @Override
    public void onResponse(HttpResponse httpResponse, int requestCode) {
        // Progress is dismissed for every reply. Codes 111 and 112 are both handled as a fresh
        // first page, 113 appends photos, and 223 is a delete result.
        dismissProgress();
        JSONObject json = httpResponse.getJson();
        LogUtil.logError("json", json.toString());
        if (requestCode == 111) { 
            handleFirstPage(json);
        } else if (requestCode == 112) { // refresh
            handleFirstPage(json);
        } else if (requestCode == 113) { // load more
            handleNextPage(json);
        } else if (requestCode == 223) { //删除图片和视频
            if (json.optInt("ret") == 0) {
                showToast("删除成功");

                // Selected items are gathered first and removed with removeAll, so neither list is
                // changed while it is being iterated. Only items still flagged as selected when
                // the reply arrives are removed.
                List<ChatMessage2> removeVideoLst = new ArrayList<ChatMessage2>();
                for (ChatMessage2 c:videos) {
                    if(c.isSelected()){
                        removeVideoLst.add(c);
                    }
                }
                videos.removeAll(removeVideoLst);


                List<PhotoItem> removePhotoList = new ArrayList<PhotoItem>();
                for (PhotoItem p:photos) {
                    if(p.isSelected()){
                        removePhotoList.add(p);
                    }
                }
                photos.removeAll(removePhotoList);

                // A successful delete also leaves edit mode and redraws both sections.
                editText.setText("编辑");
                bottomLayout.setVisibility(View.GONE);
                editMode = false;
                refreshPhotosAndVideos();
            } else {
                showToast(json.optString("msg"));
            }

        }

    }

    /**
     * Replaces both lists with the parsed reply and, for the owner, caches them. Only photos are
     * paged: pic_page 0 with pic_has_next true sets nextPage to 1 and turns on load-more. Refresh
     * is re-enabled whatever ret says.
     */
    private void handleFirstPage(JSONObject json) {
        listView.finishRefresh();
        if (json.optInt("ret") == 0) {
            videos = JsonParser.parseVideoList(json);
            photos = JsonParser.parsePicList(json);
            if (isMe) {
                Cache.save("myVideoCache_" + userId, videos);
                Cache.save("myPhotoCache_" + userId, photos);
            }

            if (json.optBoolean("pic_has_next", false)) {
                nextPage = json.optInt("pic_page") + 1;
                listView.setOnLoadListener(refreshListener);
            } else {
                listView.setCanLoadMore(false);
            }

            refreshPhotosAndVideos();
        } else {
            showToast(json.optString("msg"));
        }
        listView.setCanRefresh(true);
    }

    /**
     * Appends the next photo page to the existing list. The header and photo empty-state are not
     * updated here, only the photo adapter.
     */
    private void handleNextPage(JSONObject json) {
        listView.finishLoadMore();
        if (json.optInt("ret") == 0) {
            List<PhotoItem> morePhotos = JsonParser.parsePicList(json);
            photos.addAll(morePhotos);
            if (json.optBoolean("pic_has_next", false)) {
                nextPage = json.optInt("pic_page") + 1;
                listView.setOnLoadListener(refreshListener);
            } else {
                listView.setCanLoadMore(false);
            }

            photoAdapter.notifyDataSetChanged();
        } else {
            showToast(json.optString("msg"));
        }
    }

    /**
     * Runs after any request ends, so both the refresh and load-more indicators stop even when a
     * reply fails.
     */
    @Override
    public void onRequestFinish(int requestCode) {
        super.onRequestFinish(requestCode);
        listView.finishRefresh();
        listView.finishLoadMore();
    }

    /**
     * Shared by the top bar, back, edit, delete and both add buttons; the last four are wired only
     * for the owner.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_videoandphoto_top_rl:
                    listView.smoothScrollToPosition(0);
                    break;
                case R.id.user_videoandphoto_back_ly:
                    // The owner's caller receives the current URL arrays before the screen closes.
                    if (isMe && videoAdapter!=null && photoAdapter!=null){
                        setUrlsResult();
                    }
                    finish();
                    break;
                case R.id.user_videoandphoto_edit_ly:
                    // Leaving edit mode clears every selection. Entering it is refused when both
                    // lists are empty, and that break also skips the setItems calls below.
                    if (editMode) {
                        clearSelection();
                        editText.setText("编辑");
                        bottomLayout.setVisibility(View.GONE);
                        editMode = false;
                    } else {
                        if ((photos == null || photos.size() == 0)
                                && (videos == null || videos.size() == 0)) {
                            break;
                        }
                        editText.setText("完成");
                        bottomLayout.setVisibility(View.VISIBLE);
                        editMode = true;
                    }
                    videoAdapter.setItems(videos, editMode);
                    photoAdapter.setItems(photos, editMode);
                    break;
                case R.id.user_videoandphoto_delete_ly:
                    // Ids are turned into strings by concatenation. The lists are final because
                    // the dialog callback uses them later; confirming sends code 223 with tag
                    // "dele".
                    final List<String> photoIds = new ArrayList<String>();
                    final List<String> videoIds = new ArrayList<String>();
                    for (int i = 0;i < videos.size();i++){
                        if(videos.get(i).isSelected()){
                            videoIds.add(videos.get(i).getId()+"");
                        }
                    }
                    for (int i = 0;i < photos.size();i++){
                        if(photos.get(i).isSelected()){
                            photoIds.add(photos.get(i).getId()+"");
                        }
                    }
                    if(photoIds.size()==0 && videoIds.size()==0){
                        showToast("请选择要删除图片或视频");
                    }else{
                        confirmDialog = new ConfirmDialog2(getSelf(),R.style.Dialog);
                        confirmDialog.setMessage("确定要删除吗?");
                        confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showCustomProgress("dele");
                                ApiRequests.deleteVideoOrPhoto(videoIds,photoIds).send(getSelf(),223,"dele");
                            }
                        });
                        confirmDialog.show();
                    }
                    break;
                // The add buttons post to the handler instead of acting directly, so its editMode
                // check applies to them.
                case R.id.user_videoandphoto_addvideo_btn:
                    handler.sendEmptyMessage(35);
                    break;
                case R.id.user_videoandphoto_addphoto_btn:
                    handler.sendEmptyMessage(33);
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh cancels any "loadmore" task and resets its indicator so the two requests
     * don't overlap, then requests page 0 as code 112.
     */
    private RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            cancelTask("loadmore");
            listView.finishLoadMore();
            if (NetworkUtils.isNetworkAvailable(VideoAndPhotoActivity.this)) {
                ApiRequests.myPhotoAndVideo(userId, 0).send(getSelf(), 112, "refresh");
            } else {
                // When offline, no request is sent; the refresh indicator is closed after 200 ms
                // and a toast is shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.finishRefresh();
                    }
                }, 200);
                showToast("您的网络不给力，请稍后重试");
            }
        }
    };

    /**
     * Load-more cancels any "refresh" task, then asks for nextPage as code 113 under the tag
     * "loadmore".
     */
    RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            cancelTask("refresh");
            listView.finishRefresh();
            if (NetworkUtils.isNetworkAvailable(VideoAndPhotoActivity.this)) {
                ApiRequests.myPhotoAndVideo(userId, nextPage).send(getSelf(), 113, "loadmore");
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.finishLoadMore();
                    }
                }, 200);
                showToast("您的网络不给力，请稍后重试");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            LogUtil.logError("requestCode", requestCode+"");
            if (requestCode == 331) {// published photo or video
                UserInfo3 userInfo = (UserInfo3)data.getSerializableExtra("dynamic");
                if(userInfo!=null){
                    switch (userInfo.getType()){
                        case 1:
                            PhotoItem p = new PhotoItem();
                            p.setCreateTime(userInfo.getCreateTime());
                            p.setSchool(userInfo.getSchool());
                            p.setUrl(userInfo.getCover());
                            // Inserted at index 0 so the newest item appears first; no id is set
                            // on it here.
                            photos.add(0, p);
                            refreshPhotos();
                            break;
                        case 2:
                            ChatMessage2 v = new ChatMessage2();
                            v.setCreateTime(userInfo.getCreateTime());
                            v.setSchool(userInfo.getSchool());
                            v.setUrl(userInfo.getVideoUrl());
                            videos.add(0,v);
                            refreshVideos();
                            break;
                    }

                }

            } else if (requestCode == 551) {
                List<PhotoItem> listPhotos = (List<PhotoItem>) data.getSerializableExtra("listphoto");
                if (listPhotos != null) {
                    // clear plus addAll keeps the same list object rather than swapping in the
                    // returned one.
                    this.photos.clear();
                    this.photos.addAll(listPhotos);
                    refreshPhotos();
                }
            } else if (requestCode == 552) {
                String voidPicId = data.getStringExtra("voidPicId");
                if (voidPicId != null && videos!= null) {
                    Long id = Long.valueOf(voidPicId);
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).getId() == id.longValue()) {
                            videos.remove(i);
                            refreshVideos();
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the photo section first, then the video section; both also push editMode to their
     * adapters.
     */
    void refreshPhotosAndVideos() {
        refreshPhotos();
        refreshVideos();

    }
    /**
     * An empty or null list shows the empty view at singleRowHeight. With 1 or 2 videos the height
     * stays singleRowHeight, and with 3 or more it becomes doubleRowHeight.
     */
    private void refreshVideos() {
        if (videos == null || videos.size() == 0) {
            header.videoEmptyLayout.setVisibility(View.VISIBLE);
            header.videoLayout.getLayoutParams().height = singleRowHeight;
        } else {
            header.videoEmptyLayout.setVisibility(View.GONE);
            header.videoLayout.getLayoutParams().height = videos.size() > 2 ? doubleRowHeight
                    : singleRowHeight;
        }

        videoAdapter.setItems(videos, editMode);
    }

    /**
     * Only the empty view's visibility changes for photos; the list itself sizes the rows.
     */
    private void refreshPhotos(){
        if (photos == null || photos.size() == 0) {
            header.photoEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            header.photoEmptyLayout.setVisibility(View.GONE);
        }

        photoAdapter.setItems(photos, editMode);
    }

    /**
     * Resets the selected flag on every item so a later edit session starts clean and a later
     * delete sends no stale ids.
     */
    private void clearSelection() {
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setSelected(false);
            }
        }
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).setSelected(false);
            }
        }
    }

    /**
     * In edit mode, Back leaves edit mode and returns false without calling super, so the screen
     * stays open. Any other key, and Back outside edit mode, first sets the owner's result and
     * then defers to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (editMode) {
                    clearSelection();
                    editText.setText("编辑");
                    bottomLayout.setVisibility(View.GONE);
                    editMode = false;

                    videoAdapter.setItems(videos, editMode);
                    photoAdapter.setItems(photos, editMode);
                } else {
                    if (isMe && videoAdapter!=null && photoAdapter!=null){
                        setUrlsResult();
                    }
                    return super.onKeyDown(keyCode, event);
                }
                break;
            default:
                if (isMe && videoAdapter!=null && photoAdapter!=null){
                    setUrlsResult();
                }
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Builds URL arrays in the current list order under "videos" and "pics", omitting a key when
     * its list is empty. For 2 videos and no photos, only "videos" is present, with 2 entries. The
     * result is always RESULT_OK.
     */
    void setUrlsResult(){
        Intent lastIntent = new Intent();
        if(videos!=null && videos.size()>0){
            String videosUrl[] = new String[videos.size()];
            for (int i = 0;i < videos.size();i++){
                videosUrl[i] = videos.get(i).getUrl();
            }
            lastIntent.putExtra("videos",videosUrl);
        }
        if (photos!=null && photos.size()>0){
            String photosUrl[] = new String[photos.size()];
            for (int i = 0;i < photos.size();i++){
                photosUrl[i] = photos.get(i).getUrl();
            }
            lastIntent.putExtra("pics",photosUrl);
        }
        setResult(RESULT_OK,lastIntent);
    }

    /**
     * Consumes the published record once, then clears it. Type 0 prepends one video. Type 1
     * prepends each photo in turn, so dynamics [a, b] end up at the front of the list as b, a.
     */
    @Override
    protected void onStateUpdated() {
        super.onStateUpdated();
        if(MyApplication.currentUserRecord!=null){
            if(MyApplication.currentUserRecord.getType()==0){
                ChatMessage2 chat = new ChatMessage2();
                chat.setCreateTime(MyApplication.currentUserRecord.getCreateTime());
                chat.setSchool(MyApplication.currentUserRecord.getSchool());
                chat.setUrl(MyApplication.currentUserRecord.getVideoUrl());
                chat.setUserId(MyApplication.currentUserRecord.getDynamicId());
                videos.add(0,chat);
                refreshVideos();
            }else if (MyApplication.currentUserRecord.getType()==1 && MyApplication.currentUserRecord.getDynamics()!=null){
                List<DynamicLocation> dLocationLst = MyApplication.currentUserRecord.getDynamics();
                for (DynamicLocation d:dLocationLst) {
                    PhotoItem p = new PhotoItem();
                    p.setId(d.getId());
                    p.setUrl(d.getUrl());
                    p.setCreateTime(d.getCreateTime());
                    p.setSchool(d.getSchool());
                    p.setUserId(MyApplication.currentUserRecord.getDynamicId());
                    photos.add(0,p);
                }
                refreshPhotos();
            }
            MyApplication.currentUserRecord = null;
        }

    }
}
