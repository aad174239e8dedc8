/*
 * Defines a Binder IPC contract for a social-networking service and both ends of its wire
 * protocol. A client gets an interface through Stub.asInterface. In the service's own process that
 * returns the Stub itself; elsewhere it returns a Proxy that packs each call into a Parcel and
 * sends it with transact. On the service side, onTransact picks the call by its transaction code,
 * unpacks the arguments in the order the Proxy wrote them, calls the abstract method the service
 * implements and writes the result back. The Proxy and onTransact must therefore agree on every
 * code and on the field order of every call.
 */
package com.huawei.sns.sdk.openapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.sns.sdk.modelmsg.CommonReq;
import com.huawei.sns.sdk.modelmsg.DownloadImageReq;
import com.huawei.sns.sdk.modelmsg.FriendListResp;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.UserReq;

/**
 * Every method throws RemoteException because a Proxy call can fail in the Binder transport. Most
 * calls take an optional request, a callback handler and the calling app's ID, and return an int
 * code. auth takes only the app ID, and the three sync calls return their response object directly
 * instead of taking a handler.
 */
public interface ISNSSDKOpenAIDL extends IInterface {
    /**
     * 定义ISNSSDKOpenAIDL的实现抽象类
     */
    abstract class Stub extends Binder implements ISNSSDKOpenAIDL {
        /**
         * Transaction codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so
         * TRANSACTION_AUTH is 1 and the trailing number comments in onTransact repeat these
         * values. The Proxy sends and onTransact dispatches on the same constants, so both
         * processes must use the same numbering. A changed value makes calls land in the wrong
         * case or in the default.
         */
        private static final int TRANSACTION_AUTH = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_QUERY_USER_DATA = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_QUERY_UNREAD_MSG_COUNT = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_QUERY_FRIEND_LIST = (IBinder.FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_ADD_FRIEND = (IBinder.FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_ACCEPT_INVITATION = (IBinder.FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_DELETE_FRIEND = (IBinder.FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_QUERY_GROUP_LIST = (IBinder.FIRST_CALL_TRANSACTION + 7);
        private static final int TRANSACTION_QUERY_GROUP_MEMBER_LIST = (IBinder.FIRST_CALL_TRANSACTION + 8);
        private static final int TRANSACTION_DOWNLOAD_IMAGE = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * The sync calls take codes 11 to 13. Unlike codes 1 to 10 they carry no callback binder,
         * and the result object comes back in the reply itself.
         */
        private static final int TRANSACTION_SYNC_QUERY_FRIEND_LIST = (IBinder.FIRST_CALL_TRANSACTION + 10);
        private static final int TRANSACTION_SYNC_QUERY_GROUP_LIST = (IBinder.FIRST_CALL_TRANSACTION + 11);
        private static final int TRANSACTION_SYNC_QUERY_GROUP_MEMBER_LIST = (IBinder.FIRST_CALL_TRANSACTION + 12);
        /**
         * FIRST_CALL_TRANSACTION + 13 gives 14, the one case in onTransact without a trailing
         * number comment. A new call needs an offset not used here, because two equal case labels
         * in the switch do not compile.
         */
        private static final int TRANSACTION_QUERY_DATA = (IBinder.FIRST_CALL_TRANSACTION + 13);

        public Stub() {
            // Registers this object as the local implementation for the descriptor, which lets
            // queryLocalInterface in asInterface find it when caller and service share a process.
            // Each Proxy method writes the same descriptor as the interface token, and
            // enforceInterface checks it.
            this.attachInterface(this, "com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
        }

        /**
         * Cast an IBinder object into an ISNSSDKOpenAIDL interface, generating
         * a proxy if needed.
         */
        public static ISNSSDKOpenAIDL asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy around nothing, so callers must
            // null-check the result.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the attached Stub only when the binder lives in this
            // process. The calls then run as plain method calls with no parceling.
            android.os.IInterface iin = binder.queryLocalInterface("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
            // If the local object is not an ISNSSDKOpenAIDL, the code falls through and wraps the
            // binder in a Proxy instead of casting.
            if (iin != null && iin instanceof ISNSSDKOpenAIDL) {
                return (ISNSSDKOpenAIDL) iin;
            }
            // Each remote lookup creates a new Proxy. A Proxy holds nothing but the binder, so
            // several Proxies for one binder behave the same.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself; Proxy.asBinder returns the
            // remote binder instead.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Must match the descriptor given to attachInterface and the token written by every
            // Proxy method, since enforceInterface compares against this string.
            String descriptor = "com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL";
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's request for the interface name.
                // Answering with the descriptor lets a peer check which contract this binder
                // serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // Each case first calls enforceInterface, which reads the token the Proxy wrote
                // and throws SecurityException when it names a different interface. The case then
                // reads the arguments in exactly the order the Proxy wrote them.
                case TRANSACTION_AUTH: { // 1
                    data.enforceInterface(descriptor);
                    // auth carries only the app ID string, so this request has no presence flag
                    // and no binder.
                    String appID = data.readString();
                    // The int from the implementation is the only payload of the reply.
                    int result = auth(appID);
                    // writeNoException goes before the result because the Proxy's readException
                    // reads this header first. If the int came first, the Proxy would misread it
                    // as the header.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_QUERY_USER_DATA: { // 2
                    data.enforceInterface(descriptor);
                    UserReq userReq;
                    // An int presence flag precedes each request. 0 means the Proxy had null and
                    // wrote nothing more; any other value means the request's fields follow and
                    // its CREATOR reads them. Skipping this read would shift every later field.
                    if (data.readInt() != 0) {
                        userReq = UserReq.CREATOR.createFromParcel(data);
                    } else {
                        userReq = null;
                    }
                    // The callback binder sits between the request and the app ID, mirroring the
                    // Proxy's write order. A client that passed no handler sent a null binder in
                    // this slot.
                    ICallBackUserDetailEventHandler handler = ICallBackUserDetailEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = queryUserData(userReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Cases 3 to 10 repeat case 2's layout of presence flag, request, callback binder
                // and app ID. Only the request type, the handler type and the method called
                // differ.
                case TRANSACTION_QUERY_UNREAD_MSG_COUNT: { //3
                    data.enforceInterface(descriptor);
                    CommonReq req;
                    if (data.readInt() != 0) {
                        req = CommonReq.CREATOR.createFromParcel(data);
                    } else {
                        req = null;
                    }
                    ICallBackUnreadMsgEventHandler handler = ICallBackUnreadMsgEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = queryUnreadMsgCount(req, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_QUERY_FRIEND_LIST: { // 4
                    data.enforceInterface(descriptor);
                    CommonReq req;
                    if (data.readInt() != 0) {
                        req = CommonReq.CREATOR.createFromParcel(data);
                    } else {
                        req = null;
                    }
                    ICallBackFriendListEventHandler handler = ICallBackFriendListEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = queryFriendList(req, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // addFriend, acceptInvitation and deleteFriend share one request type and one
                // handler type, so only the transaction code tells them apart. Swapping two of
                // these codes would run the wrong friend operation without any parsing error.
                case TRANSACTION_ADD_FRIEND: { // 5
                    data.enforceInterface(descriptor);
                    UserReq userReq;
                    if (data.readInt() != 0) {
                        userReq = UserReq.CREATOR.createFromParcel(data);
                    } else {
                        userReq = null;
                    }
                    ICallBackCommonEventHandler handler = ICallBackCommonEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = addFriend(userReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_ACCEPT_INVITATION: { // 6
                    data.enforceInterface(descriptor);
                    UserReq userReq;
                    if (data.readInt() != 0) {
                        userReq = UserReq.CREATOR.createFromParcel(data);
                    } else {
                        userReq = null;
                    }
                    ICallBackCommonEventHandler handler = ICallBackCommonEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = acceptInvitation(userReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_DELETE_FRIEND: { //7
                    data.enforceInterface(descriptor);
                    UserReq userReq;
                    if (data.readInt() != 0) {
                        userReq = UserReq.CREATOR.createFromParcel(data);
                    } else {
                        userReq = null;
                    }
                    ICallBackCommonEventHandler handler = ICallBackCommonEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = deleteFriend(userReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_QUERY_GROUP_LIST: { //8
                    data.enforceInterface(descriptor);
                    GroupReq groupReq;
                    if (data.readInt() != 0) {
                        groupReq = GroupReq.CREATOR.createFromParcel(data);
                    } else {
                        groupReq = null;
                    }
                    ICallBackGroupEventHandler handler = ICallBackGroupEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = queryGroupList(groupReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_QUERY_GROUP_MEMBER_LIST: { //9
                    data.enforceInterface(descriptor);
                    GroupMemReq groupMemReq;
                    if (data.readInt() != 0) {
                        groupMemReq = GroupMemReq.CREATOR.createFromParcel(data);
                    } else {
                        groupMemReq = null;
                    }
                    ICallBackGroupMemEventHandler handler = ICallBackGroupMemEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    int result = queryGroupMemList(groupMemReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_DOWNLOAD_IMAGE: { //10
                    data.enforceInterface(descriptor);
                    DownloadImageReq downloadImageReq;
                    if (data.readInt() != 0) {
                        downloadImageReq = DownloadImageReq.CREATOR.createFromParcel(data);
                    } else {
                        downloadImageReq = null;
                    }
                    ICallBackDownloadImageEventHandler handler = ICallBackDownloadImageEventHandler.Stub
                        .asInterface(data.readStrongBinder());
                    String appID = data.readString();
                    int result = downloadImage(downloadImageReq, handler, appID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // The sync cases read no callback binder: the app ID comes right after the
                // request, matching the Proxy's shorter write order.
                case TRANSACTION_SYNC_QUERY_FRIEND_LIST: { //11
                    data.enforceInterface(descriptor);
                    CommonReq req;
                    if (data.readInt() != 0) {
                        req = CommonReq.CREATOR.createFromParcel(data);
                    } else {
                        req = null;
                    }
                    String appID = data.readString();
                    // The response object is the result, and it is computed before anything is
                    // written to the reply.
                    FriendListResp result = syncQueryFriendList(req, appID);
                    reply.writeNoException();
                    // The reply uses the same presence-flag scheme as requests: 0 for a null
                    // response, or 1 followed by the object's fields.
                    if (result == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value; requests on the Proxy side are written with
                        // flag 0.
                        result.writeToParcel(reply, 1);
                    }
                    return true;
                }
                case TRANSACTION_SYNC_QUERY_GROUP_LIST: { //12
                    data.enforceInterface(descriptor);
                    GroupReq groupReq;
                    if (data.readInt() != 0) {
                        groupReq = GroupReq.CREATOR.createFromParcel(data);
                    } else {
                        groupReq = null;
                    }
                    String appID = data.readString();
                    GroupListResp result = syncQueryGroupList(groupReq, appID);
                    reply.writeNoException();
                    if (result == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    }
                    return true;
                }
                case TRANSACTION_SYNC_QUERY_GROUP_MEMBER_LIST : { //13
                    data.enforceInterface(descriptor);
                    GroupMemReq groupMemReq;
                    if (data.readInt() != 0) {
                        groupMemReq = GroupMemReq.CREATOR.createFromParcel(data);
                    } else {
                        groupMemReq = null;
                    }
                    String appID = data.readString();
                    GroupMemListResp result = syncQueryGroupMemList(groupMemReq, appID);
                    reply.writeNoException();
                    if (result == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    }
                    return true;
                }
                case TRANSACTION_QUERY_DATA : {
                    data.enforceInterface(descriptor);
                    Bundle dataReq;
                    if (data.readInt() != 0) {
                        // The generic query takes a Bundle instead of a typed request, read with
                        // Bundle's own CREATOR after the usual presence flag.
                        dataReq = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        dataReq = null;
                    }

                    ICallBackDataEventHandler handler = ICallBackDataEventHandler.Stub.asInterface(data
                        .readStrongBinder());
                    String appID = data.readString();
                    // queryData follows the callback layout of cases 2 to 10 and returns only an
                    // int code.
                    int res = queryData(dataReq, handler, appID);

                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest, telling the caller the transaction was
                    // not understood.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side used when the service runs in another process. Each method serializes its
         * arguments, blocks in transact until the service replies, then decodes the result.
         */
        private static class Proxy implements ISNSSDKOpenAIDL {
            /**
             * The service's binder. It is the only state, set once in the constructor and never
             * replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int auth(String appID) throws RemoteException {
                // Parcels come from a shared pool through obtain, and the finally block returns
                // them even when transact or readException throws. Neither Parcel may be used
                // after recycle, which is why the result is copied into a local variable first.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    // The interface token must be written first, because enforceInterface in
                    // onTransact reads it before any argument.
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    data.writeString(appID);
                    // Flag 0 makes this a two-way call: transact blocks until the service's
                    // onTransact returns and fills reply. It throws RemoteException when the
                    // service process has died.
                    mRemote.transact(TRANSACTION_AUTH, data, reply, 0);
                    // readException rethrows an exception the service side reported in the reply
                    // header. If there is none, it consumes the header written by
                    // writeNoException, so readInt then sees the result.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int queryUserData(UserReq req, ICallBackUserDetailEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    // A null request becomes flag 0 with no body, which onTransact turns back into
                    // null. Otherwise flag 1 precedes the request's fields, written with flag 0 as
                    // an ordinary argument.
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    // A null handler is sent as a null binder, so the slot is still filled and the
                    // app ID that follows stays aligned.
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    // With FIRST_CALL_TRANSACTION at 1, this sends code 2, which onTransact routes
                    // to the queryUserData case.
                    mRemote.transact(TRANSACTION_QUERY_USER_DATA, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int queryUnreadMsgCount(CommonReq req, ICallBackUnreadMsgEventHandler handler, String appID)
                throws RemoteException {
                // The remaining async Proxy methods repeat queryUserData's write sequence. Only
                // the request class, the handler class and the transaction code change, and each
                // must match its case in onTransact.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_QUERY_UNREAD_MSG_COUNT, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int queryFriendList(CommonReq req, ICallBackFriendListEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_QUERY_FRIEND_LIST, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int addFriend(UserReq req, ICallBackCommonEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    // Sends code 5. addFriend, acceptInvitation and deleteFriend write identical
                    // payloads, so this constant alone selects the operation.
                    mRemote.transact(TRANSACTION_ADD_FRIEND, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int acceptInvitation(UserReq req, ICallBackCommonEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_ACCEPT_INVITATION, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int deleteFriend(UserReq req, ICallBackCommonEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_DELETE_FRIEND, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int queryGroupList(GroupReq req, ICallBackGroupEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_QUERY_GROUP_LIST, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int queryGroupMemList(GroupMemReq req, ICallBackGroupMemEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_QUERY_GROUP_MEMBER_LIST, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int downloadImage(DownloadImageReq req, ICallBackDownloadImageEventHandler handler, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null){
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_DOWNLOAD_IMAGE, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public FriendListResp syncQueryFriendList(CommonReq req, String appID)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                FriendListResp result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    // Sync calls write no callback binder; the app ID follows the request
                    // directly, as case 11 in onTransact expects.
                    data.writeString(appID);
                    // Sends code 11. The calling thread waits here for the whole query, because
                    // the list comes back in this reply rather than through a callback.
                    mRemote.transact(TRANSACTION_SYNC_QUERY_FRIEND_LIST, data, reply, 0);
                    reply.readException();
                    // Flag 0 means the service returned null. Otherwise the response's fields
                    // follow, and its CREATOR rebuilds the object before the reply is recycled.
                    if (reply.readInt() == 0) {
                        result = null;
                    } else {
                        result = FriendListResp.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public GroupListResp syncQueryGroupList(GroupReq req, String appID)
                throws RemoteException {
                // Same sequence as syncQueryFriendList, with code 12 and the group request and
                // response types.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                GroupListResp result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_SYNC_QUERY_GROUP_LIST, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = null;
                    } else {
                        result = GroupListResp.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public GroupMemListResp syncQueryGroupMemList(GroupMemReq req, String appID)
                throws RemoteException {
                // Same sequence again, with code 13 and the group member request and response
                // types.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                GroupMemListResp result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    }
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_SYNC_QUERY_GROUP_MEMBER_LIST, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = null;
                    } else {
                        result = GroupMemListResp.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int queryData(Bundle req, ICallBackDataEventHandler handler, String appID)
                    throws RemoteException {
                // queryData uses the async layout, with a Bundle as the request and code 14.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.huawei.sns.sdk.openapi.ISNSSDKOpenAIDL");
                    if (req == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        // The Bundle is parceled after the presence flag, and the service side
                        // reads it back with Bundle.CREATOR.
                        req.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    data.writeString(appID);
                    mRemote.transact(TRANSACTION_QUERY_DATA, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    /**
     * 验证授权
     *
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int auth(String appID) throws RemoteException;

    /**
     * 获取用户信息
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int queryUserData(UserReq req, ICallBackUserDetailEventHandler handler, String appID)
        throws RemoteException;

    /**
     * 获取未读消息数
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int queryUnreadMsgCount(CommonReq req, ICallBackUnreadMsgEventHandler handler, String appID)
        throws RemoteException;

    /**
     * 获取好友列表(异步场景)
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int queryFriendList(CommonReq req, ICallBackFriendListEventHandler handler, String appID)
        throws RemoteException;

    /**
     * 添加好友邀请
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int addFriend(UserReq req, ICallBackCommonEventHandler handler, String appID) throws RemoteException;

    /**
     * 处理添加好友邀请
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int acceptInvitation(UserReq req, ICallBackCommonEventHandler handler, String appID)
        throws RemoteException;

    /**
     * 删除好友
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int deleteFriend(UserReq req, ICallBackCommonEventHandler handler, String appID) throws RemoteException;

    /**
     * 获取群列表
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int queryGroupList(GroupReq req, ICallBackGroupEventHandler handler, String appID)
        throws RemoteException;

    /**
     * 获取群成员列表
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int queryGroupMemList(GroupMemReq req, ICallBackGroupMemEventHandler handler, String appID) throws RemoteException;

    /**
     * 下载图片(异步场景)
     *
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int downloadImage(DownloadImageReq req, ICallBackDownloadImageEventHandler handler, String appID)
        throws RemoteException;

    /**
     * 获取通用数据
     * @param req 请求
     * @param handler 回调
     * @param appID 应用编码
     * @return 错误码
     * @throws RemoteException 远程异常
     */
    int queryData(Bundle req, ICallBackDataEventHandler handler, String appID)
            throws RemoteException;

    /**
     * 获取好友列表(同步场景)
     *
     * @param req 请求
     * @param appid 应用编码
     * @return 好友列表
     * @throws RemoteException 远程异常
     */
    FriendListResp syncQueryFriendList(CommonReq req, String appid)
        throws RemoteException;

    /**
     * 获取群列表(同步场景)
     * @param req 请求
     * @param appid 应用编码
     * @return 群信息
     * @throws RemoteException 远程异常
     */
    GroupListResp syncQueryGroupList(GroupReq req, String appid)
        throws RemoteException;

    /**
     * 获取群成员列表(同步场景)
     * @param req 请求
     * @param appid 应用编码
     * @return 群成员信息
     * @throws RemoteException 远程异常
     */
    GroupMemListResp syncQueryGroupMemList(GroupMemReq req, String appid)
        throws RemoteException;
}
