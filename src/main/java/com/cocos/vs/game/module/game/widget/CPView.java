/*
 * Renders a home-page module as a titled strip that pages horizontally, where each page is a
 * CPItem grid. setData splits the module's games into rows with GameIdBean.getCpBean, builds a
 * fresh adapter over them, and sets the title, the description and the more button. The adapter
 * gives each page its row, the click listener, the module id, the sequence number and the columns
 * value. Flings snap one page at a time. The more button opens GameListActivity with the module's
 * full game list.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.module.gamelist.GameListActivity;

import app.home.BannerClickListener;

import androidx.recyclerview.widget.PagerSnapHelper;

import java.util.List;

public class CPView extends RelativeLayout {

    public Context context;
    public View rootView;
    public TextView moreButton;
    public TextView titleView;
    public TextView descView;
    public RecyclerView recyclerView;
    public List<GameIdBean> gameList;
    public GameModuleBean module;
    public List<List<GameIdBean>> rows;
    public CPViewAdapter adapter;
    public BannerClickListener listener;
    /**
     * Every page receives this as the type field of its click events. It starts at 1, and a
     * setData call with isTwo sets it to 4.
     */
    public int columns = 1;

    public CPView(Context context) {
        super(context);
        initView(context);
    }

    public CPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.vs_game_view_cp, this);
        moreButton = findViewById(R.id.tv_more);
        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.tv_often_game);
        descView = findViewById(R.id.tv_often_content);
        setupRecyclerView();
    }

    public void setData(GameModuleBean module, BannerClickListener listener, boolean isTwo){
        this.listener = listener;
        this.module = module;
        this.gameList = module.getGameList();
        // With isTwo, getCpBean receives the whole list's size instead of the module's show count,
        // and the more button is always hidden further down.
        if (isTwo) {
            this.rows = GameIdBean.getCpBean(module.getGameList(), module.getGameList().size());
            columns =4;
        } else {
            this.rows = GameIdBean.getCpBean(module.getGameList(), module.getShowCount());
        }
        // A new adapter on each call, so every page rebinds from the rows just built.
        adapter = new CPViewAdapter();
        recyclerView.setAdapter(adapter);

        titleView.setText(module.getTitle());
        descView.setText(module.getDesc());

        if (isTwo) {
            moreButton.setVisibility(GONE);
        }else {
            // More appears only when the games outnumber the show count. For example, 8 games with
            // a show count of 6 shows it, while 6 games hides it.
            if (module.getGameList().size() > module.getShowCount()) {
                moreButton.setVisibility(VISIBLE);
            }else {
                moreButton.setVisibility(GONE);
            }
        }
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // PagerSnapHelper makes a fling settle on a single page instead of stopping between pages.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // This needs moreButton to be found first, which initView does before calling
        // setupRecyclerView. The handler reads gameList and module when tapped, so it uses the
        // latest setData values and needs setData to have run.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameListActivity.start(context,  gameList, module.getModuleId(),String.valueOf(module.getSeqNum()));
            }
        });
    }

    public class CPViewAdapter extends RecyclerView.Adapter<CPViewAdapter.CPViewViewHolder> implements View.OnClickListener{


        @NonNull
        @Override
        public CPViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CPItem view = new CPItem(context);
            CPViewViewHolder holder = new CPViewViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(CPViewViewHolder holder, int position) {
            List<GameIdBean> row = rows.get(position);
            CPItem itemView = (CPItem) holder.itemView;
            // Each page receives the module's sequence number as its position string and columns
            // as its type.
            itemView.setData(row, listener , module.getModuleId(),String.valueOf(module.getSeqNum()),String.valueOf(columns));
            itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // rows is assigned before the adapter is created in setData, so it is already set
            // whenever this is asked.
            return rows.size();
        }

        @Override
        public void onClick(View v) {

        }


        public class CPViewViewHolder extends RecyclerView.ViewHolder {

            public CPViewViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
