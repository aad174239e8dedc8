/*
 * Backs a dialog list of week days, one row for each entry in a boolean selection array, each row
 * showing a day label and a checkbox for that entry. The constructor and setList store clones of
 * the given array, so later changes by the caller do not reach the adapter until setList is called
 * again. Rows are recycled through a ViewHolder kept as each view's tag.
 */
package com.huawei.parentcontrol.parent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.helper.TimeSettingHelper;

public class CustomDialogListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] mWeekDays;
    private boolean[] mWeekSelected;

    public CustomDialogListAdapter(Context context, boolean[] mOldWeekSelected) {
        if (context != null) {
            this.mContext = context;
            // Day labels come from the week_hobby string array as reordered by TimeSettingHelper;
            // they are loaded only here, so getView needs a non-null context at construction.
            this.mWeekDays = TimeSettingHelper.getShowWeekDays(context.getResources().getStringArray(R.array.week_hobby));
        }
        this.mLayoutInflater = LayoutInflater.from(context);
        if (mOldWeekSelected != null) {
            // A null array leaves mWeekSelected null, and getCount then dereferences it.
            this.mWeekSelected = (boolean[]) mOldWeekSelected.clone();
        }
    }

    @Override
    public int getCount() {
        // The row count follows the selection array, not the labels, so mWeekDays must hold at
        // least as many entries as mWeekSelected.
        return this.mWeekSelected.length;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters declared on the item's root are
            // not applied.
            convertView = this.mLayoutInflater.inflate(R.layout.dialog_list_item, null);
            holder = new ViewHolder();
            initView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.day.setText(this.mWeekDays[position]);
        holder.checkBox.setChecked(this.mWeekSelected[position]);
        return convertView;
    }

    private void initView(View convertView, ViewHolder holder) {
        holder.day = (TextView) convertView.findViewById(R.id.multi_day);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.day_check);
        // The checkbox ignores clicks so taps reach the list row; its checked state comes only
        // from mWeekSelected.
        holder.checkBox.setClickable(false);
    }

    public void setList(boolean[] mNewWeekSelected) {
        if (mNewWeekSelected != null) {
            // This does not call notifyDataSetChanged, so the caller must trigger a redraw for the
            // new selection to show.
            this.mWeekSelected = (boolean[]) mNewWeekSelected.clone();
        }
    }

    public static final class ViewHolder {
        public CheckBox checkBox;
        public TextView day;
    }
}
