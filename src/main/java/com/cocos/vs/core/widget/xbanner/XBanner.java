/*
 * Runs a ViewPager carousel. setBannerData copies the models and installs a fresh adapter,
 * loadImage sets the XBannerAdapter that fills each page as the pager creates it, and a clicked
 * page reports its model and index. startAutoPlay and stopAutoPlay share the autoPlaying flag and
 * the self-reposting autoPlayTask on this view's message queue.
 */
package com.cocos.vs.core.widget.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel: one page per model, each inflated from the given layout and filled by the
 * XBannerAdapter; pages advance every few seconds while auto play runs.
 */
public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    /**
     * Milliseconds between automatic page changes.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager pager;
    private final List<Object> models = new ArrayList<>();
    private int layoutRes;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private boolean autoPlaying;

    /**
     * Reposts itself while autoPlaying. With three pages and page 2 shown, it moves to (2 + 1) % 3
     * = 0, wrapping to the first; with zero or one page, it only reposts.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlaying && models.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size());
            }
            if (autoPlaying) {
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The caller's list is copied into models, so later edits to it don't reach the pager; the new
     * adapter makes every page rebuild.
     */
    public void setBannerData(int layoutRes, List<?> data) {
        this.layoutRes = layoutRes;
        models.clear();
        models.addAll(data);
        pager.setAdapter(new Pages());
    }

    /**
     * May come before or after setBannerData: pages made later use the stored adapter, and the
     * notify rebuilds pages already shown.
     */
    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCustomPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * Stopping first removes any pending task, so two chains never run and pages never advance
     * twice per interval.
     */
    public void startAutoPlay() {
        stopAutoPlay();
        autoPlaying = true;
        postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
         * keeping stale ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page's view is both added to the container and returned as its key, which
            // isViewFromObject and destroyItem rely on.
            final View view = LayoutInflater.from(getContext()).inflate(layoutRes, container, false);
            final Object model = models.get(position);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, view, position);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, model, view, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
