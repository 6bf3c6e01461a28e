/*
 * Lets a logged-in user search other users by keyword and invite friends through WeChat. onCreate
 * sends an unlogged user to login and stops there; otherwise it binds the views, registers the
 * WeChat API and requests share content as task 87. onResponse stores that content, downloads its
 * image to sharePath and chooses between an image-only share and a webpage share. The click
 * listener swaps the header for the search page, and each confirmed keyword builds a new
 * NearbyListFragment whose listener toggles the invite layout. The WeChat invite works only after
 * task 87 has succeeded, because shareToWx reads shareInfo, sharePath and shareAsImage.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ShareContent;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.find.fragment.NearbyListFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyListAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 搜索好友
 */
public class SearchActivity extends BaseActivity {

    private RelativeLayout searchRl , listviewRl;// 搜索整体、内容整体内容
    private LinearLayout searchLy, returnLy;// 搜索、返回
    private LinearLayout searchPageLy;//搜索整体
    private EditText searchEditText;// 搜索框
    private LinearLayout confirmLy, cancelLy;// 确认键 清空键
    private LinearLayout inviteFriendsLy , inviteQqLy , inviteWxLy;

    /**
     * Both values go unchanged into every new result fragment; nothing in this class changes them.
     */
    private int pageIndex = 0;
    private int pageSize = 2;
    private String keyword;

    private NearbyListFragment resultFragment;
    private InputMethodManager inputMethodManager; // 打开软键盘
    /**
     * A new cache replaces this one on each confirmed search, so the new fragment's adapter starts
     * empty.
     */
    ListCache<UserInfo2> resultHolder = new ListCache<UserInfo2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no logged-in user the activity passes itself to Navigator.toLogin and finishes, so
        // no views, WeChat API or request are set up.
        if (MyApplication.loginUser == null) {
            Navigator.toLogin(getSelf(), SearchActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_find_search);
            initViews();
            initWx();
            // The progress stays up until onResponse handles task 87.
            showCustomProgress(null);
            // The id 87 is the taskId that onResponse matches to parse the share content.
            ApiRequests.shareContent().send(getSelf(), 87);// 获取分享内容
        }
    }

    private void initViews() {
        searchLy = (LinearLayout) findViewById(R.id.find_search_search_ly);
        searchLy.setOnClickListener(clickListener);

        confirmLy = (LinearLayout) findViewById(R.id.find_search_searchpage_confirm_ly);
        confirmLy.setOnClickListener(clickListener);

        searchEditText = (EditText) findViewById(R.id.find_search_searchpage_et);

        searchPageLy = (LinearLayout) findViewById(R.id.find_search_searchpage_ly);

        searchRl = (RelativeLayout) findViewById(R.id.find_search_rl);

        cancelLy = (LinearLayout) findViewById(R.id.find_search_searchpage_cancel_ly);
        cancelLy.setOnClickListener(clickListener);

        listviewRl = (RelativeLayout) findViewById(R.id.find_search_listview_rl);

        returnLy = (LinearLayout) findViewById(R.id.find_search_return_ll);
        returnLy.setOnClickListener(clickListener);

        inviteFriendsLy = (LinearLayout) findViewById(R.id.find_search_invite_friends_ly);
        inviteQqLy = (LinearLayout) findViewById(R.id.find_search_invite_qq_ly);
        inviteWxLy = (LinearLayout) findViewById(R.id.find_search_invite_wx_ly);

        inviteQqLy.setOnClickListener(clickListener);
        inviteWxLy.setOnClickListener(clickListener);
    }

    private void initWx() {
        // Creation and registration use the same id string; onDestroy unregisters it.
        wxApi = WXAPIFactory.createWXAPI(getSelf(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");//将app注册到微信中。
    }

    /**
     * The adapter wraps the given holder, so the rows the fragment loads are held in resultHolder.
     */
    private BaseListAdapter<UserInfo2> createDataSource(ListCache<UserInfo2> holder) {
        return new NearbyListAdapter(getSelf(), holder);
    }

    // 监听fragment中的数据
    private NearbyListFragment.Listener resultListener = new NearbyListFragment.Listener() {
        // An empty result shows the invite layout, so the user can invite instead.
        @Override
        public void onEmpty() {
            inviteFriendsLy.setVisibility(View.VISIBLE);

        }

        @Override
        public void onData() {
            // 搜索到结果隐藏底下的邀请好友布局
            inviteFriendsLy.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResponse(HttpResponse response, int taskId) {

        switch (taskId) {

            case 87:// 分享

                // Dismissed before ret is checked, so the progress also closes when the request
                // fails.
                dismissProgress();
                if (response.getJson().optInt("ret") == 0) {
                    shareInfo = JsonParser.parseShareInfo(response.getJson());

                    // The image is downloaded for both share kinds, because shareToWx builds its
                    // thumbnail from sharePath either way.
                    sharePath = ImageUtils.download(shareInfo.getImageUrl(), false);// 获得保存在本地的图片的地址

                    // Image-only is chosen only when an image URL exists and content, description,
                    // title and link are all empty; an image URL together with a title gives
                    // false, so a webpage share is sent.
                    if(!TextUtils.isEmpty(shareInfo.getImageUrl()) && TextUtils.isEmpty(shareInfo.getContent())
                            && TextUtils.isEmpty(shareInfo.getDescription()) && TextUtils.isEmpty(shareInfo.getTitle())
                            && TextUtils.isEmpty(shareInfo.getLinkUrl())){

                        shareAsImage = true;
                    }else{
                        shareAsImage = false;
                    }

                } else {
                    // On a nonzero ret shareInfo stays null, so a later WeChat invite tap shows
                    // the retry toast.
                    showToast(response.getJson().optString("msg"));
                }
                break;

            default:
                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.find_search_return_ll:// 返回键
                    finish();
                    break;
                case R.id.find_search_search_ly:// 打开搜索界面
                    // Hides the header bar and shows the search page in its place.
                    searchRl.setVisibility(View.GONE);
                    searchPageLy.setVisibility(View.VISIBLE);

                    // 点击键盘直接弹出
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    // Focus must be on the field before the keyboard toggle, so that typing goes
                    // into it.
                    searchEditText.requestFocus();
                    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 打开软键盘
                    // toggleSoftInput flips the current keyboard state, which opens it when it is
                    // hidden.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.find_search_searchpage_cancel_ly:// 清空键
                    searchEditText.setText("");
                    break;
                case R.id.find_search_searchpage_confirm_ly:// 确认键

                    keyword = searchEditText.getText().toString();
                    // Only an exactly empty string is rejected; a keyword of only spaces still
                    // starts a search.
                    if (keyword.equals("")) {
                        showEmptyKeywordToast();
                    } else {
                        listviewRl.setVisibility(View.VISIBLE);// 打开关键字列表
                        resultHolder = new ListCache<UserInfo2>();

                        // Every confirm builds a new fragment, and replace() drops the previous
                        // results fragment from the container.
                        resultFragment = new NearbyListFragment(createDataSource(resultHolder), pageSize, pageIndex, keyword, resultListener);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.find_search_listview_rl, resultFragment);
                        fragmentTransaction.commit();

                        // Any failure while hiding the keyboard is ignored; the search has already
                        // been started.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case R.id.find_search_invite_qq_ly:// QQ
                    showToast("此功能暂未开放");

                    break;
                case R.id.find_search_invite_wx_ly:// 微信
                    // The installed check comes first, so without WeChat the share content is
                    // never examined.
                    if (!wxApi.isWXAppInstalled()) {
                        showToast("未安装微信客户端");
                    } else {
                        if(shareInfo != null){
                            // This call always targets the chat session scene.
                            shareToWx(SendMessageToWX.Req.WXSceneSession, shareAsImage);// 发送到好友列表
                        }else{
                            showToast("未获取到分享内容,请检查网络刷新界面重试");
                        }
                    }
                    break;
            }
        }
    };

    private void showEmptyKeywordToast() {
        Toast.makeText(SearchActivity.this, "请输入要搜索内容！", Toast.LENGTH_LONG).show();
    }

    private IWXAPI wxApi;
    private ShareContent shareInfo;
    private String sharePath;
    private boolean shareAsImage;

    private void shareToWx(int shareToType, boolean image) {
        // Saves the share source in preferences under "wx_share_type" before the request is sent.
        PrefUtils.putString("wx_share_type", "search_friend");
        WXMediaMessage msg;
        if (image) {
            WXImageObject webpage = new WXImageObject();
            webpage.setImagePath(sharePath);

            msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            // Decodes the full file, scales it to a 150x150 thumbnail and recycles the original at
            // once; bitmapToBytes recycles the scaled copy after encoding it.
            Bitmap bmp = BitmapFactory.decodeFile(sharePath);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = bitmapToBytes(thumbBmp, true);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            // Any shareToType other than the session scene is sent to the timeline.
            req.scene = shareToType == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.getLinkUrl();
            msg = new WXMediaMessage(webpage);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            // The webpage thumbnail comes from the same downloaded file, decoded by
            // ImageUtils.decodeFile with 150.
            msg.setThumbImage(ImageUtils.decodeFile(new File(sharePath), 150));

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareToType == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // The tag is the type followed by the current milliseconds, so "img" at 1000 ms gives
        // "img1000"; a null type gives only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Bitmap转字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bm, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // With recycle true the caller must not use bm afterwards, since it is recycled right
        // after compression.
        if (recycle) {
            bm.recycle();
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
        // them.
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxApi is null when onCreate finished early for login, because initWx never ran.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
