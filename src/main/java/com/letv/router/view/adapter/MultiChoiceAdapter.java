/*
 * Shows an array of styled strings as checkbox rows in which several can be checked. The list
 * view's item clicks go to onItemClick, which flips the checked flag for that row and redraws. The
 * checked array is shared by reference with the caller, who reads the result through
 * getCheckedStates.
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

public class MultiChoiceAdapter<T> extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private SpannableStringBuilder[] items;
	/**
	 * Indexed by the same position as items, so it must have at least items.length entries.
	 */
	private boolean[] checked = null;
	private int checkDrawable = 0;
	private LayoutInflater inflater;

	public MultiChoiceAdapter(Context context, SpannableStringBuilder[] items, boolean[] checkedStates, int drawable) {
		init(context, drawable);
		// Items and states are stored only when items is non-null; otherwise both stay unset.
		if (items != null) {
			this.items = items;
			this.checked = checkedStates;
		}
	}

	private void init(Context context, int drawable) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checkDrawable = drawable;	
	}
	
	/**
	 * A null argument is ignored, and the current states are kept.
	 */
	public void setCheckedStates(boolean[] states) {
		if (states != null) {
		this.checked = states;
		notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live array that onItemClick changes in place, not a copy.
	 */
	public boolean[] getCheckedStates() {
		return checked; 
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
		MultiChoiceHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_popwindowdialog, parent, false);
			holder = new MultiChoiceHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.item_title_popwindow);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_imagebutton_popwindow);

			convertView.setTag(holder);
			// The custom check drawable is applied only when a view is first inflated; 0 keeps the
			// layout's own button.
			if (0 != checkDrawable) {
				holder.checkBox.setButtonDrawable(checkDrawable);
			}
		} else {
			holder = (MultiChoiceHolder) convertView.getTag();
		}
		holder.checkBox.setChecked(checked[position]);
		holder.text.setText(items[position]);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The flag is flipped in place, so the caller's array sees the toggle at once.
		checked[position] = !checked[position];
		notifyDataSetChanged();
	}
}
