/*
 * Adapts a list of AMap Tip results to rows of the poi_search_item layout, showing each tip's name
 * and address. The adapter keeps the caller's list by reference, and getList returns that same
 * list, so a click handler can map a row position straight back to its Tip. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * POI列表适配器
 *
 */
public class PoiListAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount and getView use it directly.
     */
    private List<Tip> mAddresslist;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public PoiListAdapter(Context context, List<Tip> list) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mAddresslist = list;
    }

    @Override
    public int getCount() {
        return mAddresslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Tip; callers that need the tip read it from
        // getList.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    public List<Tip> getList() {
        return mAddresslist;
    }

    /**
     * Caches the three child views so that a recycled row skips findViewById.
     */
    private static final class ViewHolder {
        public TextView poiName;

        public TextView poiAddress;

        public ImageView divider;
    }

    private void initView(View convertView, ViewHolder holder) {
        holder.poiName = (TextView) convertView.findViewById(R.id.poi_title);
        holder.poiAddress = (TextView) convertView.findViewById(R.id.poi_address);
        holder.divider = (ImageView) convertView.findViewById(R.id.divider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.d("PoiListAdapter", "getView(),list position is:" + position);
        ViewHolder holder;
        // A row is inflated and tagged only when no recycled view is offered; otherwise its holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.poi_search_item, parent, false);
            holder = new ViewHolder();
            initView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mAddresslist.get(position) != null) {
            holder.poiName.setText(mAddresslist.get(position).getName());
            holder.poiAddress.setText(mAddresslist.get(position).getAddress());
        }

        // 最后一个Item 隐藏分割线
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
