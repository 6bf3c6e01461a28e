/*
 * Builds an example-place post made of a header with a cover image and an address, a list of text
 * and photo items, and a footer text box for new body text. Photos come from the camera (request
 * 1) or a picker (request 3). fromCover, set by whichever button opened the choice dialog, decides
 * the photo's route: a crop (request 4) into the cover, or handler message 101, which first moves
 * any pending footer text into the list. Request 300 returns an address and its coordinates from a
 * map screen. Users who are not logged in are sent to login, and the screen closes.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.UploadPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateUploadHeaderView;
import cn.pelderix.meetoftuhao.module.user.view.AvatarDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.image.ImageUtils;
import frame.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 示例地界面
 */
public class DateUploadPlaceActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLayout, sendLayout, addPicLayout;
    private ListView listView;
    private EditText contentEdit;
    private DateUploadHeaderView coverView;
    private AvatarDialog photoDialog;

    /**
     * Body items in order; a text entry has only content set, and a photo entry has a path plus
     * its size when decodable. Shared with the adapter, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<CommentAttachment> placeItems = new ArrayList<>();
    private UploadPlaceAdapter uploadAdapter;
    /**
     * Kept as strings exactly as the address screen returns them; null until an address is chosen.
     */
    private String latitude, longitude;

    /**
     * Set true by the cover buttons and false by the add-picture button just before the dialog is
     * shown, then read when the camera or picker result arrives.
     */
    private boolean fromCover;
    /**
     * Cover crop size in pixels: the device width, with a height in the ratio 720 to 312.
     */
    private float coverWidth, coverHeight;
    private String photoPath;
    private File photoFile;

    /**
     * Crop source: the camera output file, or the picked file when the cover is being set.
     */
    private Uri photoUri;

    /**
     * handler
     * 101：添加图片
     * 102：删除条目
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 101: // 添加图片
                // Typed footer text is saved as its own item before the photo, so the list keeps
                // the order in which content was written; the footer is then cleared for the next
                // paragraph.
                if (!TextUtils.isEmpty(contentEdit.getText().toString())){
                    CommentAttachment textItem = new CommentAttachment();
                    textItem.setContent(contentEdit.getText().toString());
                    placeItems.add(textItem);
                    contentEdit.setText("");
                    contentEdit.setHint("");
                }
                String photoPath = (String) msg.obj;
                CommentAttachment photoItem = new CommentAttachment();
                photoItem.setPath(photoPath);
                // Only the bounds are decoded to record the photo's pixel size; if decoding fails
                // the size stays unset.
                BitmapFactory.Options options = ImageUtils.decodeBounds(photoPath);
                if (options != null){
                    photoItem.setWidth((double) options.outWidth);
                    photoItem.setHeight((double) options.outHeight);
                }
                placeItems.add(photoItem);
                uploadAdapter.notifyDataSetChanged();
                // ListView positions count header rows first, so with one header and three items
                // this selects row 3, the newly added photo.
                listView.setSelection(listView.getHeaderViewsCount() + placeItems.size() - 1);
                break;
            case 102: //删除条目
                Integer position = (Integer) msg.obj;
                if (position != null){
                    // An out-of-range position removes nothing, but the list is still refreshed.
                    if (position >= 0 && position < placeItems.size()){
                        placeItems.remove((int)position);
                    }
                    uploadAdapter.notifyDataSetChanged();
                }
                break;
            }
        ;
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_upload_place_list);

        // Without a login user the views are never bound, and the activity finishes right after
        // opening login.
        if (MyApplication.loginUser == null) {
            Navigator.toLogin(this, DateUploadPlaceActivity.class);
            this.finish();
        } else {
            initViews();
            initList();
            bindClicks();
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.yh_upload_place_back_ly);
        sendLayout = (LinearLayout) findViewById(R.id.yh_upload_place_send_ly);
        listView = (ListView) findViewById(R.id.yh_upload_place_listview);
        addPicLayout = (LinearLayout) findViewById(R.id.yh_upload_place_add_pic_ly);

        photoDialog = new AvatarDialog(this, R.style.Dialog);

        photoDialog.setChoiceListener(new AvatarDialog.ChoiceListener() {

            @Override
            public void onChoice(String choice) {
                // The dialog reports "photograph" for the camera and "album" for the picker; any
                // other choice does nothing.
                if (choice == "photograph") {
                    takePhoto();
                } else if (choice == "album") {
                    pickPhoto();
                }
            }
        });



        coverWidth = MyApplication.deviceInfo.width* 1.0f;
        // Example: a 1080-pixel-wide device gives 1080 / 720 * 312 = 468 pixels of height.
        coverHeight = ((coverWidth / 720.0f) * 312f);

        LogUtil.logError("coverW", coverWidth+"");
        LogUtil.logError("coverH", coverHeight+"");

    }

    private void initList(){
        coverView = new DateUploadHeaderView(this);
        listView.addHeaderView(coverView.rootView);


        // The text box is a footer row rather than an adapter item, so it always stays below every
        // added item.
        View item = this.getLayoutInflater().inflate(R.layout.yh_date_upload_place_item, null);
        contentEdit = (EditText) item
                .findViewById(R.id.yh_upload_place_item_et);
        contentEdit.setPadding(0, 0, 0, 20);
        contentEdit.setHint("填写正文内容");
        contentEdit.setHintTextColor(Color.parseColor("#cecdce"));

        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();

        listView.addFooterView(item);

        uploadAdapter = new UploadPlaceAdapter(this, placeItems, handler);
        listView.setAdapter(uploadAdapter);

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    // Resets the adapter's focusedPosition to -1 on release; returning false lets
                    // the EditText still handle the touch as usual.
                    uploadAdapter.focusedPosition = -1;
                    break;
                }
                return false;
            }
        });
    }

    private void bindClicks() {
        backLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        coverView.addCoverLayout.setOnClickListener(this);
        coverView.coverEditLayout.setOnClickListener(this);
        coverView.addressButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped without changing fromCover, photoFile or photoUri.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
        case 1: { // result from camera
            if (fromCover){
                // photoUri still points at the file the camera wrote in takePhoto, and that file
                // becomes the crop source.
                cropImage((int)coverWidth, (int)coverHeight, 4);
            }else{//添加正文图片
                // Body photos skip cropping and use the camera file as it is.
                handler.obtainMessage(101, photoFile.getAbsolutePath()).sendToTarget();
            }
            break;
        }
        case 3: {
            String filePath = data.getStringExtra("filePath");
            if (fromCover) {
                photoUri = Uri.fromFile(new File(filePath));
                LogUtil.logError("mImageCaptureUri", "mImageCaptureUri："+photoUri);
                cropImage((int)coverWidth, (int)coverHeight, 4);
            }else{//添加正文图片
                handler.obtainMessage(101, filePath).sendToTarget();
            }
            break;
        }
        // cropImage replaced photoFile with the crop target before launching, so the cover shows
        // the cropped file and not the original.
        case 4:
            if (photoFile != null){
                photoPath = photoFile.getAbsolutePath();
                coverView.addCoverLayout.setVisibility(View.GONE);
                coverView.coverLayout.setVisibility(View.VISIBLE);
                coverView.coverImage.setImageURI(Uri.parse("file://" + photoPath));
            }
            break;
        case 300:   //选择地址
            // The coordinates are only stored here; just the address text is displayed.
            latitude = data.getExtras().getString("address_latitude");
            longitude = data.getExtras().getString("address_longitude");
            coverView.addressText.setText(data.getExtras().getString("address"));
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yh_upload_place_back_ly:
            finish();
            break;
        case R.id.yh_upload_place_cover_edit_rl:
        case R.id.yh_upload_place_add_cover_rl:
            fromCover = true;
            photoDialog.show();
            break;
        case R.id.yh_upload_place_address_btn:
            startActivityForResult(new Intent(this, MapActivity.class), 300);
            break;
        case R.id.yh_upload_place_add_pic_ly:
            fromCover = false;
            photoDialog.show();
            break;
        }

    }

    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        // A timestamped name gives each capture its own file in the image cache directory, and
        // mkdirs creates that directory before the camera writes to it.
        photoFile = new File(MyApplication.imageCachePath,
                "tmp_avatar_" + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        photoFile.getParentFile().mkdirs();

        // An existing file with the same name is recreated empty.
        if (photoFile.exists()) {
            photoFile.delete();
            try {
                photoFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        photoUri = Uri.fromFile(photoFile);
        // The camera writes the full image to this URI, which onActivityResult then reads through
        // photoFile.
        intent.putExtra("output", photoUri);

        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // Single selection; the picker returns one path in the filePath extra read by
        // onActivityResult.
        intent.putExtra("multiselect", false);
        startActivityForResult(intent, 3);
    }

    /**
     * Crops photoUri to outputX by outputY and writes a JPEG to a fresh file that becomes
     * photoFile; reqCode is the request code delivered back, 4 here.
     */
    private void cropImage(int outputX, int outputY, int reqCode) {
        photoFile = new File(MyApplication.imageCachePath,
                "tmp_avatar2_"
                        + String.valueOf(System.currentTimeMillis())
                        + ".jpg");
        Uri outputUri = Uri.fromFile(photoFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        // If no activity handles the crop action, a toast is shown and no result follows, so the
        // cover stays unchanged.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
        } else {

            // The aspect matches the output size, so the crop frame already has the cover's
            // proportions, e.g. 1080 by 468.
            intent.putExtra("aspectX", outputX);
            intent.putExtra("aspectY", outputY);

            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);

            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // With return-data false, the cropped image is read from the output file and not from
            // the returned intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, reqCode);
        }
    }



}
