package app.ads;

import androidx.recyclerview.widget.RecyclerView;

public class AdRecyclerAdapter extends RecyclerView.Adapter<Object> {

    public void refresh() {
        throw null;
    }

}
