/*
 * Abstract RecyclerView adapter over generic view holders that adds a refresh hook.
 */
package app.ads;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void refresh() {
        throw null;
    }

}
