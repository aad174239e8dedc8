/*
 * Backs a list of map search tips (amap Tip), showing each tip's name and address in rows inflated
 * from a layout the caller supplies. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, and hides the divider on the last row only. The list is held by reference and can be
 * swapped with setList or emptied with clear. Neither method notifies the view, so refreshing it
 * is left to the caller.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.text.helper.LogFormatter;

import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;

import java.util.List;

/**
 * poi结果列表适配器
 *
 */
public class PoiListAdapter extends BaseAdapter {
    private static final String TAG = "PoiListAdapter";

    private Context mContext;

    private List<Tip> mAddresslist;

    private LayoutInflater mLayoutInflater;

    /**
     * Layout resource inflated for every row; it must contain the poi_title, poi_address and
     * divider views that initView looks up.
     */
    private int mResourceId;

    /**
     * 构造
     *
     * @param context context
     * @param addresses list
     * @param resourceId resourceId
     */
    public PoiListAdapter(Context context, List<Tip> addresses, int resourceId) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAddresslist = addresses;
        mResourceId = resourceId;
    }

    @Override
    public int getCount() {
        return mAddresslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the Tip.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 清除list
     */
    public void clear() {
        // Empties the caller's own list object, since the adapter stores it by reference.
        if (mAddresslist != null) {
            mAddresslist.clear();
        }
    }

    public List<Tip> getList() {
        return mAddresslist;
    }

    public void setList(List<Tip> list) {
        this.mAddresslist = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogFormatter.logValue("getView(),list position is:", position, TAG);
        ViewHolder viewHolder;
        View currView = convertView;
        // A new row is inflated and its child views are looked up once; recycled rows get their
        // ViewHolder back from the tag.
        if (currView == null) {
            currView = mLayoutInflater.inflate(mResourceId, parent, false);
            viewHolder = new ViewHolder();
            initView(currView, viewHolder);
            currView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currView.getTag();
        }
        // A null Tip leaves the row's texts as they were.
        if (mAddresslist.get(position) != null) {
            viewHolder.poiName.setText(mAddresslist.get(position).getName());
            viewHolder.poiAddress.setText(mAddresslist.get(position).getAddress());
        }
        // Visibility is set in both branches because a recycled row may have been the last one
        // before. Example: with 5 tips, only position 4 hides its divider.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return currView;
    }

    private void initView(View currView, ViewHolder vh) {
        vh.poiName = currView.findViewById(R.id.poi_title);
        vh.poiAddress = currView.findViewById(R.id.poi_address);
        vh.divider = currView.findViewById(R.id.divider);
    }

    private static final class ViewHolder {
        public TextView poiName;

        public TextView poiAddress;

        public ImageView divider;
    }

}
