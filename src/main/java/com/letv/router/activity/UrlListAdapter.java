package com.letv.router.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.letv.router.R;
import com.letv.router.view.UrlListItemView;

class UrlListAdapter extends BaseAdapter {
    final URLFilterActivity activity;
    private LayoutInflater layoutInflater;
    private View inflatedView;

    UrlListAdapter(URLFilterActivity urlfilteractivity) {
        super();
        activity = urlfilteractivity;
        layoutInflater = activity.getLayoutInflater();
    }

    public int getCount() {
        return activity.items.size();
    }

    public Object getItem(int i) {
        return activity.items.get(i);
    }

    /**
     * The id is the position, so ids shift when an earlier item is removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        UrlListItemView urllistitemview = (UrlListItemView) view;
        UrlItemViewHolder urlitemviewholder1;
        // Recycles a row unless its holder is marked deleted, in which case a fresh row is
        // inflated. The cast assumes every recycled view is a UrlListItemView tagged with a
        // UrlItemViewHolder.
        if (urllistitemview == null || ((UrlItemViewHolder) urllistitemview.getTag()).deleted) {
            inflatedView = layoutInflater.inflate(R.layout.list_item_url, null);
            urllistitemview = new UrlListItemView(activity);
            urllistitemview.setContentView(inflatedView);
            urlitemviewholder1 = new UrlItemViewHolder(urllistitemview);
            urllistitemview.setOnSlideListener(activity);
            urllistitemview.setTag(urlitemviewholder1);
        } else {
            urlitemviewholder1 = (UrlItemViewHolder) urllistitemview.getTag();
        }
        activity.urlList.setRightViewWidth(URLFilterActivity.deleteHolderWidth);
        UrlItem urlitem1 = (UrlItem) activity.items.get(i);
        urlitem1.itemView = urllistitemview;
        // Recycled rows may still be slid open, so each bind scrolls them back shut.
        urlitem1.itemView.smoothScrollBack();
        urlitemviewholder1.nameView.setText(urlitem1.url);
        // The delete button is GONE (8) for an empty URL and VISIBLE (0) otherwise.
        if (TextUtils.isEmpty(urlitemviewholder1.nameView.getText())) {
            urlitemviewholder1.deleteButton.setVisibility(8);
        } else {
            urlitemviewholder1.deleteButton.setVisibility(0);
        }
        // New listeners are created on every bind so they capture the current position and item,
        // not those of the row's previous use.
        urlitemviewholder1.deleteButton.setOnClickListener(new UrlItemClickListener(this, i, urlitemviewholder1, urlitem1));
        urlitemviewholder1.deleteHolder.setOnClickListener(new UrlDeleteClickListener(this, i));
        return urllistitemview;
    }
}
