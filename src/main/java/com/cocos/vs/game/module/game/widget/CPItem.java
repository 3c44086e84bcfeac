/*
 * Shows one page of games as a three-column grid and reports taps on its cells. CPView creates one
 * per page of its horizontal strip and, on each bind, calls setData with that page's row plus the
 * click context. setData stores these in public fields and rebinds the inner adapter. The adapter
 * reads the fields when it builds each cell's click handler. That handler logs a
 * module_banner_click statistics event with game id, position, module id, module position and
 * type, then calls the listener with the game id.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.MapJsonUtil;
import app.home.BannerClickListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CPItem extends RelativeLayout {

    public RecyclerView recyclerView;
    public List<GameIdBean> items;
    public Context context;
    public int count;
    public BannerClickListener listener;
    public String moduleId;
    public String modulePosition;
    public String type;

    public CPItem(Context context) {
        super(context);
        initView(context);
    }

    public CPItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_cp, this);
        recyclerView = view.findViewById(R.id.rv_cp);

        // Three columns, so a row of seven games lays out as rows of 3, 3 and 1. With nested
        // scrolling off, this grid does not join nested scrolling with the scrolling parent it
        // sits in.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is attached before there is any data, and getItemCount reads items.size().
        // setData therefore has to run before the grid is measured; CPView does this in the same
        // bind that creates the page.
        CPItemAdapter adapter = new CPItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores what the click handler needs when it is built at bind time, and binds the grid's
     * cells again, since a recycled page gets another row; items must not be null, since count is
     * taken from its size.
     */
    public void setData(List<GameIdBean> items, BannerClickListener listener , String moduleId , String modulePosition , String type){
        this.listener = listener;
        this.moduleId = moduleId;
        this.modulePosition = modulePosition;
        this.type = type;
        this.items = items;
        this.count = items.size();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public class CPItemAdapter extends RecyclerView.Adapter<CPItemAdapter.CPItemViewHolder> implements View.OnClickListener{


        @NonNull
        @Override
        public CPItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CPListItem view = new CPListItem(context);
            CPItemViewHolder holder = new CPItemViewHolder(view);
            // The handler set in onBindViewHolder replaces this listener on every bind.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(CPItemViewHolder holder, int position) {
            GameIdBean bean = items.get(position);
            CPListItem itemView = (CPListItem) holder.itemView;
            // A new handler on each bind captures this position's bean, so a recycled cell opens
            // the game it currently shows. listener, moduleId, modulePosition and type are read
            // from the outer fields when the tap happens, not when the cell is bound.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener){
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("game_id", String.valueOf(bean.getGameId()));
                        hashMap.put("position", bean.getSeqNum());
                        hashMap.put("module_id", moduleId);
                        hashMap.put("module_postion", modulePosition);
                        hashMap.put("type", type);
                        JSONObject jo = MapJsonUtil.toJson(hashMap);
                        FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jo);

                        listener.onBannerClick(bean.getGameId());
                    }
                }
            });
            // CPListItem uses the position only for its padding parity.
            itemView.bind(bean , position);
            itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // This reads items directly, so after setData swaps in a new list,
            // notifyDataSetChanged makes the count the new row's size.
            return items.size();
        }

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            GameIdBean bean = items.get(pos);
        }

        public class CPItemViewHolder extends RecyclerView.ViewHolder {

            public CPItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
