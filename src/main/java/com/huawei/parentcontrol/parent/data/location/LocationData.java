/*
 * Holds one child location point and turns it into a map marker. Coordinates, names, addresses,
 * timestamp and error code are filled by one of three constructors, by setters or from a Parcel,
 * and the @Table/@Column annotations tie the annotated fields to the children_location_data table.
 * makeMarkerOption is the drawing entry point: it rejects points that isValidLatLng flags, then
 * getAmapMarker places the marker and asks getMarkerIcon for a bitmap chosen by icon type, the
 * stored context and the avatar bitmap. writeToParcel and CREATOR must keep the same field order,
 * because the parcel carries values by position only.
 */
package com.huawei.parentcontrol.parent.data.location;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.display.ImageDecodeUtils;

/**
 * 位置信息数据
 *
 */
@Table("children_location_data")
public class LocationData implements Parcelable {
    /**
     * 关联的parentID
     */
    public static final String COLUMN_PARENT_ID = "parentId";

    /**
     * 孩子信息
     */
    public static final String COLUMN_CHILD_ID = "usrId";
    public static final String COLUMN_USR_NAME = "usrName";

    /**
     * 历史位置的时间点
     */
    public static final String COLUMN_TIME = "timeStamp";

    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LNG = "lng";
    public static final String COLUMN_ADDRESS = "address";

    public static final String COLUMN_AOI_NAME = "aoiName";
    public static final String TABLE_NAME = "children_location_data";

    /**
     * 361 lies outside every real latitude and longitude, so either coordinate equal to it marks
     * the point as unset.
     */
    private static final double INVALID_LAT = 361;
    private static final double INVALID_LNG = 361;
    /**
     * Zero in either coordinate also counts as unset; it is the value a freshly constructed object
     * holds, and a point exactly on the equator or prime meridian is rejected as well.
     */
    private static final double INVALID_LAT_1 = 0;
    private static final double INVALID_LNG_1 = 0;

    public static final double DEFAULT_LAT_LNG_VALUE = 0;

    /**
     * Icon type codes read by getAmapMarker and getMarkerIcon; any other value takes the default
     * branches, which pick the icon as for NORMAL_ICON but centre the anchor as for CURRENT_ICON.
     */
    public static final int NORMAL_ICON = 1;
    public static final int CURRENT_ICON = 2;
    public static final int HISTORY_ICON = 3;

    public static final String TAG = "LocationData";

    private static final int DEFAULT_HISTORY_MARK_ICON = R.drawable.png_position_2;

    private static final int DEFAULT_SELF_MARK_ICON = R.drawable.ic_position_myself;

    private static final int POP_ICON_BKGROUND = R.drawable.ic_pop_background;

    /**
     * Anchor values are fractions of the icon's width and height: 0.5 is the middle and 1.0 the
     * bottom edge, so (0.5, 1.0) rests the icon's bottom centre on the coordinate.
     */
    private static final float DEFAULT_ANCHOR = 0.5f;

    private static final float NORMAL_ANCHOR = 1.0f;

    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel source) {
            LocationData locationData = new LocationData();
            if (source == null) {
                return locationData;
            }
            locationData.mLatitude = source.readDouble();
            locationData.mLongitude = source.readDouble();
            locationData.mUsrName = source.readString();
            locationData.mErrorCode = source.readInt();
            locationData.mAddress = source.readString();
            locationData.mSimpleAddress = source.readString();
            locationData.mUsrId = source.readString();
            locationData.mPoiAddress = source.readString();
            locationData.mTimeStamp = source.readLong();
            return locationData;
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    /**
     * 位置错误码
     */
    private int mErrorCode;

    /**
     * Set only by the Context constructor; getAmapMarker passes it on, and when it is null
     * getMarkerIcon falls back to the self-position resource.
     */
    private Context mContext;

    @Column(value = COLUMN_LAT, methodName = "getLatitude")
    private double mLatitude;

    @Column(value = COLUMN_LNG, methodName = "getLongitude")
    private double mLongitude;

    /**
     * 用户名
     */
    @Column(COLUMN_USR_NAME)
    private String mUsrName;

    /**
     * 地址
     */
    @Column(COLUMN_ADDRESS)
    private String mAddress;

    /**
     * 简略地址
     */
    private String mSimpleAddress;

    @Column(COLUMN_AOI_NAME)
    private String mAoiName;
    /**
     * City and icon have no column annotation; mIcon is the avatar getMarkerIcon draws into the
     * marker, and while it is null every marker type gets the default history icon.
     */
    private String mCity;
    private Bitmap mIcon;

    @Column(COLUMN_CHILD_ID)
    private String mUsrId;

    /**
     * 关联的parentID
     */
    @Column(COLUMN_PARENT_ID)
    private String mParentId;

    /**
     * poi点信息
     */
    private String mPoiAddress;

    @Column(COLUMN_TIME)
    private long mTimeStamp;

    public LocationData() {

    }

    /**
     * Builds a location from a history row's values (usrId, usrName, lat, lng, address, timeStamp).
     *
     * @param values the row values
     */
    public LocationData(ContentValues values) {
        // Each getAs call returns null when its key is absent; for lat, lng and timeStamp that
        // null is unboxed into a primitive and throws NullPointerException, so those three keys
        // must be present. Parent ID, AOI name and context stay unset here.
        mUsrId = values.getAsString(COLUMN_CHILD_ID);
        mUsrName = values.getAsString(COLUMN_USR_NAME);
        mLatitude = values.getAsDouble(COLUMN_LAT);
        mLongitude = values.getAsDouble(COLUMN_LNG);
        mAddress = values.getAsString(COLUMN_ADDRESS);
        mTimeStamp = values.getAsLong(COLUMN_TIME);
    }

    /**
     * 构造位置信息
     *
     * @param context context
     * @param lat lat
     * @param lng lng
     * @param usrName name
     * @param usrId usrId
     * @param erroCode errorCode
     */
    public LocationData(Context context, double lat, double lng, String usrName, String usrId, int erroCode) {
        // With a null context the object keeps all defaults, including 0,0 coordinates, so
        // makeMarkerOption later returns null for it.
        if (context == null) {
            Logger.error(TAG, "LocationData() -> context is null");
            return;
        }
        mLatitude = lat;
        mLongitude = lng;
        mUsrName = usrName;
        mUsrId = usrId;
        mErrorCode = erroCode;
        mContext = context;
    }

    /**
     * 生成高德地图的Marker选项
     *
     * @param type type
     * @return MarkerOptions
     */
    private MarkerOptions getAmapMarker(int type) {
        // Info windows are disabled, and the title is String.valueOf of the user ID, so a null ID
        // gives the title "null".
        final MarkerOptions options = new MarkerOptions();
        options.infoWindowEnable(false);
        options.icon(getMarkerIcon(mContext, type, mIcon));
        options.position(new LatLng(mLatitude, mLongitude)).title(String.valueOf(mUsrId));
        // Normal and history markers stand above the point with a bottom-centre anchor; the
        // current-position marker and unknown types are centred on it.
        switch (type) {
            case NORMAL_ICON:
                options.anchor(DEFAULT_ANCHOR, NORMAL_ANCHOR);
                break;
            case CURRENT_ICON:
                options.anchor(DEFAULT_ANCHOR, DEFAULT_ANCHOR);
                break;
            case HISTORY_ICON:
                options.anchor(DEFAULT_ANCHOR, NORMAL_ANCHOR);
                break;
            default:
                options.anchor(DEFAULT_ANCHOR, DEFAULT_ANCHOR);
                break;
        }
        return options;
    }

    /**
     * 获取icon
     *
     * @param context context
     * @param iconType iconType
     * @param bitmap bitmap
     * @return BitmapDescriptor
     */
    public static BitmapDescriptor getMarkerIcon(Context context, int iconType, Bitmap bitmap) {
        // Checks run in order: no context gives the self-position resource; no avatar gives the
        // default history icon for every type, CURRENT_ICON included; only with both present does
        // iconType decide.
        if (context == null) {
            return BitmapDescriptorFactory.fromResource(DEFAULT_SELF_MARK_ICON);
        }
        if (bitmap == null) {
            // If that drawable cannot be loaded, the self-position resource is used instead.
            Drawable drawable = context.getDrawable(DEFAULT_HISTORY_MARK_ICON);
            if (drawable != null) {
                return BitmapDescriptorFactory.fromBitmap(ImageDecodeUtils.drawableToBitamp(drawable));
            } else {
                return BitmapDescriptorFactory.fromResource(DEFAULT_SELF_MARK_ICON);
            }
        }
        switch (iconType) {
            // The current-position marker ignores the avatar and uses the self-position resource.
            case CURRENT_ICON:
                return BitmapDescriptorFactory.fromResource(DEFAULT_SELF_MARK_ICON);
            case HISTORY_ICON:
                // History markers pass the avatar through getMarkBitmap with false and use the
                // result as the icon.
                Bitmap bitmapOne = ImageDecodeUtils.getMarkBitmap(context, bitmap, false);
                return BitmapDescriptorFactory.fromBitmap(bitmapOne);
            case NORMAL_ICON:
            default:
                // Normal and unknown types compose the avatar onto the pop background, which
                // requires the background to resolve to a BitmapDrawable; any other drawable, or
                // null, gives the self-position resource.
                Drawable drawable = context.getDrawable(POP_ICON_BKGROUND);
                if (drawable instanceof BitmapDrawable) {
                    // The avatar is first built at the map_mark_icon_pop_size pixel size, then
                    // drawn onto the background bitmap together with the
                    // map_mark_icon_top_spec_parameter pixel size.
                    Bitmap rounded = ImageDecodeUtils.createBitmap(context, bitmap,
                        context.getResources().getDimensionPixelSize(R.dimen.map_mark_icon_pop_size), true);
                    Bitmap desBitmap = ImageDecodeUtils.drawBitmap(((BitmapDrawable) drawable).getBitmap(), rounded,
                        context.getResources().getDimensionPixelSize(R.dimen.map_mark_icon_top_spec_parameter));
                    return BitmapDescriptorFactory.fromBitmap(desBitmap);
                } else {
                    return BitmapDescriptorFactory.fromResource(DEFAULT_SELF_MARK_ICON);
                }
        }
    }

    public String getAddress() {
        return mAddress;
    }

    public String getAoiName() {
        return mAoiName;
    }

    public String getCity() {
        return mCity;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Bitmap getIconBitMap() {
        return mIcon;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getPoiAddress() {
        return mPoiAddress;
    }

    public String getSimpleAddress() {
        return mSimpleAddress;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getUsrId() {
        return mUsrId;
    }

    public String getUsrName() {
        return mUsrName;
    }

    /**
     * 判断当前位置点是否 valid
     *
     * @return true: 坐标有效
     */
    public boolean isValidLatLng() {
        //纬度或经度为361或0时，视为无效位置
        if (mLatitude == INVALID_LAT
            || mLongitude == INVALID_LNG
            || mLatitude == INVALID_LAT_1
            || mLongitude == INVALID_LNG_1) {
            // Exact equality is used, so lat 39.9 with lng 0.0 is invalid, and -0.0 also equals 0
            // here.
            return false;
        }
        return true;
    }

    /**
     * 制备Marker对象
     *
     * @param type type
     * @return MarkerOptions
     */
    public MarkerOptions makeMarkerOption(int type) {
        // Returns null for an invalid point, so callers must check the result before adding it to
        // a map.
        if (isValidLatLng()) {
            return getAmapMarker(type);
        } else {
            Logger.warn(TAG, "makeMarkerOption ->> get invalid location.");
            return null;
        }
    }

    public static LocationData build(double latitude, double longitude, String usrName, String usrId,
        String placeName) {
        LocationData data = new LocationData();
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        data.setAddress(usrName);
        data.setSimpleAddress(usrId);
        data.setPoiAddress(placeName);
        return data;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setAoiName(String aoiName) {
        mAoiName = aoiName;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setIconBitMap(Bitmap iconBitMap) {
        mIcon = iconBitMap;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setPoiAddress(String poiAddress) {
        mPoiAddress = poiAddress;
    }

    public void setSimpleAddress(String poiAddress) {
        mSimpleAddress = poiAddress;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setUsrId(String usrId) {
        mUsrId = usrId;
    }

    public void setUsrName(String usrName) {
        mUsrName = usrName;
    }

    @Override
    public String toString() {
        // Prints only the error code; coordinates, names and addresses are not included.
        return new StringBuilder().append("error code: ").append(mErrorCode).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel gets nothing written.
        if (dest == null) {
            return;
        }
        // This order is the contract with createFromParcel: two doubles, a string, an int, four
        // strings, then a long; a new field must be added at the same position in both.
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mUsrName);
        dest.writeInt(mErrorCode);
        dest.writeString(mAddress);
        dest.writeString(mSimpleAddress);
        dest.writeString(mUsrId);
        dest.writeString(mPoiAddress);
        dest.writeLong(mTimeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
