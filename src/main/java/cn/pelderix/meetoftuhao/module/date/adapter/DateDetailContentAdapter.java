/*
 * Shows the detail content of an activity as a vertical list in which each CommentAttachment row
 * may carry text, an image, or both. getView reuses recycled rows through a view holder and fills
 * the text and image parts independently. Each image is sized to the content width with its height
 * kept in proportion, and is loaded through Fresco at half the displayed size. Bottom margins
 * depend on the next row, so image-only runs use a smaller gap than text boundaries.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情内容列表
 */
public class DateDetailContentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentAttachment> items;
    /**
     * Content width in pixels: screen width minus 24dp. It is computed once, so a later screen
     * width change is not picked up.
     */
    private int itemWidth;

    public DateDetailContentAdapter(Context context, List<CommentAttachment> items) {
        this.context = context;
        // A null list becomes an empty list, so getCount returns 0 and getView is never asked for
        // a row.
        this.items = items == null ? new ArrayList<CommentAttachment>() : items;
        itemWidth = MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(24);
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

    /**
     * Each part is shown only when its string is non-empty, and hidden otherwise, so a recycled
     * row never keeps a part from its previous item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        DetailContentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_date_theme_detail_content_item, null);
            holder = new DetailContentViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.yh_theme_detail_content_tv);
            holder.contentImage = (SimpleDraweeView) convertView.findViewById(R.id.yh_theme_detail_content_img);
            convertView.setTag(holder);

        } else {
            holder = (DetailContentViewHolder) convertView.getTag();
        }

        CommentAttachment item = items.get(position);

        if (textLength(item.getText()) > 0) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getText());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentText.getLayoutParams();
            // The margin is set on the existing params object; it takes effect on the row's next
            // layout pass.
            params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
        } else
            holder.contentText.setVisibility(View.GONE);

        if (textLength(item.getImageUrl()) > 0) {
            holder.contentImage.setVisibility(View.VISIBLE);
            // Clears the image left over from the previous item of a recycled row before the new
            // request finishes.
            holder.contentImage.setImageBitmap(null);
            int width = item.getImageWidth();
            int height = item.getImageHeight();

            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) holder.contentImage
                    .getLayoutParams();
            imgParams.width = itemWidth;
            // Scales height to keep the aspect ratio. For example, 800x600 at itemWidth 1008 gives
            // 756. An unknown image width of 0 gives a square image.
            imgParams.height = width > 0 ? height * itemWidth / width : itemWidth;

            // The decode is resized to half the displayed box, e.g. a 1008x756 box is decoded at
            // about 504x378, which saves memory.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(CommonUtils.ensureHttpUrl(item.getImageUrl())))
                    .setResizeOptions(new ResizeOptions(itemWidth / 2, imgParams.height / 2)).build();

            // Passing the row's old controller lets Fresco reuse it for the new request.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(holder.contentImage.getController()).build();
            holder.contentImage.setController(controller);

            // When the next row is image-only, the smaller img_to_img gap applies. The last row,
            // or a row followed by text, gets the text_to_img gap.
            if (items.size() > position + 1 && textLength(items.get(position + 1).getText()) == 0
                    && textLength(items.get(position + 1).getImageUrl()) > 0)
                imgParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ddlc_img_to_img);
            else
                imgParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
        } else
            holder.contentImage.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Treats null as length 0, so null and empty strings hide a part the same way.
     */
    private int textLength(String text) {
        if (text == null)
            return 0;

        return text.length();
    }

    public void setItems(List<CommentAttachment> items) {
        // The given list is stored as is, with no null check, and notifyDataSetChanged makes the
        // list view rebind every visible row.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    class DetailContentViewHolder {
        private TextView contentText;
        private SimpleDraweeView contentImage;
    }
}
