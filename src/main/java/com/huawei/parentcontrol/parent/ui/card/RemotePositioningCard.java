/*
 * Home-screen location card showing a map image, a short address and a last-refresh time, and
 * opening a location screen on click. Callers push data through setBitMap, setSimpleAddress,
 * setUpdateTime and setRequestLocationTimeOut, and makeContentView reads those fields only while
 * it builds the view, so they must be set before it runs to appear. refresh only logs. The saved
 * order comes from SharedPreferences under the card name, defaulting to 2.
 */
package com.huawei.parentcontrol.parent.ui.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.activity.GeoFenceActivity;
import com.huawei.parentcontrol.parent.ui.activity.RemotePositioningActivity;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.uikit.hwcardview.widget.HwCard;

/**
 * 远程定位卡片
 *
 */
public class RemotePositioningCard extends BaseCard {

    private static final String TAG = "RemotePositioningCard";

    private Context mContext;

    private ImageView mMapImage;
    private Bitmap mBitMap;

    private String mSimpleAddress;
    private TextView mLocationTextView;

    private String mUpdateTime;
    private TextView mTimeTextView;
 
    private LinearLayout mTimeLayout;
 
    /**
     * Matters only while no address is set: true shows the error tip in the error colour, false
     * shows the loading text.
     */
    private boolean isTimeOut;

    public RemotePositioningCard(HwCard.Builder cardBuilder, Context context) {
        super(cardBuilder);
        isTimeOut = false;
        if (cardBuilder == null || context == null) {
            Logger.error(TAG, "RemotePositioningCard -> null para");
            return;
        }
        mContext = context;
        mCardName = context.getString(R.string.location_share);
        cardBuilder.setHeaderType(4096);
        // Defaults to 2 when nothing is saved; setPosition uses the same key and default.
        mPosition = SharedPreferencesUtils.getIntValue(mContext, mCardName, 2);
    }

    @Override
    public View makeContentView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (null == layoutInflater) {
            return null;
        }
        View view = layoutInflater.inflate(R.layout.geo_fence_card, null);
        // The inflated view's context replaces the constructor's for strings, colours and the
        // click intent.
        mContext = view.getContext();
        mMapImage = view.findViewById(R.id.map_image);
        mLocationTextView = view.findViewById(R.id.location_text);
        mTimeTextView = view.findViewById(R.id.location_time);
        mTimeLayout = view.findViewById(R.id.location_time_layout);
        // When no bitmap was supplied, the bundled default map is shown.
        if (null != mBitMap) {
            mMapImage.setImageBitmap(mBitMap);
        } else {
            mMapImage.setImageResource(R.drawable.default_map);
            Logger.debug(TAG, "makeContentView -> mBitMap null");
        }
        // An empty or null address hides the time row; the later time check can only hide the row
        // or set its text, never show it again.
        if (TextUtils.isEmpty(mSimpleAddress)) {
            if (isTimeOut) {
                mLocationTextView.setText(mContext.getString(R.string.location_error_tips_main));
                mLocationTextView.setTextColor(mContext.getColor(R.color.color_location_error));
            } else {
                mLocationTextView.setText(mContext.getString(R.string.statue_address_loading));
            }
            mTimeLayout.setVisibility(View.GONE);
        } else {
            // The address is formatted into the map_location_address string; the text colour stays
            // as the layout sets it.
            mLocationTextView.setText(mContext.getString(R.string.map_location_address, mSimpleAddress));
        }
        
        // A non-empty time only sets text without touching visibility; for example, an empty
        // address with a time of "10:00" sets the text, but the row stays GONE.
        if(TextUtils.isEmpty(mUpdateTime)){
            mTimeLayout.setVisibility(View.GONE);
        } else{
            mTimeTextView.setText(mContext.getResources().getString(R.string.refresh_time, mUpdateTime));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (null == v || null == mContext) {
            return;
        }
        Class<?> cls;
        // Chooses GeoFenceActivity when CommonUtils reports geofence support, otherwise
        // RemotePositioningActivity; the class name also goes into the launch label.
        if (CommonUtils.isSupportGeoFence()) {
            cls = GeoFenceActivity.class;
        } else {
            cls = RemotePositioningActivity.class;
        }
        Intent intent = new Intent(mContext, cls);
        SafeContext.startActivity(mContext, intent, "RemotePositioningCard: " + cls.getName());
        // Reports the click after the activity start call.
        ReporterUtils.report(mContext, 127);
    }

    @Override
    public void refresh(BaseEvent event) {
        Logger.info(TAG, "refresh RemotePositioningCard");

    }

    /**
     * setBitMap函数：
     * 设置Bitmap图像地图
     *
     * @param mBitMap 图像地图
     */
    public void setBitMap(Bitmap mBitMap) {
        // Only stores the bitmap; a view that is already built is not updated.
        this.mBitMap = mBitMap;
    }

    /**
     *
     * 设置卡片位置排序
     *
     */
    @Override
    public void setPosition() {
        mPosition = SharedPreferencesUtils.getIntValue(mContext, mCardName, 2);
    }

    /**
     * setRequestLocationTimeOut函数：
     * 设置定位请求是否超时
     *
     */
    public void setRequestLocationTimeOut(boolean isTimeOut) {
        Logger.debug(TAG, "setRequestLocationTimeOut -> enter.");
        // Only stores the flag, which takes effect at the next makeContentView.
        this.isTimeOut = isTimeOut;
    }

    /**
     * setSimpleAddress函数：
     * 设置定位到的简单地址
     *
     *  @param mSimpleAddress 简单地址
     */
    public void setSimpleAddress(String mSimpleAddress) {
        this.mSimpleAddress = mSimpleAddress;
    }

    /**
     * setUpdateTime函数：
     * 设置刷新时间
     *
     */
    public void setUpdateTime(String mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }
}
