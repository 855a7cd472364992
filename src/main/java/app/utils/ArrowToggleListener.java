/*
 * Swaps a help row's arrow icon when the row expands or collapses, looking up the up or down
 * drawable by name in the adapter's context on each change.
 */
package app.utils;

import android.widget.ImageView;

import com.quavizo.sdk.ui.expand.ExpandStateListener;

/**
 * 根据列表展开的状态 变更图标
 */
class ArrowToggleListener implements ExpandStateListener {
    final HelpAdapter adapter;
    final HelpAdapter.ViewHolder holder;

    ArrowToggleListener(HelpAdapter adapter, HelpAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onStateChanged(boolean isExpanded) {
        if (isExpanded)
            holder.arrow.setImageResource(ResourceResolver.getResourceId(adapter.context, "drawable", "ic_zqsdk_sdk_up"));
        else
            holder.arrow.setImageResource(ResourceResolver.getResourceId(adapter.context, "drawable", "ic_zqsdk_sdk_down"));
    }
}
