/*
 * Turns each GameModuleBean into one RecyclerView row, picking a custom view by the module's type
 * number and passing it the shared click listener. onCreateViewHolder maps the type to a view and
 * a marker holder class, and onBindViewHolder picks the binding by holder class, so the two
 * mappings must stay in step. Types 5 and 9 both produce nine-game rows, and any unlisted type
 * falls back to FictitiousGameView. Nine-game rows also get a running index and, at most once per
 * adapter, a native flag.
 */
package com.cocos.vs.game.module.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.module.game.widget.CPView;
import com.cocos.vs.game.module.game.widget.EightGameView;
import com.cocos.vs.game.module.game.widget.FictitiousGameView;
import com.cocos.vs.game.module.game.widget.ImportantGameView;
import com.cocos.vs.game.module.game.widget.NineGameView;
import com.cocos.vs.game.module.game.widget.SevenGameView;

import app.home.BannerClickListener;

import java.util.List;

public class GameModuleAdapter extends RecyclerView.Adapter {
    /**
     * Counts NineGameView binds over the adapter's life, not adapter positions. Three nine-game
     * modules bound in order get 0, 1 and 2, and a row bound again after scrolling gets the next
     * number.
     */
    public int nineGameCount = 0;
    public Context context;
    public List<GameModuleBean> modules;
    /**
     * Stays true until the first nine-game module with at least two games is bound. It is never
     * set back to true.
     */
    public boolean firstNineGame = true;
    public BannerClickListener clickListener;

    public GameModuleAdapter(Context context, List<GameModuleBean> modules, BannerClickListener clickListener) {
        this.context = context;
        // The list is held by reference, so getItemCount and binding read whatever it holds at the
        // time.
        this.modules = modules;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The module type is returned unchanged as the view type, so it uses the same numbers that
        // onCreateViewHolder switches on.
        return modules.get(position).getType();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameModuleBean module = modules.get(position);
        // Types 1 and 4 both use CPView and differ only in the boolean passed to setData: false
        // here, true for the native holder.
        if (holder instanceof CPViewHolder) {
            CPView view = (CPView) holder.itemView;
            view.setData(module, clickListener, false);
        } else if (holder instanceof CPNativeViewHolder) {
            CPView view = (CPView) holder.itemView;
            view.setData(module, clickListener, true);
        } else if (holder instanceof ImportantGameViewHolder) {
            ImportantGameView importantGameView = (ImportantGameView) holder.itemView;
            importantGameView.bindData(module, clickListener);
        } else if (holder instanceof FictitiousGameViewHolder) {
            FictitiousGameView fictitiousGameView = (FictitiousGameView) holder.itemView;
            fictitiousGameView.setData(module, clickListener);
        } else if (holder instanceof SevenGameViewHolder) {
            SevenGameView sevenGameView = (SevenGameView) holder.itemView;
            sevenGameView.setData(module, clickListener);
        } else if (holder instanceof EightGameViewHolder) {
            EightGameView eightGameView = (EightGameView) holder.itemView;
            eightGameView.setData(module, clickListener);
        } else if (holder instanceof NineGameViewHolder) {
            NineGameView nineGameView = (NineGameView) holder.itemView;
            // Only the first eligible module gets the native flag. For example, if the first
            // nine-game module has one game it is skipped, and the next one with three games gets
            // setShowNative(true) and clears the flag. Other modules keep whatever flag they
            // already carry.
            if (firstNineGame) {
                if (module.getGameList().size() >= 2) {
                    module.setShowNative(firstNineGame);
                    firstNineGame = false;
                }
            }
            // The index is written into the bean before binding, so the view reads the current
            // count.
            module.setPosition(nineGameCount);
            nineGameView.bindData(module, clickListener);
            nineGameCount++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type number creates a fresh view with the adapter's context. The holder class
        // chosen here decides the binding branch later.
        if (viewType == 1) {
            CPView cpView = new CPView(context);
            return new CPViewHolder(cpView);
        } else if (viewType == 4) {
            CPView cpView = new CPView(context);
            return new CPNativeViewHolder(cpView);
        } else if (viewType == 2) {
            ImportantGameView importantGameView = new ImportantGameView(context);
            return new ImportantGameViewHolder(importantGameView);
        } else if (viewType == 5) {
            NineGameView nineGameView = new NineGameView(context);
            return new NineGameViewHolder(nineGameView);
        } else if (viewType == 3) {
            SevenGameView sevenGameView = new SevenGameView(context);
            return new SevenGameViewHolder(sevenGameView);
        } else if (viewType == 20) {
            EightGameView eightGameView = new EightGameView(context);
            return new EightGameViewHolder(eightGameView);
        } else if (viewType == 9) {
            NineGameView nineGameView = new NineGameView(context);
            return new NineGameViewHolder(nineGameView);
        } else {
            FictitiousGameView fictitiousGameView = new FictitiousGameView(context);
            return new FictitiousGameViewHolder(fictitiousGameView);
        }
    }

    /**
     * Each holder class adds nothing to ViewHolder; its type alone tells onBindViewHolder which
     * view cast and setter to use.
     */
    public class CPViewHolder extends RecyclerView.ViewHolder {
        public CPViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CPNativeViewHolder extends RecyclerView.ViewHolder {
        public CPNativeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ImportantGameViewHolder extends RecyclerView.ViewHolder {
        public ImportantGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FictitiousGameViewHolder extends RecyclerView.ViewHolder {
        public FictitiousGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SevenGameViewHolder extends RecyclerView.ViewHolder {
        public SevenGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class EightGameViewHolder extends RecyclerView.ViewHolder {
        public EightGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NineGameViewHolder extends RecyclerView.ViewHolder {
        public NineGameViewHolder(View itemView) {
            super(itemView);
        }
    }
}
