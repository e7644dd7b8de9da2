/*
 * Click listener for one language row: it keeps its adapter and row position, and on click passes
 * that position to the adapter's listener, skipping the call when the listener is null.
 */
package app.media.adapter;

import android.view.View;

public final class LangClickListener implements View.OnClickListener {
    public final LangListAdapter owner;
    public final int position;

    @Override
    public final void onClick(View view) {
        LangListAdapter.OnLangClickListener onLangClickListener = this.owner.listener;
        if (onLangClickListener != null) {
            onLangClickListener.onItemClick(position);
        }
    }

    public LangClickListener(LangListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
