/*
 * Feeds the URL filter activity's items list to a swipe-to-delete list view. Each row is a
 * UrlListItemView wrapping the inflated item layout, with a view holder in its tag. A recycled row
 * is reused unless its holder is marked deleted. Binding scrolls the row back to closed, shows the
 * URL, and attaches new listeners bound to this position: the delete button slides the row open
 * and the delete holder removes the entry.
 */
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

    UrlListAdapter(URLFilterActivity activity) {
        super();
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }

    public int getCount() {
        return activity.items.size();
    }

    public Object getItem(int i) {
        return activity.items.get(i);
    }

    public long getItemId(int i) {
        // Ids are positions, so an item's id shifts when an earlier entry is removed.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UrlListItemView rowView = (UrlListItemView) convertView;
        UrlItemViewHolder holder;
        // A convertView is cast to UrlListItemView and its tag to the holder, so it must come from
        // this adapter.
        if (rowView == null || ((UrlItemViewHolder) rowView.getTag()).deleted) {
            inflatedView = layoutInflater.inflate(R.layout.list_item_url, null);
            rowView = new UrlListItemView(activity);
            rowView.setContentView(inflatedView);
            holder = new UrlItemViewHolder(rowView);
            rowView.setOnSlideListener(activity);
            rowView.setTag(holder);
        } else {
            holder = (UrlItemViewHolder) rowView.getTag();
        }
        activity.urlList.setRightViewWidth(URLFilterActivity.deleteHolderWidth);
        UrlItem item = activity.items.get(position);
        item.itemView = rowView;
        item.itemView.smoothScrollBack();
        holder.nameView.setText(item.url);
        // An empty URL hides the delete button, so that row offers no way to slide open.
        if (TextUtils.isEmpty(holder.nameView.getText())) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.deleteButton.setOnClickListener(new UrlItemClickListener(this, position, holder, item));
        holder.deleteHolder.setOnClickListener(new UrlDeleteClickListener(this, position));
        return rowView;
    }
}
