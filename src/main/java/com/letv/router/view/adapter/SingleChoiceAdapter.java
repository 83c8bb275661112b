/*
 * Shows an array of styled strings as checkbox rows in which only one is checked, namely the
 * selected index. Item clicks from the list view go to onItemClick, which moves the selection and
 * redraws. setSelected lets the caller set the starting choice. The checked state is never stored
 * per row; getView derives it from selected each time.
 */
package com.letv.router.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.letv.router.R;

public class SingleChoiceAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
	private SpannableStringBuilder[] items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is checked until another is chosen.
     */
    private int selected = 0;
    private int checkDrawable = 0;

    public SingleChoiceAdapter(Context context, SpannableStringBuilder[] items, int drawable) {
        init(context, drawable);
        // With null items the array stays unset; a non-null array is kept as given.
        if (items != null) {
            this.items = items;
        }
    }

    private void init(Context context, int drawable) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkDrawable = drawable;
    }

    public void setSelected(int selected) {
        // Out-of-range values are ignored; with 3 items, setSelected(3) leaves the selection
        // unchanged.
        if (selected >= 0 && selected < items.length) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChoiceHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_popwindowdialog, null);
            holder = new SingleChoiceHolder();
            holder.text = (TextView) convertView.findViewById(R.id.item_title_popwindow);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_imagebutton_popwindow);
            convertView.setTag(holder);
            // The drawable is applied only on first inflation; recycled views keep it.
            if (0 != checkDrawable) {
                holder.checkBox.setButtonDrawable(checkDrawable);
            }
        } else {
            holder = (SingleChoiceHolder) convertView.getTag();
        }
        // Every bound row is rechecked, so the previously selected row is cleared on redraw.
        holder.checkBox.setChecked(selected == position);

        Object item = getItem(position);
        // Items are SpannableStringBuilder, which is a CharSequence, so a non-null item keeps its
        // spans through the first branch.
        if (item instanceof CharSequence) {
            holder.text.setText((CharSequence) item);
        } else {
            holder.text.setText(item.toString());
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicking the row that is already selected does nothing and skips a redraw.
        if (position != selected) {
            selected = position;
            notifyDataSetChanged();
        }
    }

}
