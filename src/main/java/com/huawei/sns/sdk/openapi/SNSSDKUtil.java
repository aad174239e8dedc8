/*
 * Maps the SDK's integer error codes to readable labels with the code appended in parentheses, and
 * tests strings for blankness. Codes 0–5 come from one table and 6–13 from a second, which also
 * supplies a default for unknown codes.
 */
package com.huawei.sns.sdk.openapi;

class SNSSDKUtil {

  /**
   * get error description from mapping sheet
   *
   * @param errCode error code
   * @return error description followed by the code
   */
  static String translateErrorCode(int errCode) {
    // Example: code 9 gets null from the first table, so the second supplies "IErrCode.ERR_PARAM"
    // and the result is "IErrCode.ERR_PARAM(9)". An unknown code 42 gives "UnKnow IErrCode(42)".
    String desc = getDescFromErrCode1(errCode);

    if (desc == null || desc.trim().length() == 0) {
      desc = getDescFromErrCode2(errCode);
    }
    desc = desc + "(" + errCode + ")";
    return desc;
  }

  /**
   * Yields null for any code outside 0–5, which signals translateErrorCode to consult the second
   * table.
   */
  private static String getDescFromErrCode1(int errCode) {
    String desc = null;
    switch (errCode) {
      case 0:
        desc = "IErrCode.ERR_OK";
        break;
      case 1:
        desc = "IErrCode.ERR_AUTH_DENIED";
        break;
      case 2:
        desc = "IErrCode.ERR_COMM";
        break;
      case 3:
        desc = "IErrCode.ERR_UNSUPPORT";
        break;
      case 4:
        desc = "IErrCode.ERR_NO_APP";
        break;
      case 5:
        desc = "IErrCode.ERR_FORBIDDEN";
        break;
    }
    return desc;
  }

  private static String getDescFromErrCode2(int errCode) {
    String desc = null;
    switch (errCode) {
      case 6:
        desc = "IErrCode.ERR_APPVER_LOW";
        break;
      case 7:
        desc = "IErrCode.ERR_SDKVER_LOW";
        break;
      case 8:
        desc = "IErrCode.ERR_USER_CANCEL";
        break;
      case 9:
        desc = "IErrCode.ERR_PARAM";
        break;
      case 10:
        desc = "IErrCode.ERR_NETWORK";
        break;
      case 11:
        desc = "IErrCode.ERR_NO_INIT";
        break;
      case 12:
        desc = "IErrCode.ERR_SYNC";
        break;
      case 13:
        desc = "IErrCode.ERR_ACTIVITY";
        break;
      default:
        desc = "UnKnow IErrCode";
        break;
    }
    return desc;
  }

  /**
   * Strings of only whitespace count as empty, as does null.
   */
  static boolean isEmpty(String str) {
    return str == null || str.trim().length() == 0;
  }
}
