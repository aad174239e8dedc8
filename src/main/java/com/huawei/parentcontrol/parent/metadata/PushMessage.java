/*
 * Holds one push message parsed from a JSON string and carries it between components as a
 * Parcelable. The two-argument constructor first records the receiving user's id, then parses.
 * Command and target id are read first; parsing stops unless the command is one of three accepted
 * codes and the target matches this user, otherwise the common sender fields are read, then fields
 * specific to the command. A JSON error keeps the fields already read, leaves the rest null, and
 * reports an event. writeToParcel and CREATOR must list the fields in the same order, since the
 * parcel is read back by position.
 */
package com.huawei.parentcontrol.parent.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.RadarReporter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is push message class.
 * get push message and parse message
 * have follow cmd (command):
 * 1. add binding
 * 1.1 add binding request recall by server
 * 1.2 add binding response recall by local client
 * 2. del binding
 * 3. get location info
 *
 */
public class PushMessage implements Parcelable {
    private static final String TAG = "PushMessage";

    /**
     * Command code as a string; isValidCommand accepts only "1002", "1003" and "1007".
     */
    private String mCommand = null;
    /**
     * Filled only for command "1002"; the bind handler compares it with "1".
     */
    private String mIsAgree = null;

    /**
     * Kept as strings and filled only for "1007"; the location handler converts them with
     * Double.valueOf.
     */
    private String mLatitude = null;
    private String mLongitude = null;
    /**
     * Filled for "1002" and "1007"; null for other commands.
     */
    private String mErrorCode = null;
    private String mFromUserId = null;

    private String mFromUsername = null;
    /**
     * Never read from JSON; only setFromNickName or a parcel fills it.
     */
    private String mFromNickName = null;
    private String mToUserId = null;
    private String mPushCode = null;
    /**
     * Receiving user's id, compared with toUserId by isValidMsg; when null, that check accepts any
     * target.
     */
    private String mMyUserId = null;
    private String mToUserName = null;
    private String mFailCmd = null;
    /**
     * Stays 0 unless a "1007" message supplied "timeStamp".
     */
    private long mLocTimestamp = 0l;

    /**
     * <br> consturctor </br>
     */
    public PushMessage() {
    }

    /**
     * <br> consturctor </br>
     * 
     * @param pushMsg
     *            String
     * @param myUsrID
     *            String
     */
    public PushMessage(String pushMsg, String myUsrID) {
        // Must be set before parsing, because isValidMsg reads it inside initMembersByPushMsg.
        mMyUserId = myUsrID;
        initMembersByPushMsg(pushMsg);
    }

    // parse push message body
    private void initMembersByPushMsg(String pushMsg) {
        JSONObject json;
        try {
            // getString and getLong throw JSONException for any missing key, so fields read before
            // that key stay set and later ones stay null.
            json = new JSONObject(pushMsg);
            mCommand = json.getString("command");
            mToUserId = json.getString("toUserId");
            // The early return leaves sender fields null; for example command "1003" addressed to
            // another user id stops here with only command and toUserId set.
            if (!isValidCommand(mCommand) || !isValidMsg(mToUserId)) {
                return;
            }
            mToUserName = json.getString("toUserName");
            mFromUserId = json.getString("fromUserId");
            mFromUsername = json.getString("fromUserName");
            mPushCode = json.getString("pushCode");
            // For example "1007" also reads latitude, longitude, errorCode and timeStamp, while
            // "1003" reads only the common fields above.
            if (isBindRspCmd(mCommand)) {
                // only push response will has
                mIsAgree = json.getString("isAgree");
                mErrorCode = json.getString("errorCode");
            } else if (isLocationRspCmd(mCommand)) {
                mLatitude = json.getString("latitude");
                mLongitude = json.getString("longitude");
                mErrorCode = json.getString("errorCode");
                mLocTimestamp = json.getLong("timeStamp");
            } else if (isPushFailedCmd(mCommand)) {
                mFailCmd = json.getString("failCommand");
            }
        } catch (JSONException e) {
            // Reports a fixed event with the app version in slot 0 and a fixed text in slots 1 and
            // 2; the exception is not rethrown, so the caller gets a partly filled object.
            HashMap<Short, Object> map = new HashMap<>();
            map.put((short) 0, RadarReporter.getApkSelfVersion(Environment.getAppContext()));
            map.put((short) 1, "message donot arrive to push server");
            map.put((short) 2, "message donot arrive to push server");
            RadarReporter.reportRadar(907145001, map);

            Logger.e(TAG, "initMembersByPushMsg ->> parse the content error.");
        }
    }

    /**
     * parse the toUserName
     * 
     * @param pushMsg
     *            String
     * @return String
     */
    public static String parseToUsrName(String pushMsg) {
        // Returns "" rather than null when parsing fails or the key is missing, and checks neither
        // command nor target.
        String usrName = "";
        JSONObject json;
        try {
            json = new JSONObject(pushMsg);
            usrName = json.getString("toUserName");
        } catch (JSONException e) {
            Logger.e(TAG, "initMembersByPushMsg ->> parse the content error.");
        }

        return usrName;
    }

    /**
     * when push message receive, judge the message is valid , is to me
     * 
     * @param msg
     *            PushMessage
     * @return boolean
     */
    public boolean isValid(PushMessage msg) {
        // Checks the given message's target and command, but against this instance's mMyUserId,
        // not the argument's.
        return isValidMsg(msg.mToUserId) && isValidCommand(msg.mCommand);
    }

    private boolean isValidMsg(String usrId) {
        // With no own id known, every target is accepted; for example a null mMyUserId accepts
        // toUserId "abc". Otherwise the ids must be equal, so a null target is rejected.
        if (mMyUserId == null) {
            Logger.w(TAG,
                "isValidMsg ->> is valid message, while current usrId not get, target usrID: "
                    + usrId);
            return true;
        } else if (mMyUserId != null && mMyUserId.equals(usrId)) {
            return true;
        } else {
            Logger.e(TAG, "isValidMsg ->> is invalid message, usrId: " + usrId);
            return false;
        }
    }

    private boolean isValidCommand(String cmd) {
        if (cmd == null) {
            Logger.e(TAG, "isValidCommand ->> get null cmd.");
            return false;
        }

        Logger.d(TAG, "isValidCommand ->> get cmd: " + cmd);
        // Only bind responses, unbind requests and location responses are accepted; every other
        // code is rejected.
        if (isBindRspCmd(cmd) || isUnBindReqCmd(cmd) || isLocationRspCmd(cmd)) {
            return true;
        } else {
            Logger.e(TAG, "isValidCommand ->> get unkown cmd: " + cmd);
            return false;
        }
    }

    private boolean isBindRspCmd(String cmd) {
        return "1002".equals(cmd);
    }

    private boolean isUnBindReqCmd(String cmd) {
        return "1003".equals(cmd);
    }

    private boolean isLocationRspCmd(String cmd) {
        return "1007".equals(cmd);
    }

    private boolean isPushFailedCmd(String cmd) {
        return "2009".equals(cmd) ? true : false;
    }

    /**
     * get push message command
     * 
     * @return String
     */
    public String getCommand() {
        return mCommand;
    }

    /**
     * get push message isAgree
     * 
     * @return String
     */
    public String getIsAgree() {
        return mIsAgree;
    }

    /**
     * get push message latitude
     * 
     * @return String
     */
    public String getLatitude() {
        return mLatitude;
    }

    /**
     * get push message longitude
     * 
     * @return String
     */
    public String getLongitude() {
        return mLongitude;
    }

    /**
     * get push message errorCode
     * 
     * @return String
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * get push message fromUserId
     * 
     * @return String
     */
    public String getFromUserId() {
        return mFromUserId;
    }

    /**
     * get push message fromUsername
     * 
     * @return String
     */
    public String getFromUsername() {
        return mFromUsername;
    }

    /**
     * get push message fromNickName
     * 
     * @return String
     */
    public String getFromNickName() {
        return mFromNickName;
    }

    /**
     * set push message fromNickName
     * 
     * @param usrName
     *            String
     */
    public void setFromNickName(String usrName) {
        mFromNickName = usrName;
    }

    /**
     * get push message push code
     * 
     * @return String
     */
    public String getPushCode() {
        return mPushCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field for field; a new
        // field has to go at the same position in both.
        dest.writeString(mCommand);
        dest.writeString(mIsAgree);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mErrorCode);
        dest.writeString(mFromUserId);
        dest.writeString(mFromUsername);

        dest.writeString(mFromNickName);
        dest.writeString(mToUserId);
        dest.writeString(mPushCode);
        dest.writeString(mMyUserId);
        dest.writeString(mToUserName);
        dest.writeString(mFailCmd);
        dest.writeLong(mLocTimestamp);
    }

    /**
     * Parcelable.Creator
     */
    public static final Parcelable.Creator<PushMessage> CREATOR =
        new Parcelable.Creator<PushMessage>() {
            @Override
            public PushMessage createFromParcel(Parcel source) {
                // Uses the no-argument constructor, so nothing is parsed or validated; fields come
                // straight from the parcel in write order.
                PushMessage msg = new PushMessage();
                msg.mCommand = source.readString();
                msg.mIsAgree = source.readString();
                msg.mLatitude = source.readString();

                msg.mLongitude = source.readString();
                msg.mErrorCode = source.readString();
                msg.mFromUserId = source.readString();
                msg.mFromUsername = source.readString();

                msg.mFromNickName = source.readString();
                msg.mToUserId = source.readString();
                msg.mPushCode = source.readString();
                msg.mMyUserId = source.readString();
                msg.mToUserName = source.readString();
                msg.mFailCmd = source.readString();
                msg.mLocTimestamp = source.readLong();

                return msg;
            }

            @Override
            public PushMessage[] newArray(int size) {
                return new PushMessage[size];
            }

        };

}
