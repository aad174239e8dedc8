/*
 * Wraps an SDK's open API for two asynchronous account lookups: fetching a user's details by
 * numeric id, and resolving an account name to a user id. The constructor initialises the shared
 * factory and creates the API object that both queries use. Each query builds a request, stamps it
 * with a time-based transaction value and attaches a private handler that the SDK later calls
 * through onResp. The handlers log the outcome, translate the SDK error code with convertErrCode
 * and pass the result to the caller's listener, so no result is returned directly.
 */
package com.huawei.parentcontrol.parent.adapter.hwaccount;

import android.content.Context;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.sns.sdk.modelbase.BaseResp;
import com.huawei.sns.sdk.modelmsg.UserDetailResp;
import com.huawei.sns.sdk.modelmsg.UserReq;
import com.huawei.sns.sdk.modelmsg.UserSearchReq;
import com.huawei.sns.sdk.modelmsg.UserSearchResp;
import com.huawei.sns.sdk.openapi.ISNSEventHandler;
import com.huawei.sns.sdk.openapi.ISNSOpenAPI;
import com.huawei.sns.sdk.openapi.SNSAPIFactory;

public class SNSAdapter {
    
    /**
     * Set once by the constructor and used by both query methods to submit requests.
     */
    private ISNSOpenAPI mApi = null;
    
    SNSAPIFactory mFactory = SNSAPIFactory.getInstance();
    
    /**
     * Called with the whole detail response and a converted code (0, 1 or -1). The response is
     * handed over even when the SDK reported an error, so check the code before reading its
     * fields.
     */
    public interface IAccountDetailListener {
        void onAccountData(UserDetailResp data, int retCode);
    }
    
    /**
     * Called with the response's userId turned into a string, plus the same converted code the
     * detail listener gets.
     */
    public interface IAccountUsrIDListener {
        void onAccontUsrID(String usrId, int retCode);
    }
    
    public SNSAdapter(Context context) {
        // The init result is only logged; the API object is created whatever value it returns.
        int ret = mFactory.init(context);
        Logger.d("SNSAdapter", "SNSAPIFactory init result code:" + ret);
        
        mApi = mFactory.createSNSAPI(context, 62000100);
    }

    public void destory() {
        if (mFactory != null) {
            mFactory.destory();
        }
    }
    
    public void queryAccountDetail(String usrID, IAccountDetailListener cb) {

        UserReq req = new UserReq();
        
        // usrID must be a decimal long. A null or non-numeric id makes parseLong throw; the error
        // is logged and the method returns without sending a request or ever calling the listener.
        try {
            req.userid = Long.parseLong(usrID);
        } catch (NumberFormatException e) {
            Logger.e("SNSAdapter", "queryAccountDetail error: " + e.toString());
            return;
        }
            
        req.transaction = String.valueOf(System.currentTimeMillis());
        // receive event handler
        req.handler = new AccountDetailHandler(cb);
        // The returned code only says whether the request was handed to the SDK; the actual data
        // arrives later in AccountDetailHandler.onResp.
        int ret = mApi.queryUserData(req);
        Logger.d("SNSAdapter", "queryAccountDetail init result code:" + ret);
    }
    
    public void queryAccountID(String usrName, IAccountUsrIDListener cb) {

        UserSearchReq req = new UserSearchReq();
        
        // The name is sent unchanged with no local check, and the lookup result comes back through
        // AccountUsrIDHandler.onResp.
        req.account = usrName;          
        req.transaction = String.valueOf(System.currentTimeMillis());
        // receive event handler
        req.handler = new AccountUsrIDHandler(cb);
        int ret = mApi.searchUser(req);
        Logger.d("SNSAdapter", "queryAccountID queryAccountID result code:" + ret);
    }

    /**
     * Builds a log label from an SDK error code. Codes 0 to 14 map to a named constant with the
     * number appended, so 10 gives "IErrCode.ERR_NETWORK(10)"; any other value gives "Unknow
     * error(n)".
     */
    public static String getErrorDescription(int errCode) {
        switch (errCode) {
            case 0:
                return "IErrCode.ERR_OK(" + errCode + ")";
                
            case 1:
                return "IErrCode.ERR_AUTH_DENIED(" + errCode + ")";
                
            case 2:
                return "IErrCode.ERR_COMM(" + errCode + ")";
                
            case 3:
                return "IErrCode.ERR_UNSUPPORT(" + errCode + ")";
                
            case 4:
                return "IErrCode.ERR_NO_APP(" + errCode + ")";
                
            case 5:
                return "IErrCode.ERR_FORBIDDEN(" + errCode + ")";
            
            case 6:
                return "IErrCode.ERR_APPVER_LOW(" + errCode + ")";
                
            case 7:
                return "IErrCode.ERR_SDKVER_LOW(" + errCode + ")";
                
            case 8:
                return "IErrCode.ERR_USER_CANCEL(" + errCode + ")";
                
            case 9:
                return "IErrCode.ERR_PARAM(" + errCode + ")";
                
            case 10:
                return "IErrCode.ERR_NETWORK(" + errCode + ")";
                
            case 11:
                return "IErrCode.ERR_NO_INIT(" + errCode + ")";  
            case 12:
                return "IErrCode.ERR_SYNC(" + errCode + ")";  
            case 13:
                return "IErrCode.ERR_ACTIVITY(" + errCode + ")";   
            case 14:
                return "IErrCode.ERR_PERMISSION(" + errCode + ")";                             
            default:
                return "Unknow error(" + errCode + ")";
        }    
    }
    
    /**
     * Reduces SDK error codes to the three values listeners see: 0 stays 0, 9 (ERR_PARAM in
     * getErrorDescription) becomes 1, and every other code, such as 10, becomes -1.
     */
    private int convertErrCode(int errCode) {
        int ret = -1;
        
        switch (errCode) {
            case 0:
                ret = 0;
                break;
                
            case 9:
                ret = 1;
                break;
                
            default:
                ret = -1;
                break;
        }
        
        return ret;
    }
    
    // class for account detail callback. 
    private class AccountDetailHandler implements ISNSEventHandler {

        IAccountDetailListener mCb = null; 
        
        public AccountDetailHandler(IAccountDetailListener cb) {
            mCb = cb;
        }
        
        @Override
        public void onResp(BaseResp resp) {
            
            // A null response, or one of another type, returns early, so the listener is not
            // called at all in those cases.
            if (null == resp) {
                Logger.d("SNSAdapter", "onResp ->> return null data.");
                return;
            }
            
            if (!(resp instanceof UserDetailResp)) {
                Logger.d("SNSAdapter", "onResp ->> wrong rsp type");                
                return;
            }
            
            UserDetailResp respData = (UserDetailResp) resp;
            
            // On success the fields are only dumped to the debug log; the data itself is passed on
            // below.
            if (resp.errorCode == 0) {
                StringBuffer msgContent = new StringBuffer();
                msgContent.append("userId:").append(respData.userId).append("\n");
                msgContent.append("display:").append(respData.displayName).append("\n");
                msgContent.append("gender:").append(respData.gender).append("\n");
                msgContent.append("imageURL:").append(respData.imageURL).append("\n");
                msgContent.append("region:").append(respData.region).append("\n");
                msgContent.append("signature:").append(respData.signature).append("\n");
                msgContent.append("account:").append(respData.account).append("\n");
                msgContent.append("=========================").append("\n");

                Logger.d("SNSAdapter", "AccountDetailHandler::onResp->> usr detail data: " + msgContent.toString());
            } else {
                Logger.e("SNSAdapter", "AccountDetailHandler::onResp ->> onResp ->> get error: " + getErrorDescription(resp.errorCode));
            }
            
            // Runs on success and on error alike, as long as the response was a UserDetailResp.
            if (mCb != null) {
                mCb.onAccountData(respData, convertErrCode(resp.errorCode));
            }

        }
        
    }
    
    
    // class for account user id callback. 
    private class AccountUsrIDHandler implements ISNSEventHandler {

        IAccountUsrIDListener mCb = null; 
        
        public AccountUsrIDHandler(IAccountUsrIDListener cb) {
            mCb = cb;
        }
        
        @Override
        public void onResp(BaseResp resp) {
            
            if (null == resp) {
                Logger.d("SNSAdapter", "AccountUsrIDHandler::onResp ->> return null data.");
                return;
            }
            
            // Same early exits as the detail handler: null or non-UserSearchResp responses never
            // reach the listener.
            if (!(resp instanceof UserSearchResp)) {
                Logger.d("SNSAdapter", "onResp ->> wrong rsp type");                
                return;
            }
            
            UserSearchResp respData = (UserSearchResp) resp;
            StringBuffer msgContent = new StringBuffer();
            
            if (resp.errorCode == 0) {
                msgContent.append("userId:").append(respData.userId).append("\n");
                
                Logger.d("SNSAdapter", "AccountUsrIDHandler::onResp->> usr detail data: " + msgContent.toString());
            } else {
                Logger.e("SNSAdapter", "AccountUsrIDHandler::onResp ->> get error: " + getErrorDescription(resp.errorCode));
            }
            
            if (mCb != null) {
                // userId is turned into text with String.valueOf and sent with the converted code,
                // whatever the SDK result was.
                mCb.onAccontUsrID(String.valueOf(respData.userId), convertErrCode(resp.errorCode));
            }

        }
        
    }
    
}
