/*
 * Wraps the factory's content view for the context, possibly null, in a new holder.
 */
package app.callscreen.view;

import android.content.Context;

public final class ViewFactory {

    public static CallViewHolder createHolder(CallViewFactory creator, final Context context) {
        return new CallViewHolder(context, creator.makeContentView(context));
    }
}
