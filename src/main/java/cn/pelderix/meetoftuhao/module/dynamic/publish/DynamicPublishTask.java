/*
 * Drives one post through to the server and reports how it ended. run branches on the post type:
 * type 2 uploads the local video unless a file name is already known, type 1 compresses pending
 * images on a background thread and then uploads each through a PhotoUploadTask, type 0 publishes
 * at once, and any other type fails. Replies return through onResponse by request code, 202 for
 * the video and 333 for the post. A successful post becomes a UserInfo3 stored in
 * MyApplication.currentUserRecord, and every outcome is set as the bean's state and broadcast.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicImageInfo;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicPublish;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageUtils;
import frame.listener.ProgressListener;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPublishTask extends BaseUploadTask {

    /**
     * Created by the no-argument constructor, so it runs on the Looper of the thread that builds
     * the task; compressImages and the upload counting therefore both run on that one thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted once by compressInBackground after every pending image has been
                // compressed, which moves the upload step off the worker thread.
                case 114: {
                    LogUtil.logError("compress", "over");
                    compressImages();
                    break;
                }
                // Each PhotoUploadTask posts 201 exactly once with a Boolean. The post is
                // published only after successes, together with images uploaded by an earlier
                // run, reach the image list size. A failure marks the
                // post failed, but the other uploads still run.
                case 201: {
                    Boolean success = (Boolean) msg.obj;
                    if (success != null && success) {
                        uploadedCount++;
                        // Example: three images, one of them uploaded by an earlier run.
                        // compressImages sets the count to 1, and the second of two successes
                        // makes it 3, which triggers publish. A failure never increments the
                        // count, so that run never publishes.
                        if (uploadedCount >= bean.getImgFileList().size()) {
                            publish();
                        }
                    } else {
                        markFailed();
                    }
                    break;
                }
            }
        };
    };

    private DynamicPublish bean;
    /**
     * Counts images that already have a server file name; it is reset and seeded in
     * compressImages, then raised for each successful upload.
     */
    private int uploadedCount = 0;

    private Context context;

    public DynamicPublishTask(DynamicPublish bean) {
        this.bean = bean;
        context = MyApplication.getInstance2();
    }

    @Override
    public void run() {
        LogUtil.logError("psBean", bean.toString());
        switch (bean.getType()) {
            case 2: {
                uploadImages();
                break;
            }
            case 1: {
                compressInBackground();
                break;
            }
            case 0: {
                publish();
                break;
            }
            default: {
                markFailed();
                break;
            }
        }
        LogUtil.logError("end", "end");
    }

    private void publish() {
        // Sent with request code 333, so the server reply lands in the 333 branch of onResponse;
        // the bean's file name and image list carry the results of earlier uploads.
        ApiRequests.publishDynamic(bean.getContent(), bean.getType(), bean.getFileName(), bean.getSync(), bean.getImagePaths(), bean.getLatitude(), bean.getLongitude(), null, bean.getImgFileList()).send(this, 333, "publish");
    }

    private void uploadImages() {
        // The file name is set by the 202 reply, so a rerun after a successful video upload but a
        // failed post skips uploading the video again.
        if (!TextUtils.isEmpty(bean.getFileName())) {
            //视频封面和视频链接已经生成，直接上传动态数据到服务端
            publish();
        } else {
            try {
                // The second argument 1 distinguishes this video upload from the image upload in
                // PhotoUploadTask, which passes 0; the trailing 0 and the two zero doubles fill
                // the slots where images send their type, width and height.
                ApiRequests.uploadDynamicPov(new File(bean.getLocalVideoUrl()), 1, bean.getRotate(), bean.getCutPosition(), progressListener, 0, 0.0, 0.0).send(this,
                        202, "uploadImg");// 上传视频文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                markFailed();
            }
        }
    }

    private void compressImages() {
        // Counting restarts from the items themselves, so images uploaded by an earlier run are
        // not uploaded again. With an empty list, the count 0 already reaches size 0 and the post
        // is published straight away.
        uploadedCount = 0;
        for (DynamicImageInfo item : bean.getImgFileList()) {
            if (!TextUtils.isEmpty(item.getFileName())) {
                uploadedCount++;
            }
        }
        if (uploadedCount >= bean.getImgFileList().size()) {
            publish();
            return;
        }
        for (DynamicImageInfo item : bean.getImgFileList()) {
            if (TextUtils.isEmpty(item.getFileName())) {//没有上传服务器的图片，进行上传
                PhotoUploadTask task = new PhotoUploadTask(handler, item);
                // run is called directly, so each upload request is issued from the handler's
                // thread; the results arrive as 201 messages.
                task.run();
            }
        }
    }

    private void compressInBackground() {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (DynamicImageInfo item : bean.getImgFileList()) {
                    if (TextUtils.isEmpty(item.getFileName())) {//没有上传服务器的图片，进行图片压缩
                        // A thumbnail left by an earlier run is reused if its file still exists,
                        // which avoids a second compression.
                        if (TextUtils.isEmpty(item.getLocalThumbUrl()) || !new File(item.getLocalThumbUrl()).exists()) {
                            String fileUrl = compressImage(item);
                            // On null the item keeps its old thumb path, and PhotoUploadTask falls
                            // back to the original file when no thumbnail file exists.
                            if (fileUrl != null) {
                                item.setLocalThumbUrl(fileUrl);
                            }
                        }
                    }
                }
                // Sent only after the loop, so uploads start once every pending image has been
                // processed.
                handler.obtainMessage(114).sendToTarget();
            }
        }).start();
    }

    /**
     * 压缩图片
     */
    private String compressImage(DynamicImageInfo item) {
        LogUtil.logError("doCompress()", item.getLocalImgUrl() + "");
        //首先根据文件大小【质量】压缩，不行再根据尺寸压缩
        String url = null;
        Bitmap bitmap = null;
        File mFile = new File(item.getLocalImgUrl());
        // Size in KB, rounded up: 1024 bytes gives 1, 1025 bytes gives 2, and an empty or missing
        // file gives 1 because -1/1024 truncates to 0.
        int oldSize = (int) ((mFile.length() - 1) / 1024 + 1);
        LogUtil.logError("before compress", oldSize + "kb");
        try {
            // Files under 100 KB return null, so the original is uploaded. Example: a 350 KB file
            // gets quality 50, a 150 KB file gets 80 and a 600 KB file gets 30.
            if (oldSize >= 100) {//小于100k的图片，不压缩
                int quality = 30;
                if (oldSize < 200) {
                    quality = 80;
                } else if (oldSize < 400) {
                    quality = 50;
                } else {
                    quality = 30;
                }

                //压缩后的图片保存到的目标文件
                File tmpFile = new File(MyApplication.imageCachePath, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                if (!tmpFile.exists()) {
                    tmpFile.getParentFile().mkdirs();
                    tmpFile.createNewFile();
                }

                String tempStoreFile = tmpFile.getPath();
                bitmap = ImageUtils.decodeFile(mFile, 0);
                int newSize = 0;
                if (bitmap != null) {
                    LogUtil.logError("quality", quality + "");
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    } finally {
                        fos.close();
                    }
                    newSize = (int) ((tmpFile.length() - 1) / 1024 + 1);
                    LogUtil.logError("after quality compress", newSize + "kb");
                }

                // Zero means decodeFile returned null and nothing was written; a larger result
                // means re-encoding made the file bigger.
                if (newSize == 0 || newSize > oldSize) {//质量压缩失败，改用尺寸压缩
                    LogUtil.logError("quality compress fail", "use dimen compress");
                    // If this decode returns null, compress throws, the catch turns that into a
                    // null result, and the original file is used.
                    bitmap = ImageUtils.decodeScaled(item.getLocalImgUrl(), 720, 1280);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    tmpFile.createNewFile();
                    tempStoreFile = tmpFile.getPath();
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    } finally {
                        fos.close();
                    }
                    newSize = (int) ((tmpFile.length() - 1) / 1024 + 1);

                    LogUtil.logError("after dimen compress", newSize + "kb");
                    LogUtil.logError("ow", item.getImgWidth() + "");
                    LogUtil.logError("oh", item.getImgHeight() + "");
                    LogUtil.logError("nw", bitmap.getWidth() + "");
                    LogUtil.logError("nh", bitmap.getHeight() + "");
                    if (newSize == 0 || newSize > oldSize) {
                        //尺寸压缩也失败，使用原文件
                        LogUtil.logError("compress fail", "use original");
                    } else {//尺寸压缩成功
                        // The scaled bitmap's dimensions replace the item's stored size, which
                        // PhotoUploadTask sends with the upload and onResponse copies into each
                        // DynamicLocation.
                        item.setImgWidth((double) bitmap.getWidth());
                        item.setImgHeight(bitmap.getHeight());
                        url = tempStoreFile;
                    }
                } else {
                    // Quality compression keeps the pixel size, so only the chosen quality is
                    // recorded on the item.
                    item.setQuality(quality);
                    url = tempStoreFile;
                }
            }
        } catch (Exception e) {
            LogUtil.logError("", "图片解析失败");
            url = null;
        } finally {
            recycleBitmap(bitmap);
        }

        return url;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        LogUtil.logError("json", json + "");
        if (json == null) {
            markFailed();
            return;
        }

        int defCode = json.optInt("ret");
        switch (requestCode) {
            case 202: {//上传视频
                if (defCode == 0) {
                    JSONObject uploadObj = json.optJSONObject("video_pic");
                    // Server fields are stored under the names used here: img_url becomes the
                    // video url, img_small_url the cover url and url the topic.
                    bean.setFileName(uploadObj.optString("file_name"));
                    bean.setVideoUrl(uploadObj.optString("img_url"));
                    bean.setCoverUrl(uploadObj.optString("img_small_url"));
                    bean.setTopic(uploadObj.optString("url"));
                    publish();// 上传动态
                } else {
                    markFailed();
                }
                break;
            }
            case 333: {//上传动态
                if (bean.getImagePaths() != null && !bean.getImagePaths().isEmpty()) {
                    // Set whenever the post had image paths, before ret is checked, so it is
                    // written even for a rejected post.
                    PrefUtils.putBoolean("LocalLoadingJudgment", true);
                }

                switch (defCode) {
                    case 0:
                        break;
                    case 1:
                        Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        markFailed();
                        return;
                    case 2:
                        Toast.makeText(context, "视频数量已达到上限，不如去删除一些再来上传吧", Toast.LENGTH_SHORT).show();
                        markFailed();
                        return;
                    // Code 3 shows the server message but then falls through to building the
                    // record, so it counts as a success.
                    case 3:
                        Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        markFailed();
                        return;
                }

                UserInfo3 dynamic = new UserInfo3();
                dynamic.setContent(bean.getContent());
                dynamic.setCreateTime(json.optLong("linked_id"));

                if (bean.getCoverUrl() != null) {
                    // The video url goes to setCover and the cover url to setSchool, and the only
                    // condition is that the cover url is set.
                    dynamic.setCover(bean.getVideoUrl());
                    dynamic.setSchool(bean.getCoverUrl());
                }

                if (bean.getTopic() != null) {
                    dynamic.setVideo(bean.getTopic());
                }

                if (bean.getImgFileList() != null && !bean.getImgFileList().isEmpty()) {
                    ArrayList<DynamicLocation> possList = new ArrayList<DynamicLocation>();
                    JSONArray linkedIdArray = json.optJSONArray("linked_id_list");
                    for (int i = 0; i < bean.getImgFileList().size(); i++) {
                        DynamicLocation pos = new DynamicLocation();
                        DynamicImageInfo info = bean.getImgFileList().get(i);
                        // Ids are taken by position; a shorter or missing linked_id_list leaves
                        // the later entries without an id.
                        if (linkedIdArray != null && linkedIdArray.length() > i) {
                            pos.setId(linkedIdArray.optLong(i));
                        }
                        pos.setName(info.getImgUrl());
                        pos.setAddress(info.getImgSmallUrl());
                        // Image width and height travel in the latitude and longitude fields, and
                        // type holds the image's index in the list.
                        pos.setLatitude(info.getImgWidth());
                        pos.setLongitude(info.getImgHeight());
                        pos.setType(i);
                        possList.add(pos);
                    }

                    dynamic.setDynamics(possList);
                }

                int type = -1;
                // Maps the bean's type codes onto the record's own: 2 becomes 0, 1 stays 1 and 0
                // becomes 2; anything else stays -1.
                switch (bean.getType()) {
                    case 2: {
                        type = 0;
                        break;
                    }
                    case 1: {
                        type = 1;
                        break;
                    }
                    case 0: {
                        type = 2;
                        break;
                    }
                }
                dynamic.setType(type);// 类型
                dynamic.setDynamicId(json.optLong("dynamic_id"));// 动态id
                dynamic.setUser(MyApplication.loginUser);// 用户
                dynamic.getUser().setLocCity(MyApplication.getJmCity());// 城市
                dynamic.getUser().setLocProvince(MyApplication.getJmProvince());// 省份
                dynamic.setTime("刚刚");
                dynamic.setCommentCount(0);
                dynamic.setTags(new ArrayList<Tag>());

                ArrayList<Session> ss = new ArrayList<Session>();
                JSONArray contents = json.optJSONArray("topic_content");
                JSONArray ids = json.optJSONArray("topic_id");
                if (contents != null && ids != null) {
                    // Pairs topics by index up to the shorter array: three contents and two ids
                    // give two sessions.
                    int length = contents.length() <= ids.length() ? contents.length() : ids.length();
                    for (int i = 0; i < length; i++) {
                        Session s = new Session();
                        s.setTopicContent(contents.optString(i));
                        s.setTopicId(ids.optLong(i));
                        ss.add(s);
                    }
                }
                dynamic.setTopics(ss);
                dynamic.setZan(false);
                dynamic.setZanCount(0);
                dynamic.setZanUsers(new ArrayList<UserInfo2>());
                // The record is stored before markSucceeded sends the success broadcast, so it is
                // already in place when state 1 goes out.
                MyApplication.currentUserRecord = dynamic;
                markSucceeded();
                break;
            }
            default: {
                markFailed();
            }
        }
    }

    @Override
    public void onRequestError(int statusCode) {
        markFailed();
    }

    /**
     * Failed posts get state 2 and stay in PublishQueue.tasks, unlike posts that succeed.
     */
    private void markFailed() {
        bean.setState(2);
        broadcastState(2);
    }

    private void markSucceeded() {
        bean.setState(1);
        PublishQueue.tasks.remove(bean);// 移除正在发送队列
        broadcastState(1);
    }

    private void broadcastState(int state) {
        // Sends a broadcast with action refreshState and extra dynamic_state_tag, 1 for success
        // and 2 for failure, through the application context.
        Intent intent = new Intent();
        intent.setAction("refreshState");
        intent.putExtra("dynamic_state_tag", state);
        context.sendBroadcast(intent);
    }

    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
        }
    };
}
