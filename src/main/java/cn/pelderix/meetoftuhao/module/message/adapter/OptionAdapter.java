/*
 * Lists OptionItem labels as rows of jm_conversation_option_item and reports taps through a
 * Handler. Clicking a label posts what 10 with that OptionItem as obj. Row ids come from each
 * option's id.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.OptionItem;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    // 数据列表
    private List<OptionItem> options;
    private Context context;
    private Handler handler;

    public OptionAdapter(Context context, Handler handler, List<OptionItem> options) {
        this.options = options;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return options.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionHolder holder;
        if (convertView == null) {
            holder = new OptionHolder();
            // A row is inflated only when no recycled view is supplied; otherwise the holder is
            // read back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.jm_conversation_option_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.jm_conversation_option_item_tx);
            convertView.setTag(holder);
        } else {
            holder = (OptionHolder) convertView.getTag();
        }
        final OptionItem option = options.get(position);
        holder.label.setText(option.getLabel());
        // The listener is on the label, not the whole row, so only taps on the text are reported.
        // It is reset on each binding so it captures the current option.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(10, option).sendToTarget();
            }
        });
        return convertView;
    }

    static class OptionHolder {
        TextView label;
    }
}
