/*
 * Turns the shared LogBean list of FloatView into rows of event name and event value. It reads the
 * caller's list directly, so changes appear after notifyDataSetChanged. Recycled rows reuse a
 * ViewHolder stored in the view's tag. The most recent entries are drawn in green and all others
 * in white.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrafen.lib.autotestlib.LogBean;
import com.renrafen.lib.autotestlib.impl.R;

import java.util.List;

/**
 * 日志数据适配器
 */

public class LogAdapter extends BaseAdapter {
    public Context context;
    public List<LogBean> logs;

    public LogAdapter(Context context, List<LogBean> logs) {
        // The list is stored by reference, not copied, so it always matches what FloatView adds or
        // clears.
        this.logs = logs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public LogBean getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is cleared or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        LogBean log = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_log_list, parent, false);
            // The holder is stored in the tag so that a recycled view returns the same holder
            // object.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The lookups run on every call, for new and recycled rows alike, so each holder always
        // points at the TextViews of its own row.
        holder.eventNameView = view.findViewById(R.id.event_name);
        holder.eventValueView = view.findViewById(R.id.event_value);

        // Marks the last two rows: with 5 entries, positions 3 and 4 are greater than 2 and turn
        // green, while 0 to 2 are white. Each branch sets the color, so a recycled row never keeps
        // its old one.
        if(position > logs.size() - 3) {
            holder.eventNameView.setTextColor(context.getResources().getColor(R.color.green));
            holder.eventValueView.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.eventNameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.eventValueView.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.eventNameView.setText(log.getEventName());
        holder.eventValueView.setText(log.getEventValue());

        return view;
    }

    public class ViewHolder {
        public TextView eventNameView;
        public TextView eventValueView;
    }
}
