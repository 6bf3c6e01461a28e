/*
 * Renders a chat-message list. Each row shows the sender's avatar, name and VIP label, an optional
 * gift icon, a media preview on the right, optional text with a reply prefix, and a formatted
 * time. Rows whose message id is above a last-seen id, stored in preferences per logged-in user,
 * get a highlight background. Clicks are not handled here: each row posts a Handler message to the
 * Handler passed at construction, with the ChatMessage as its object and a what code chosen by
 * message type. setMessages swaps the list and redraws, and null becomes an empty list there and
 * in the constructor.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ChatMessage;
import cn.pelderix.meetoftuhao.model.MediaContent;
import cn.pelderix.meetoftuhao.model.MessageContent2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class DateMessageAdapter extends BaseAdapter {
    private Context context;
    private List<ChatMessage> messages;
    private Handler handler;
    /**
     * Shared across rows and overwritten by each getView call that builds prefixed text; these
     * fields carry no per-row state.
     */
    private String cachedText;
    private SpannableString spannableText;

    private int msgLimit;
    private long lastMsgId;

    public DateMessageAdapter(Context context, List<ChatMessage> messages, Handler handler) {
        this.context = context;
        this.messages = messages == null ? new ArrayList<ChatMessage>() : messages;
        this.handler = handler;

        msgLimit = MyApplication.deviceInfo.dpToPx(34);

        // The logged-in user's number. It only forms the suffix of the preference key holding the
        // last-seen message id, so each account on the device keeps its own mark.
        lastMsgId = MyApplication.loginUser.getUserNo();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so the view lookups run once per
        // inflated row. Every view set below must be set again on each call, because a recycled
        // view still shows the previous row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.new_date_msg_item, null);

            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.yk_date_msg_item_rl);
            holder.leftNameText = (TextView) convertView.findViewById(R.id.yk_date_msg_name_tx);
            holder.leftHeadImage = (SimpleDraweeView) convertView.findViewById(R.id.yk_date_msg_left_head_img);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.yk_date_msg_right_content_rl);
            holder.headerNameText = (TextView) convertView.findViewById(R.id.yk_date_msg_name_tx);
            holder.contentText = (TextView) convertView.findViewById(R.id.yk_date_msg_content_tx);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.yk_date_msg_content_gift_img);
            holder.timeText = (TextView) convertView.findViewById(R.id.yk_date_msg_create_time_tx);
            holder.rightImage = (SimpleDraweeView) convertView.findViewById(R.id.yk_date_msg_right_img);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.yk_date_msg_right_play_img);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.yk_date_msg_vipLevel_img);
            holder.descText = (TextView) convertView.findViewById(R.id.yk_date_msg_right_desc_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChatMessage message = messages.get(position);

        final UserInfo2 sender = message.getUser();


        // Messages with an id above the stored mark get the tinted background, and with no stored
        // value the default 0 tints every positive id. For example, with a stored mark of 500, id
        // 501 is tinted and id 500 is not.
        if (message.getId() > PrefUtils.getLong("yk_new_date_last_msgid_" + lastMsgId, 0L)) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#fdfae9"));
        } else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }


        final int type = message.getType();
        // Only type 10 shows the gift icon.
        if (type == 10) {
            holder.giftImage.setVisibility(View.VISIBLE);
        } else {
            holder.giftImage.setVisibility(View.GONE);
        }

        MessageContent2 content = message.getContent();
        int contentType = message.getContentType();

        holder.leftHeadImage.setImageURI(Uri.parse(CommonUtils
                .ensureHttpUrl(sender.getHeadUrl())));

        int messageType = message.getPreviewType();
        MediaContent mediaContent = message.getPreview();

        // Preview type 1 shows the preview's description on a grey panel, type 2 shows its image,
        // and type 3 shows the image with a play icon. Each case sets all three views, so nothing
        // from an earlier preview stays on a recycled row.
        switch (messageType) {
            case 1:
                holder.rightLayout.setBackgroundColor(Color.parseColor("#F2F0F0"));
                holder.rightImage.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(mediaContent.getDesc());
                break;
            case 2:
                holder.rightLayout.setBackgroundColor(Color.parseColor("#fafafa"));
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
                holder.rightImage.setImageURI(Uri.parse(CommonUtils
                        .ensureHttpUrl(mediaContent.getUrl())));
                break;
            case 3:
                holder.rightLayout.setBackgroundColor(Color.parseColor("#fafafa"));
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.GONE);
                holder.rightImage.setImageURI(Uri.parse(CommonUtils
                        .ensureHttpUrl(mediaContent.getUrl())));
                break;
        }

        holder.leftNameText.setText(sender.getNickname());
        // The VIP level is boxed: null, or a value of 0 or below, hides the label.
        if (sender.getVipLevel() != null && sender.getVipLevel() > 0) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        // Text is shown only for content type 2, and only when that text is not empty; empty text
        // hides the content view.
        if (contentType == 2) {
            if (!TextUtils.isEmpty(content.getText())) {
                // Only types 1 and 2 yield a prefix; every other type takes the plain-style branch
                // below.
                String desc = getReplyPrefix(type);
                if (!TextUtils.isEmpty(desc)) {
                    // The prefix length marks where the head style ends and the tail style begins;
                    // with the three-character reply prefix, for example, the first 3 characters
                    // take the head style. The index is taken from the prefix before half-width
                    // conversion, so it relies on that conversion keeping the character count.
                    cachedText = desc + content.getText();
                    spannableText = buildHighlightText(CommonUtils.toHalfWidth
                            (cachedText), desc.length(), R.style
                            .different_size_color_text_three, R.style
                            .different_size_color_text_four);

                    holder.contentText.setText(spannableText);
                } else {
                    // Without a prefix, the whole text takes the tail style directly on the view,
                    // with no span.
                    holder.contentText.setTextAppearance(context, R.style
                            .different_size_color_text_four);
                    holder.contentText.setText(content.getText());
                }

                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
        }

        // An empty or null creation time clears the time text, so a recycled row does not keep an
        // old time.
        if (!TextUtils.isEmpty(message.getCreateTime())) {
            holder.timeText.setText(CommonUtils.formatChatTime(message
                    .getCreateTime()));
        } else {
            holder.timeText.setText("");
        }

        // A new listener is attached on every bind and captures this row's message and type, so a
        // click on a recycled view refers to the message now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 3, 10 and 13 to 16 post what code 13, type 17 posts 14, and types 12 and
                // 18 post nothing. Every other type posts 12, and the receiving Handler tells
                // these apart by what.
                switch (type) {
                    case 3:
                    case 10:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        handler.obtainMessage(13, message).sendToTarget();
                        break;
                    case 17:
                        handler.obtainMessage(14, message).sendToTarget();
                        break;
                    case 12:
                    case 18:
                        break;
                    default:
                        handler.obtainMessage(12, message).sendToTarget();
                }
            }
        });

        return convertView;
    }

    /**
     * 按消息类型返回内容前缀
     *
     * @param type 消息类型
     * @return String
     */
    private String getReplyPrefix(int type) {
        // Types 3, 10 and 11 are listed but keep the empty default, like any unlisted type. So
        // type 1 returns the comment prefix, type 2 the reply prefix, and type 5, for example,
        // returns an empty string.
        String prefix = "";
        switch (type) {
            case 1:
                prefix = "评论：";
                break;
            case 2:
                prefix = "回复：";
                break;
            case 3:
            case 10:
            case 11:
                prefix = "";
                break;
        }

        return prefix;
    }

    /**
     * Splits the text at endIndex between two TextAppearanceSpans: headStyle covers 0 up to
     * endIndex and tailStyle covers endIndex to the end. The exclusive flags keep either span from
     * growing over text inserted at its edges. endIndex must lie within the text, or setSpan
     * throws.
     */
    private SpannableString buildHighlightText(String cachedText, int
            endIndex, int headStyle, int tailStyle) {
        SpannableString spanString = new SpannableString(cachedText);

        TextAppearanceSpan headSpan = new TextAppearanceSpan
                (context, headStyle);
        spanString.setSpan(headSpan, 0, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan tailSpan = new TextAppearanceSpan(context,
                tailStyle);
        spanString.setSpan(tailSpan, endIndex, cachedText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    public void setMessages(List<ChatMessage> messages) {
        // Keeps the caller's list itself rather than a copy, then redraws; null becomes an empty
        // list, so getCount returns 0.
        this.messages = messages == null ? new ArrayList<ChatMessage>() : messages;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's looked-up views and is stored as that row view's tag.
     */
    public static class ViewHolder {

        RelativeLayout itemLayout;
        TextView leftNameText;

        SimpleDraweeView leftHeadImage;

        RelativeLayout rightLayout;

        TextView headerNameText;

        TextView contentText;
        ImageView giftImage;

        TextView timeText;
        SimpleDraweeView rightImage;
        ImageView playIcon;
        ImageView vipIcon;
        TextView descText;
    }
}
