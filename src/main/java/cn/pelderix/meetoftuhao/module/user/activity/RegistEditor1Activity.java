/*
 * Lets a newly registered user pick an avatar, then uploads it or skips to the date list. An image
 * comes from the camera (request 1) or the photo selector (request 3). Both set photoUri and pass
 * it to the system crop action (request 4), whose output file becomes headPath. Submitting uploads
 * only when a cropped or third-party image actually decoded. A successful upload response (action
 * 222) stores the head URL, records the register and login dates and opens the date list.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.user.view.AvatarDialog;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.FrameApplication;
import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RegistEditor1Activity extends BaseActivity {

    private ImageView headImage;
    private TextView submitText;
    private RelativeLayout headLayout;
    private UserInfo2 userInfo = new UserInfo2();

    private Uri photoUri;
    private File cropFile;

    /**
     * Read from the "jumpClass" extra in onCreate.
     */
    private Class jumpClass;
    private String birthday;
    /**
     * Defaults to -1 when the "apay_regist_sex" extra is absent.
     */
    private int sex;
    private String name;
    /**
     * Path of the image to upload. It is set from the crop output or the third-party path before
     * that image is decoded, so it alone does not prove the file is usable.
     */
    private String headPath;
    /**
     * Set only after an image decoded successfully. Together with headPath it decides whether
     * submit uploads or skips.
     */
    private Boolean hasHeadImage = false;

    AvatarDialog headDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpClass = (Class) getIntent().getSerializableExtra("jumpClass");
        MyApplication.addTempActivity(this);
        Intent intent = getIntent();

        String thirdPartyName = intent.getStringExtra("thirdPartyName");
        String thirdPartyGender = intent.getStringExtra("thirdPartyGender");
        String thirdPartyHeadUrl = intent.getStringExtra("thirdPartyHeadUrl");
        LogUtil.logError("xxx", "sss     " + thirdPartyHeadUrl);

        name = intent.getStringExtra("apay_regist_name");
        sex = intent.getIntExtra("apay_regist_sex", -1);
        birthday = intent.getStringExtra("apay_regist_birthday");

        userInfo.setNickname(name);
        userInfo.setSex(sex);
        userInfo.setBirthday(birthday);

        // The layout must be set before initViews binds views. The third-party block below
        // uses headImage and submitText, which only exist after that call.
        setContentView(R.layout.yh_user_regist_editor);
        initViews();
        // The third-party head URL is read as a local file path. Only if that file decodes does
        // the screen count as having a head image and the submit label change.
        if (thirdPartyHeadUrl != null) {
            Bitmap imgFile = ImageUtils.decodeFile(new File(thirdPartyHeadUrl), 200);
            if (imgFile != null) {
                headImage.setImageBitmap(imgFile);
                hasHeadImage = true;
                headPath = thirdPartyHeadUrl;
                submitText.setText("完成");
            }
        }

    }

    void initViews() {
        headLayout = (RelativeLayout) findViewById(R.id.idregist_editor_head_rl);
        headImage = (ImageView) findViewById(R.id.idregist_editor_head_img);
        headImage.setOnClickListener(clickListener);
        submitText = (TextView) findViewById(R.id.yh_prompt_skip_tx);
        submitText.setOnClickListener(clickListener);
    }

    @Override
    public void onResponse(HttpResponse response, int action) {
        // The result of this call is not used.
        response.getJson();
        switch (action) {
            // 222 is the tag that clickListener passes when it sends the avatar upload.
            case 222:
                dismissProgress();
                if (response.getJson().optInt("ret") == 0) {
                    String url = response.getJson().optString("url");
                    // The URL is written to preferences even when empty. The logged-in user is
                    // updated and saved only for a non-empty URL.
                    PrefUtils.putString("head_url", url);
                    if (!TextUtils.isEmpty(url)) {
                        MyApplication.loginUser.setHeadUrl(url);
                        MyApplication.saveLoginUser();
                    }

                    saveRegisterDate();
                    // The registration date is recorded before leaving, as on the no-image submit
                    // path.
                    startPage(DateListActivity.class);

                } else {
                    showToast(response.getString("msg"));
                }
                break;
        }
    }

    /**
     * Writes the same formatted day, for example "yyyy-MM-dd" of the current time, under both the
     * register and last-login keys. It then sets the global enabled flag and sends two analytics
     * events.
     */
    private void saveRegisterDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        PrefUtils.putString("userRegistDate", formatter.format(curDate));
        PrefUtils.putString("userLoginDate", formatter.format(curDate));
        MyApplication.enabledFlag = true;
        AnalyticsEvents.trackBaseEvent();
        AnalyticsEvents.trackRegisterMode();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from the camera, selector and crop are all ignored, leaving
        // the current head image unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:

                // The camera has written into photoUri, set in openCamera, so the crop source is
                // already in place.
                cropImage(720, 720, 4);
                break;
            case 2:
                Bundle b = data.getExtras();
                if (b != null) {
                    Bitmap bitmap = (Bitmap) b.getParcelable("data");
                    try {
                        // The returned "data" bitmap is written as a PNG to a fixed avatar.png,
                        // overwriting any earlier one.
                        File file = new File(MyApplication.imageCachePath, "avatar.png");
                        file.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("裁剪图片出错");
                    }
                }
                break;
            case 3:

                String pathName = data.getStringExtra("filePath");
                try {
                    // If the "filePath" extra is missing, new File(null) throws, and the catch
                    // shows the unknown-source toast instead of cropping.
                    photoUri = Uri.fromFile(new File(pathName));
                    cropImage(720, 720, 4);
                } catch (Exception e) {
                    showToast("未知图片来源");
                }

                break;
            case 4:
                // cropFile was created by cropImage before the crop was launched. The crop wrote
                // there because return-data is false.
                if (cropFile != null) {
                    headPath = cropFile.getAbsolutePath();
                    // Decoded at 200×200 for display. headPath keeps the full crop file for
                    // upload.
                    Bitmap img = ImageUtils.decodeScaled(headPath, 200, 200);
                    if (img != null) {
                        hasHeadImage = true;
                        headImage.setImageBitmap(img);
                        submitText.setText("完成");
                    }
                }
                // Focus moves to the head layout here and on every click.
                headLayout.setFocusable(true);
                headLayout.setFocusableInTouchMode(true);
                headLayout.requestFocus();
                break;

        }
    }

    /**
     * Creates a timestamped file in imageCachePath for the camera to write into through
     * EXTRA_OUTPUT. The result comes back with code 1.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File headImgPath = new File(FrameApplication.imageCachePath);
        // mkdir creates only the last directory level, so the parent of imageCachePath must already
        // exist.
        if (!headImgPath.isDirectory() && !headImgPath.exists()) {
            headImgPath.mkdir();
        }
        // The millisecond timestamp gives each capture its own file, so an earlier capture is not
        // overwritten.
        File f = new File(FrameApplication.imageCachePath, "tmp_avatar_" + System.currentTimeMillis() + ".jpg");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        photoUri = Uri.fromFile(f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openAlbum() {
        Intent i = new Intent(this, PhotoSelectorActivity.class);
        i.putExtra("multiselect", false);
        startActivityForResult(i, 3);
    }

    /**
     * Uses photoUri as the crop source, so openCamera or the album branch must set it first. The
     * output goes to a new timestamped cropFile, and the result returns with the given request
     * code.
     */
    private void cropImage(int w, int h, int code) {
        File headImgPath = new File(FrameApplication.imageCachePath);
        if (!headImgPath.isDirectory() && !headImgPath.exists()) {
            headImgPath.mkdir();
        }
        // The destination file is created even if no crop app is found below. In that case it
        // stays empty and no result comes back.
        cropFile = new File(FrameApplication.imageCachePath, "tmp_avatar3_" + System.currentTimeMillis() + ".jpg");
        if (!cropFile.exists()) {
            try {
                cropFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(cropFile);
        LogUtil.logError("xxx", "wswsws     " + uri + "    " + cropFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        // If no activity answers the crop action, the user gets a toast and nothing happens.
        // onActivityResult is then never called with the crop code.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A 1:1 aspect and w×h output, 720×720 from both callers, give a square avatar.
            // return-data false sends the crop to EXTRA_OUTPUT instead of a bitmap extra.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 专入目标文件
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, code);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;

            default:
                break;
        }
        return false;
    }

    void handleBack() {
        showSkipDialog();
    }

    /**
     * "Continue" (the confirm button) only closes the dialog so the user can keep choosing an
     * avatar. "Skip" (the cancel button) opens the date list and finishes this screen without
     * calling saveRegisterDate.
     */
    void showSkipDialog() {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, R.style.Dialog);
        confirmDialog.setMessage("您要跳过上传头像吗？");
        confirmDialog.cancelButton.setText("跳过");
        confirmDialog.confirmButton.setText("继续");
        confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startPage(DateListActivity.class);
                finish();

            }
        });

        confirmDialog.show();
    }

    /**
     * Handles both the submit label and the head image, and moves focus to the head layout before
     * either.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            headLayout.setFocusable(true);
            headLayout.setFocusableInTouchMode(true);
            headLayout.requestFocus();
            switch (v.getId()) {
                case R.id.yh_prompt_skip_tx:
                    // Uploads only when an image path exists and it decoded. Otherwise the dates
                    // are saved and the user goes straight to the date list.
                    if (headPath != null && hasHeadImage) {
                        showCustomProgress(null);
                        ApiRequests.uploadHeadPortrait(new File(headPath), MyApplication.loginUser.getUserNo(),
                                MyApplication.loginUser.getToken()).send(getSelf(), 222, "RegistEditor2");
                    } else {
                        saveRegisterDate();
                        startPage(DateListActivity.class);
                    }
                    break;
                case R.id.idregist_editor_head_img:
                    // A new chooser dialog is built on every click. "photograph" opens the camera,
                    // "album" opens the photo selector, and any other choice does nothing.
                    headDialog = new AvatarDialog(RegistEditor1Activity.this, R.style.Dialog);
                    headDialog.setChoiceListener(new AvatarDialog.ChoiceListener() {

                        @Override
                        public void onChoice(String choice) {
                            if (choice == "photograph") {
                                openCamera();
                            } else if (choice == "album") {
                                openAlbum();
                            }
                        }
                    });
                    if (!headDialog.isShowing()) {
                        headDialog.show();
                    }

                    break;

                default:
                    break;
            }

        }

    };
}
