/*
 * Binds to a remote SNS service in the com.huawei.hwid package and forwards SDK requests to it
 * over the ISNSSDKOpenAIDL binder. Each asynchronous query is wrapped in an SDKDataTask. If the
 * binder is present, the task goes straight to a shared four-thread pool; if not, it is queued and
 * a bind is started. onServiceConnected stores the binder, authorizes the package, wakes blocked
 * callers and submits the queued tasks. Meanwhile a one-second timer fires timeout callbacks for
 * queued tasks that report isTimeout and drops them. Synchronous queries block for up to five
 * seconds for a connection, then call the binder directly, turning a missing binder or a
 * RemoteException into a response with error code 2.
 */
package com.huawei.sns.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.sns.sdk.common.SDKCommon$OperateType;
import com.huawei.sns.sdk.modelmsg.CommonReq;
import com.huawei.sns.sdk.modelmsg.DownloadImageReq;
import com.huawei.sns.sdk.modelmsg.FriendListResp;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.UserReq;

import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SNSOpenImpl implements ServiceConnection, ISNSSDKOpenAIDL {

  /**
   * Static, so all instances share it; at most four tasks run at once and further submissions wait
   * inside the pool.
   */
  private static final ExecutorService mExecutor =
      Executors.newFixedThreadPool(4, new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
          // The counter starts at 1, so threads are named SNS_SDK_Thread-1, SNS_SDK_Thread-2 and
          // so on.
          Thread thread = new Thread(runnable, "SNS_SDK_Thread-" + this.mCount.getAndIncrement());
          return thread;
        }
      });

  /**
   * Holds tasks submitted while api is null; handleSDKDataTaskQueue drains it on connect and
   * timeoutTask prunes it. It is an unbounded LinkedBlockingQueue, so offer normally succeeds.
   */
  private final Queue<SDKDataTask> mRunnableList = new LinkedBlockingQueue();
  /**
   * Guards mRunnableList across the caller, timer and connection callback threads, so enqueuing,
   * draining and timeout pruning do not interleave.
   */
  private final Object mRunnableListLock = new Object();
  private Context mContext;
  private ISNSSDKOpenAIDL api = null;
  /**
   * Monitor that waitForAIDLConnection waits on and onServiceConnected notifies.
   */
  private Object syncTasklock = new Object();
  private Timer timer = new Timer();
  // Fires the timeout callback of queued tasks that waited too long for the service.
  private TimerTask timeoutTask = new TimerTask() {

    @Override
    public void run() {
      synchronized (mRunnableListLock) {
        Iterator<SDKDataTask> iterator = mRunnableList.iterator();
        while (iterator.hasNext()) {
          SDKDataTask task = iterator.next();
          if (task.isTimeout()) {
            try {
              task.executeTimeout();
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Removing the task after its timeout callback keeps handleSDKDataTaskQueue from later
            // submitting a task that already reported a timeout.
            mRunnableList.remove(task);
          }
        }
      }
    }
  };
  private String mPackageName;

  SNSOpenImpl(Context context, String packageName) {
    this.mContext = context;
    this.mPackageName = packageName;

    // The first scan runs one second after construction and then every second, so a task is caught
    // within about a second of isTimeout turning true.
    timer.schedule(this.timeoutTask, 1000L, 1000L);
  }

  void connect() {
    Intent it = new Intent("com.huawei.sns.sdk.api.SNS_SDK_OPENAPI");
    // Setting the package restricts the intent to the service in com.huawei.hwid; the flag 1
    // passed to bindService is Context.BIND_AUTO_CREATE.
    it.setPackage("com.huawei.hwid");
    Log.d("SNS_SDK", "connect to bindService()");
    this.mContext.getApplicationContext().bindService(it, this, 1);
  }

  /**
   * Unbind errors, such as unbinding when no bind happened, are logged rather than thrown;
   * clearing api makes later calls queue or block again.
   */
  synchronized void destory() {
    try {
      this.mContext.getApplicationContext().unbindService(this);
    } catch (Exception e) {
      Log.e("SNS_SDK", "unbindService meet exception!", e);
    }

    this.api = null;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    this.api = ISNSSDKOpenAIDL.Stub.asInterface(service);
    Log.d("SNS_SDK", "onServiceConnected()");
    // auth runs before the queue is drained, so the package name reaches the service before any
    // queued task is submitted.
    this.auth(this.mPackageName);

    synchronized (this.syncTasklock) {
      // Releases threads blocked in waitForAIDLConnection so they retry the call with the new
      // binder.
      this.syncTasklock.notifyAll();
    }

    this.handleSDKDataTaskQueue();
  }

  public void onServiceDisconnected(ComponentName name) {
    // With api null, new asynchronous calls are queued again and trigger a new bind.
    this.api = null;
    Log.d("SNS_SDK", "onServiceDisconnected()");
  }

  /**
   * Returns 0 both when the task is submitted and when it is queued; 2 only when offer fails. A
   * submit failure is logged but still returns 0.
   */
  int executeSDKDataTask(SDKDataTask task) {
    int resultCode = 0;
    if (this.api == null) {
      synchronized (this.mRunnableListLock) {
        if (!this.mRunnableList.offer(task)) {
          Log.d("SNS_SDK",
              "execute SDKDataTask,AIDL is not connected! add task in Queue failed!");
          resultCode = 2;
        }
      }

      Log.d("SNS_SDK",
          "AIDL null, add SDKDataTask in Queue and wait for AIDL connect!");
      // Each call made while disconnected issues another bindService request, even if an earlier
      // one is still pending.
      connect();
    } else {
      try {
        mExecutor.submit(task);
      } catch (Exception e) {
        Log.d("SNS_SDK", "Execute SDK data task failed !");
      }
    }
    return resultCode;
  }

  private FriendListResp syncFriendList(CommonReq req, String packageName) {
    FriendListResp resp;
    if (this.api == null) {
      String errorInfo = "AIDL null! failed to to sync FriendList";
      Log.d("SNS_SDK", errorInfo);
      resp = new FriendListResp();
      resp.transaction = req.transaction;
      resp.errorCode = 2;
      // For code 2 the reason reads "IErrCode.ERR_COMM(2)AIDL bind failed!", since
      // translateErrorCode(2) yields "IErrCode.ERR_COMM(2)".
      resp.errorReason = SNSSDKUtil.translateErrorCode(2) + "AIDL bind failed!";
    } else {
      try {
        Log.d("SNS_SDK", "AIDL interface begin to sync FriendList");
        resp = this.api.syncQueryFriendList(req, packageName);
      } catch (RemoteException e) {
        e.printStackTrace();
        resp = new FriendListResp();
        resp.transaction = req.transaction;
        resp.errorCode = 2;
        resp.errorReason = SNSSDKUtil.translateErrorCode(2) + " AIDL RemoteException!";
      }
    }

    return resp;
  }

  private GroupListResp syncGroupList(GroupReq req, String packageName) {
    GroupListResp resp;
    if (this.api == null) {
      String errorInfo = "AIDL null! failed to to sync GroupList";
      Log.d("SNS_SDK", errorInfo);
      resp = new GroupListResp();
      resp.transaction = req.transaction;
      resp.errorCode = 2;
      resp.errorReason = SNSSDKUtil.translateErrorCode(2) + errorInfo;
    } else {
      try {
        Log.d("SNS_SDK", "AIDL interface begin to sync GroupList");
        resp = this.api.syncQueryGroupList(req, packageName);
      } catch (RemoteException e) {
        e.printStackTrace();
        resp = new GroupListResp();
        resp.transaction = req.transaction;
        resp.errorCode = 2;
        resp.errorReason = SNSSDKUtil.translateErrorCode(2) + " AIDL RemoteException!";
      }
    }

    return resp;
  }

  private GroupMemListResp syncGroupMemList(GroupMemReq req, String packageName) {
    GroupMemListResp resp;
    if (this.api == null) {
      String errorInfo = "AIDL null! failed to to sync GroupMemList";
      Log.d("SNS_SDK", errorInfo);
      resp = new GroupMemListResp();
      resp.transaction = req.transaction;
      resp.errorCode = 2;
      resp.errorReason = SNSSDKUtil.translateErrorCode(2) + errorInfo;
    } else {
      try {
        Log.d("SNS_SDK", "AIDL interface begin to sync GroupMemList");
        resp = this.api.syncQueryGroupMemList(req, packageName);
      } catch (RemoteException e) {
        e.printStackTrace();
        resp = new GroupMemListResp();
        resp.transaction = req.transaction;
        resp.errorCode = 2;
        resp.errorReason = (SNSSDKUtil.translateErrorCode(2) + " AIDL RemoteException!");
      }
    }

    return resp;
  }

  // Submits every task queued while the service was not connected.
  private void handleSDKDataTaskQueue() {
    synchronized (this.mRunnableListLock) {
      while (true) {
        SDKDataTask task = this.mRunnableList.poll();
        if (task == null) {
          return;
        }
        try {
          mExecutor.submit(task);
        } catch (Exception e) {
          Log.d("SNS_SDK", "Execute submit task failed !");
        }
      }
    }
  }

  /**
   * Waits once, for at most 5000 ms, and returns on a notify, a timeout or an interrupt. It does
   * not check api itself; the sync* helpers do that and report error 2 if it is still null.
   */
  private void waitForAIDLConnection() {
    connect();
    boolean isNeedWait = true;

    synchronized (this.syncTasklock) {
      while (isNeedWait) {
        try {
          // If onServiceConnected notifies before this wait begins, the notify is missed and the
          // wait lasts the full five seconds.
          this.syncTasklock.wait(5000L);
          isNeedWait = false;
        } catch (Exception e) {
          Log.e("SNS_SDK", "waitForAIDLConnection Exception.");
          isNeedWait = false;
        }
      }
    }
  }

  /**
   * Returns null because this object is a local proxy that delegates to the real binder, not a
   * binder itself.
   */
  public IBinder asBinder() {
    return null;
  }

  /**
   * Each asynchronous query builds an SDKDataTask tagged with its operation type and returns
   * executeSDKDataTask's code; the handler result arrives later on a pool thread.
   */
  public int queryUserData(UserReq req, ICallBackUserDetailEventHandler handler, String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.QUERY_USER_DATA, packageName);
    return executeSDKDataTask(task);
  }

  public int queryUnreadMsgCount(CommonReq req, ICallBackUnreadMsgEventHandler handler,
      String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.QUERY_UNREAD_MSG_COUNT,
            packageName);
    return executeSDKDataTask(task);
  }

  public int queryData(Bundle req, ICallBackDataEventHandler handler, String packageName) {
    // Uses the Bundle constructor, which takes no operation type, unlike the other query methods.
    SDKDataTask task = new SDKDataTask(this, handler, req, packageName);
    return executeSDKDataTask(task);
  }

  public int queryFriendList(CommonReq req, ICallBackFriendListEventHandler handler,
      String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.QUERY_FRIEND_LSIT, packageName);
    return executeSDKDataTask(task);
  }

  public int addFriend(UserReq req, ICallBackCommonEventHandler handler, String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.ADD_FRIEND, packageName);
    return executeSDKDataTask(task);
  }

  public int acceptInvitation(UserReq req, ICallBackCommonEventHandler handler,
      String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.ACCEPT_INVITATION, packageName);
    return executeSDKDataTask(task);
  }

  public int deleteFriend(UserReq req, ICallBackCommonEventHandler handler, String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.DELETE_FRIEND, packageName);
    return executeSDKDataTask(task);
  }

  public int queryGroupList(GroupReq req, ICallBackGroupEventHandler handler, String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.QUERY_GROUP_LIST, packageName);
    return executeSDKDataTask(task);
  }

  public int queryGroupMemList(GroupMemReq req, ICallBackGroupMemEventHandler handler,
      String appID) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.QUERY_GROUP_MEM_LIST, appID);
    return executeSDKDataTask(task);
  }

  public int downloadImage(DownloadImageReq req, ICallBackDownloadImageEventHandler handler,
      String packageName) {
    SDKDataTask task =
        new SDKDataTask(this, handler, req, SDKCommon$OperateType.DOWNLOAD_IMAGE, packageName);
    return executeSDKDataTask(task);
  }

  /**
   * Blocks the calling thread for up to five seconds when disconnected, so it should not be called
   * on a thread that must stay responsive.
   */
  public FriendListResp syncQueryFriendList(CommonReq req, String packageName) {
    FriendListResp resp;
    if (this.api == null) {
      Log.d("SNS_SDK", "execute syncQueryFriendList! AIDL is not connected! will block!");
      waitForAIDLConnection();
      resp = syncFriendList(req, packageName);
    } else {
      resp = syncFriendList(req, packageName);
    }

    return resp;
  }

  public GroupListResp syncQueryGroupList(GroupReq req, String packageName) {
    GroupListResp resp;
    if (this.api == null) {
      Log.d("SNS_SDK", "execute syncQueryGroupList! AIDL is not connected! will block!");
      waitForAIDLConnection();
      resp = syncGroupList(req, packageName);
    } else {
      resp = syncGroupList(req, packageName);
    }

    return resp;
  }

  public GroupMemListResp syncQueryGroupMemList(GroupMemReq req, String packageName) {
    GroupMemListResp resp;
    if (this.api == null) {
      Log.d("SNS_SDK", "execute syncQueryGroupMemList! AIDL is not connected! will block!");
      waitForAIDLConnection();
      resp = syncGroupMemList(req, packageName);
    } else {
      resp = syncGroupMemList(req, packageName);
    }

    return resp;
  }

  /**
   * Always returns 0. A RemoteException is only logged, and a blank package name or a missing
   * binder skips the remote call.
   */
  public int auth(String mPackageName) {
    if (!SNSSDKUtil.isEmpty(mPackageName) && this.api != null) {
      try {
        this.api.auth(mPackageName);
      } catch (RemoteException e) {
        Log.e("SNS_SDK", "api.auth() exception.", e);
      }
    } else {
      Log.d("SNS_SDK", "auth() packageName is invalid");
    }

    return 0;
  }

  /**
   * Package-private accessor; the result may be null while no service is connected.
   */
  ISNSSDKOpenAIDL getAPI() {
    return this.api;
  }
}
