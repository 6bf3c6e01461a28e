/*
 * Edits the content of a place being published as a list of CommentAttachment rows, each shown as
 * an editable text box or as a local image with a delete control. Typing is written straight back
 * into the shared attachment objects through a TextWatcher, so the caller's list always holds the
 * current text. focusedPosition records the last text row touched, so focus and the cursor come
 * back after the list rebinds. Deleting an image only posts message 102 with the row index; the
 * handler must change the list and rebind.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.ImageConfig;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布信息适配器
 */
public class UploadPlaceAdapter extends BaseAdapter {
    private Context context;

    private int editWidth;

    private List<CommentAttachment> items;

    /**
     * Index of the last touched text row, or -1 for none. It is public so the owner can reset it.
     */
    public int focusedPosition = -1;

    private Handler handler;

    public UploadPlaceAdapter(Context context, List<CommentAttachment> items, Handler handler) {
        this.context = context;
        this.items = items == null ? new ArrayList<CommentAttachment>() : items;
        this.handler = handler;

        // Image width in pixels: screen width minus 28dp, computed once.
        editWidth = MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(28);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        UploadPlaceViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_date_upload_place_item, null);
            holder = new UploadPlaceViewHolder();
            holder.inputText = (EditText) convertView.findViewById(R.id.yh_upload_place_item_et);
            holder.imageRoot = (RelativeLayout) convertView.findViewById(R.id.yh_upload_place_item_img_rl);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.yh_upload_place_item_img);
            holder.deleteRoot = (RelativeLayout) convertView.findViewById(R.id.yh_upload_place_item_imgdel_rl);

            convertView.setTag(holder);
        } else {
            holder = (UploadPlaceViewHolder) convertView.getTag();
        }

        final CommentAttachment item = items.get(position);

        // Text is checked first, so a row that has both text and an image shows only the text box.
        if (textLength(item.getText()) > 0) {
            holder.imageRoot.setVisibility(View.GONE);
            holder.inputText.setVisibility(View.VISIBLE);
            holder.inputText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touch is recorded only on ACTION_UP, and returning false lets the
                    // EditText still handle the touch and take focus.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            focusedPosition = position;
                            break;
                    }
                    return false;
                }
            });

            // a recycled view still carries the watcher of its previous item
            if (holder.textWatcher != null)
                holder.inputText.removeTextChangedListener(holder.textWatcher);
            // The text is set while no watcher is attached, so binding does not write back into
            // the item.
            holder.inputText.setText(item.getText());
            holder.textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes into the item captured for this binding. If all text is deleted, the
                    // item holds "" and its next bind hides both views.
                    item.setText(s.toString());
                }
            };
            holder.inputText.addTextChangedListener(holder.textWatcher);

            // Restores focus only on the recorded row and puts the cursor at the end. Other rows
            // drop any focus a recycled view kept.
            if (focusedPosition != -1 && focusedPosition == position) {
                holder.inputText.requestFocus();
                holder.inputText.setSelection(item.getText().length());
            } else
                holder.inputText.clearFocus();

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.inputText.getLayoutParams();
            params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
        } else if (textLength(item.getImageUrl()) > 0) {
            holder.inputText.setVisibility(View.GONE);
            holder.imageRoot.setVisibility(View.VISIBLE);

            int width = item.getImageWidth();
            int height = item.getImageHeight();

            holder.image.getLayoutParams().width = editWidth;
            // The height keeps the aspect ratio, e.g. a 720x480 image at editWidth 1000 gives 666.
            // Image rows need a positive image width, since it is the integer divisor here.
            holder.image.getLayoutParams().height = editWidth * height / width;

            // getImageUrl holds a local file path here, so it is turned into a file URI and
            // decoded at half the displayed size.
            DraweeController controller = ImageConfig.createController(holder.image, Uri.parse("file://" +
                            item.getImageUrl()), editWidth / 2,
                    editWidth * height / width / 2
            );
            holder.image.setController(controller);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageRoot.getLayoutParams();
            // Same spacing rule as the detail view: an image-only next row gets the img_to_img
            // gap, and anything else gets text_to_img.
            if (items.size() > position + 1 && textLength(items.get(position + 1).getText()) == 0
                    && textLength(items.get(position + 1).getImageUrl()) > 0)
                params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ddlc_img_to_img);
            else
                params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
            holder.deleteRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is sent boxed in obj; the handler decides how to remove the
                    // row.
                    handler.obtainMessage(102, position).sendToTarget();
                }
            });
        } else {
            // A row with neither text nor an image shows nothing.
            holder.imageRoot.setVisibility(View.GONE);
            holder.inputText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Treats null as length 0, so null and empty strings count alike.
     */
    private int textLength(String text) {
        if (text == null)
            return 0;

        return text.length();
    }


    /**
     * textWatcher is kept so a rebinding can detach the previous item's watcher before attaching a
     * new one.
     */
    class UploadPlaceViewHolder {
        private EditText inputText;
        private RelativeLayout imageRoot;
        private SimpleDraweeView image;
        private RelativeLayout deleteRoot;
        private TextWatcher textWatcher;
    }
}
