/*
 * Log panel placed in the overlay window. It inflates float_window, finds the list and its two
 * buttons, and binds a LogAdapter to a list of LogBean that both classes share. addLog appends an
 * entry and scrolls to it. The clear button empties the list, and the close button asks the owning
 * FloatManager to remove this view.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrafen.lib.autotestlib.AutoTestMangerImpl;
import com.renrafen.lib.autotestlib.LogBean;
import com.renrafen.lib.autotestlib.impl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志浮窗视图
 */

public class FloatView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public LogAdapter adapter;
    public List<LogBean> logs;
    public ListView logList;
    public Button clearButton, closeButton;
    public FrameLayout logContainer;
    public FloatManager floatManager;

    public FloatView(Context context, FloatManager floatManager) {
        super(context);
        this.context = context;
        this.floatManager = floatManager;

        LayoutInflater.from(context).inflate(R.layout.float_window, this);
        logContainer = findViewById(R.id.window_layout);
        clearButton = findViewById(R.id.clear_log);
        closeButton = findViewById(R.id.close_log_btn);
        logList = findViewById(R.id.log_list);
        logs = new ArrayList<>();
        // The adapter keeps this same list object, so adding to or clearing logs and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new LogAdapter(this.context, logs);
        logList.setAdapter(adapter);

        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void addLog(LogBean log) {
        // Makes the container visible again if it was hidden, so a new entry is always shown.
        if (logContainer.getVisibility() == GONE) {
            logContainer.setVisibility(VISIBLE);
        }

        logs.add(log);
        adapter.notifyDataSetChanged();
        // After the add the list holds at least one entry, so the index is never negative; it
        // scrolls to the newest entry.
        logList.smoothScrollToPosition(logs.size() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_log) {
            logs.clear();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.close_log_btn) {
            // The close path runs only when both references are set; only then is the flag cleared
            // together with the window removal.
            if (floatManager != null && context != null) {
                floatManager.removeFloatView(context);
                AutoTestMangerImpl.isOpenAutoTest = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
