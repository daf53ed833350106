/*
 * Shows each message's time and content in an item_message row, reusing row views the list
 * recycles.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.MessageInfo;

/**
 * 消息列表：时间和内容
 */
public class MessageAdapter extends BaseAdapter {
    Context context;
    List<MessageInfo> list;

    public MessageAdapter(Context context, List<MessageInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as is; both texts are set on every bind so it never keeps the
        // old message.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_tv_time)).setText(list.get(position).time);
        ((TextView) view.findViewById(R.id.item_tv_content)).setText(list.get(position).content);
        return view;
    }
}
