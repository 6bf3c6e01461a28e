/*
 * Uploads one image of a post and reports the outcome to the publishing task's Handler as a 201
 * message carrying a Boolean. run sends the compressed thumbnail when its file exists and the
 * original otherwise. A ret of 0 records the server's file name and urls on the shared
 * DynamicImageInfo and deletes the thumbnail; every other outcome reports false.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicImageInfo;

import frame.listener.ProgressListener;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class PhotoUploadTask extends BaseUploadTask {

    private DynamicImageInfo item;
    private Handler handler;

    public PhotoUploadTask(Handler handler, DynamicImageInfo item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void run() {
        super.run();
        try {
            File file = null;
            if (!TextUtils.isEmpty(item.getLocalThumbUrl())) {
                file = new File(item.getLocalThumbUrl());
            }
            // Upload kind 0 marks an image, against 1 for the video in DynamicPublishTask; the
            // item's type, width and height go with it, and the reply returns through onResponse
            // with code 201.
            ApiRequests.uploadDynamicPov(file == null || !file.exists() ? new File(item.getLocalImgUrl()) : file, 0, null, null, progressListener, item.getImgType(), item.getImgWidth(), item.getImgHeight()).send(this, 201, "uploadImg");// 上传图片文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyResult(false);
        }
    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        LogUtil.logError("json", json + "");
        if (json == null) {
            notifyResult(false);
            return;
        }

        int defCode = json.optInt("ret");
        switch (requestCode) {
            case 201: {
                if (defCode == 0) {
                    JSONObject uploadObj = json.optJSONObject("video_pic");
                    // A non-empty file name marks the item as uploaded, so a later run of
                    // DynamicPublishTask skips it entirely.
                    item.setFileName(uploadObj.optString("file_name"));
                    item.setImgUrl(uploadObj.optString("img_url"));
                    item.setImgSmallUrl(uploadObj.optString("img_small_url"));

                    if (!TextUtils.isEmpty(item.getLocalThumbUrl())) {
                        File file = new File(item.getLocalThumbUrl());
                        if (file.exists()) {
                            file.delete();//上传成功后删除压缩图片
                        }
                    }
                    notifyResult(true);
                } else {
                    notifyResult(false);
                }
                break;
            }
            default: {
                notifyResult(false);
            }
        }
    }

    private void notifyResult(boolean success) {
        // Boxes the flag into msg.obj; DynamicPublishTask treats a null or false value as a
        // failure.
        handler.obtainMessage(201, success).sendToTarget();
    }

    @Override
    public void onRequestError(int statusCode) {
        notifyResult(false);
    }

    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
        }
    };
}
