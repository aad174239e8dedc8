package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * left sliding drawer layout's family list table
 *
 */

public class FamilyListAdapter extends BaseAdapter {
    private static final String TAG = "FamilyListAdapter";

    private List<AccountInfo> mAccoutList;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private String mTimeOutIds = "";

    private MarkerController mMarkerControler;

    /**
     * Creates the adapter for the family member list.
     * @param context the param from accountActivity
     * @param accountInfos the param from accountActivity
     * @param childAdapterHandler the param from accountActivity
     */
    public FamilyListAdapter(Context context, List<AccountInfo> accountInfos, Handler childAdapterHandler) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAccoutList = accountInfos;
    }

    /**
     * Clears the ids of the users whose location request timed out.
     */
    public void initTimeOutIds() {
        mTimeOutIds = "";
    }

    /**
     * Get the number of items of the account list
     * @return the number of items of the account list.
     */
    @Override
    public int getCount() {
        return mAccoutList.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return position of the object. This implementation overrides this method to simply return its argument.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Get the row id associated with the specified position in the list.
     * @param position The position of the item within the adapter's data set.
     * @return position of the object. This implementation overrides this method to simply return its argument.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set the data content of the list, dropping entries with a duplicated user id
     */
    public void setList(List<AccountInfo> list) {
        // The copy keeps the input order, so an index into list also addresses the same entry in
        // tempAccoutList until something is removed.
        List<AccountInfo> tempAccoutList = new ArrayList<AccountInfo>();
        int index = 0;
        for (AccountInfo accountInfo : list) {
            tempAccoutList.add(index, accountInfo);
            index ++;
        }

        // Walks from the end so that removing entry i never shifts any index still to be visited.
        // Each entry is compared with the ones before it, so the first occurrence of a user id is
        // kept and later ones are dropped; for ids A, B, A the result is A, B.
        for (int i = index - 1; i > -1; i--) {
            String iUserId = list.get(i).getUserId();
            for (int j = i - 1; j > -1; j--) {
                String jUserId = list.get(j).getUserId();
                // Entries with a null user id are never treated as duplicates and always stay in
                // the list.
                if (iUserId != null && iUserId.equals(jUserId)) {
                    Logger.e(TAG, "setList ->> get same usrID data. usrNames: " + list.get(i).getUserName()
                            + ", usrIDs: " + list.get(i).getUserId());
                    tempAccoutList.remove(i);
                    break;
                }
            }
        }
        // The adapter keeps its own filtered copy; later changes to the caller's list are not seen
        // until setList is called again.
        mAccoutList = tempAccoutList;
    }

    /**
     * @param timedOutIds receive the users id after time out.
     */
    public void setTimeOutIds(String timedOutIds) {
        mTimeOutIds = timedOutIds;
    }

    /**
     * delete the current operated item from mTimeOutIds
     */
    public void deleteTimeOutIds(String currentAccountIds) {
        if (TextUtils.isEmpty(currentAccountIds) || TextUtils.isEmpty(mTimeOutIds)) {
            return;
        }
        // Ids are expected as one string joined by ", "; a different separator leaves the whole
        // string as a single id that never matches.
        String[] ids = mTimeOutIds.split(", ");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (!currentAccountIds.equals(ids[i])) {
                sb.append(ids[i]).append(", ");
            }
        }
        // Drops the trailing separator: removing "b" from "a, b, c" builds "a, c, " and keeps "a,
        // c".
        if (sb.length() > 0) {
            mTimeOutIds = sb.substring(0, sb.lastIndexOf(", "));
        } else {
            mTimeOutIds = "";
        }
        Logger.d(TAG, "mTimeOutIds ->>" + mTimeOutIds);
    }

    /**
     * add boundary Circle to a bitmap
     */
    private void addCircleBoundary(Bitmap bitmap, int position) {
        Canvas canvas = new Canvas(bitmap);
        int bitmapWidth = bitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha 51 of 255 gives a black outline at about 20% opacity.
        paint.setColor(Color.argb(51, 0, 0, 0));
        paint.setStrokeWidth(1.0f);
        // Centre and radius both use the width, so the circle fits only when the bitmap is square.
        canvas.drawCircle(bitmapWidth / 2.0f, bitmapWidth / 2.0f, bitmapWidth / 2.0f, paint);
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout params defined in the XML file.
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.content_item, parent, false);
            holder = new ViewHolder();
            initView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mAccoutList.get(position) != null) {
            if (mAccoutList.get(position).getIconBitMap() != null) {
                Bitmap contentImgTmp = mAccoutList.get(position).getIconBitMap();
                // Draws on a mutable copy so the outline never lands on the bitmap held by
                // AccountInfo; drawing on it again each time the row is bound would stack
                // outlines.
                Bitmap mutableBitmap = contentImgTmp.copy(contentImgTmp.getConfig(), true);
                addCircleBoundary(mutableBitmap, position);
                holder.icon.setImageDrawable(
                        CommonUtils.createRoundPhotoDrawable(mContext, mContext.getResources(), mutableBitmap)
                );
            } else {
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_head_portrait));
            }

            String nickName = mAccoutList.get(position).getNickName();
            String userName = mAccoutList.get(position).getUserName();
            String displayName = StringUtils.makeDisplayName(nickName, userName);
            // the member's context; the last item is the user's own account
            if (position >= 0 && position < mAccoutList.size() - 1) {
                holder.name.setText(displayName);

                String simpleAddr = mAccoutList.get(position).getSimpleAddress();
                if (simpleAddr == null || "".equals(simpleAddr)) {
                    simpleAddr = mContext.getResources().getString(R.string.statue_address_loading);
                }
                showMemberSimpleAddr(simpleAddr, mAccoutList.get(position), holder.content);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    // Prefixes a left-to-right mark so the name and the appended suffix keep their
                    // order in right-to-left locales.
                    displayName = "\u200E" + displayName;
                }
                holder.name.setText(displayName + " (" + mContext.getResources().getString(R.string.account_self_nick_name) + ")");
                holder.content.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * @param address    member's address info
     * @param item       member account info
     * @param contentTxt member error time-out view object pop-up text
     */
    private void showMemberSimpleAddr(String address, AccountInfo item, TextView contentTxt) {
        int textColor = R.color.text_black_50;
        if (!TextUtils.isEmpty(mTimeOutIds) && !TextUtils.isEmpty(item.getUserId())) {
            // This is a substring test on the joined id string, so an id contained in a longer
            // timed-out id also counts as timed out.
            if (mTimeOutIds.contains(item.getUserId())) {
                String formatString = mContext.getString(R.string.location_error_tips);
                address = String.format(formatString,
                        StringUtils.makeDisplayName(item.getNickName(), item.getUserName()));
                textColor = R.color.text_red;
            }
        }
        showText(contentTxt, mContext.getColor(textColor), address);
        if (mMarkerControler == null) {
            return;
        }
        // The loading text and the raw error format string hide the marker; every other address
        // shows it. The error text built above is the formatted string, so it does not equal the
        // raw format and leaves the marker visible.
        if (address.equals(mContext.getString(R.string.statue_address_loading)) ||
                address.equals(mContext.getString(R.string.location_error_tips))) {
            mMarkerControler.setMarkerVisible(false);
        } else {
            mMarkerControler.setMarkerVisible(true);
        }
    }

    /**
     * Set the interface to hide the marker on the map
     */
    public void setMarkerControler(MarkerController markerControler) {
        // Pass null to stop marker updates; the address text is still shown.
        mMarkerControler = markerControler;
    }

    /**
     * interface to hide marker
     */
    public interface MarkerController {
        void setMarkerVisible(boolean setMarkerVisible);
    }

    /**
     * utils to show text
     */
    private void showText(TextView contentTxtTmp, int colorStr, String stringValue) {
        contentTxtTmp.setVisibility(View.VISIBLE);
        contentTxtTmp.setTextColor(colorStr);
        contentTxtTmp.setText(stringValue);
    }

    private void initView(View contentView, ViewHolder holder) {
        holder.icon = (ImageView) contentView.findViewById(R.id.content_icon);
        holder.name = (TextView) contentView.findViewById(R.id.content_name);
        holder.content = (TextView) contentView.findViewById(R.id.content);
        holder.divider = contentView.findViewById(R.id.divider);
    }

    private static final class ViewHolder {
        public ImageView icon;

        public TextView name;

        public TextView content;

        public View divider;
    }

}
