package com.huawei.sns.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.sns.sdk.modelbase.BaseReq;
import com.huawei.sns.sdk.modelmsg.UserSearchResp;

/**
 * Static helpers that build responses and check preconditions; results are the integer error codes
 * listed in SNSSDKUtil.
 */
final class SNSOpenAPIHelper {

  private static String TAG = "SNS_SDK";

  /**
   * With no bundle, the caller's transaction is echoed back with code 2; otherwise every field,
   * transaction included, comes from the bundle.
   */
  public static UserSearchResp getUserSearchResp(Bundle bundle, String transaction) {
    UserSearchResp resp = new UserSearchResp();
    if (bundle == null) {
      resp.transaction = transaction;
      resp.errorCode = 2;
    } else {
      resp.transaction = bundle.getString("sns_sdk_transaction");
      resp.errorCode = bundle.getInt("errorCode");
      resp.errorReason = bundle.getString("errorReason");
      resp.userId = bundle.getLong("userId");
    }

    return resp;
  }

  /**
   * check valid condition
   *
   * @param req a BaseReq object
   * @param isAppInstalled if SNS App is installed.
   * @return 0 is valid, other is invalid.
   */
  public static int checkValidCondition(BaseReq req, boolean isAppInstalled) {
    // Argument errors win over setup errors: a bad request returns 9 even when the SDK is not
    // initialised.
    int result = validArgs(req);
    if (result == 0) {
      result = checkAPISupport(isAppInstalled);
      if (result == 0) {
        return 0;
      }
      return result;
    }
    return result;
  }

  /**
   * check args
   *
   * @param req BaseReq object
   * @return 0 is valid.
   */
  public static int validArgs(BaseReq req) {
    if (req != null && req.checkArgs()) {
      return 0;
    }
    return 9;
  }

  /**
   * check SNS API supported or not
   *
   * @param isAppInstalled if SNS App is installed
   * @return 0 is valid.
   */
  public static int checkAPISupport(boolean isAppInstalled) {
    // Returns 11 when the factory is not initialised, else 4 when the app is missing, else 0; the
    // init check comes first.
    int result = 0;
    if (SNSAPIFactory.getInstance().isInit()) {
      if (isAppInstalled) {
        return result;
      }
      result = 4;
    } else {
      result = 11;
    }

    return result;
  }

  /**
   * is Activity instance or not
   *
   * @param context Context object
   * @return true is Activity instance.
   */
  public static boolean isActivity(Context context) {
    // Logs the reason and returns false for both null and non-Activity contexts.
    if (context != null) {
      if (!(context instanceof Activity)) {
        Log.e(TAG, "SNSOpenAPI, ctx is not a activity.");
        return false;
      } else {
        return true;
      }
    } else {
      Log.e(TAG, "SNSOpenAPI, ctx is null.");
      return false;
    }
  }
}
