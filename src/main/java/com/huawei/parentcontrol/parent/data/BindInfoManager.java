/*
 * Keeps up to two encrypted bound-user names in the private "bindaccountinfo" preference file and
 * mirrors them in an in-memory list. Names are encrypted and decrypted with a key and a parameter
 * that are created on first use and stored through SharedPreferencesUtils. Callers share one
 * instance obtained from getInstance. Writes go straight to the preference file. The preference
 * change listener then posts message 100 to a background HandlerThread, which reloads the cache
 * and afterwards passes the decrypted names to every registered IUsrInfoListener. Because the
 * cache is refreshed only by that message, getBindInfo(true) called right after a write can still
 * return the old names. Each encryption path fetches the key before the parameter, because the
 * parameter is stored encoded with that key.
 */
package com.huawei.parentcontrol.parent.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.encrypt.AESEncrypter;
import com.huawei.parentcontrol.parent.tools.encrypt.DeviceUUIDFactory;
import com.huawei.parentcontrol.parent.tools.encrypt.EncryptUtils;
import com.huawei.parentcontrol.parent.tools.encrypt.PBKDF2Hash;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Bind information manager
 */
public class BindInfoManager {
    /**
     * preference keys under which the bound user names are stored
     */
    private static final String[] USR_NAME_KEY_ARRAY = { "USR_1", "USR_2" };

    /**
     * Set once by getInstance. Only the first caller's context is used, both to register the
     * change listener and to load the initial names.
     */
    private static BindInfoManager mInstance;

    /**
     * Debounces preference writes: each change drops any pending message 100 and posts a new one
     * 20 ms later. As a result, the several commits made by one updateBindInfo call usually
     * collapse into a single cache reload and notification.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mContentListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Logger.d("BindInfoManager", "onSharedPreferenceChanged ->> key: " + key);
            mHandler.removeMessages(100);
            mHandler.sendEmptyMessageDelayed(100, 20l);
        }
    };

    /**
     * Cache of the encrypted names, with empty slots skipped. The constructor fills it, and
     * updateCacheData later refills it on the handler thread. getBindInfo(true) hands out this
     * very list.
     */
    private List<String> mUsrData = new ArrayList<String>();

    /**
     * Guarded by synchronizing on the list itself, both when listeners register or unregister and
     * when notifyDataChanged snapshots it.
     */
    private List<IUsrInfoListener> mListener = new ArrayList<IUsrInfoListener>();

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    /**
     * get instance
     *
     * @return the instance
     */
    public static BindInfoManager getInstance(Context context) {
        // Checks for null both before and inside the class lock, so threads racing on the first
        // call still create just one instance. On later calls the context argument is ignored.
        if (mInstance == null) {
            synchronized (BindInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new BindInfoManager(context);
                }
            }
        }
        return mInstance;
    }

    private BindInfoManager(Context context) {
        SharedPreferences sp = getPreference(context);
        sp.registerOnSharedPreferenceChangeListener(mContentListener);
        // fill the cache with the names already stored
        for (String key : USR_NAME_KEY_ARRAY) {
            String usrName = sp.getString(key, "");
            // Empty slots are skipped, so if USR_1 is empty and USR_2 holds a name, that name ends
            // up at index 0 of the cache.
            if (!"".equals(usrName)) {
                mUsrData.add(usrName);
            }
        }
        // start thread and init handler
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("BindInfoManager_background_thread");
            mHandlerThread.start();
            // The Handler is bound to the background looper, so processMessage, and with it every
            // listener callback, runs on that thread rather than on the thread that wrote the
            // preferences.
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!processMessage(msg)) {
                        super.handleMessage(msg);
                    }
                }
            };
        }
    }

    /**
     * For message 100 the cache is reloaded before listeners are notified, so the getBindAccount
     * call inside notifyDataChanged sees the fresh names. Any other code is logged and handed to
     * the default Handler handling by returning false.
     */
    private boolean processMessage(Message msg) {
        switch (msg.what) {
            case 100:
                updateCacheData();
                notifyDataChanged();
                return true;

            default:
                Logger.w("BindInfoManager", "processMessage ->> unknow message: " + msg.what);
                return false;
        }
    }

    /**
     * Replace the stored binding information with the given user names
     */
    public void updateBindInfo(Context context, List<String> uNames) {
        // Encrypts every given name using the passed context, then asks needUpdate whether
        // anything differs from the cache and returns early if not. Names that fail to encrypt
        // become "", the same value that marks a free slot. The list may hold at most two names,
        // because name i is written to USR_NAME_KEY_ARRAY[i]; a third name throws
        // ArrayIndexOutOfBoundsException.
        List<String> encryptUsrNames = new ArrayList<String>();

        // update encryptUsrNames
        int uNamesSize = uNames.size();
        for (int i = 0; i < uNamesSize; ++i) {
            encryptUsrNames.add(encryptUsr(context, uNames.get(i)));
        }
        if (!needUpdate(encryptUsrNames)) {
            Logger.d("BindInfoManager", "updateBindInfo ->>  no updates ");
            return;
        }
        Logger.d("BindInfoManager", "updateBindInfo ->> begin. ");

        SharedPreferences sp = getPreference(Environment.getAppContext());
        SharedPreferences.Editor ed = sp.edit();
        long beginTime = System.currentTimeMillis();
        // Both slots are blanked before the new names are written, so a shorter list does not
        // leave an old name behind. For example, cache [a, b] with new names [c] ends with USR_1=c
        // and USR_2="".
        for (String key : USR_NAME_KEY_ARRAY) {
            ed.putString(key, "");
            ed.commit();
            Logger.d("BindInfoManager", "updateBindInfo ->> clear uName at key: " + key);
        }
        Logger.d("BindInfoManager", "updateBindInfo ->> will add " + uNames.size() + " users");

        int encryptUsrNamesSize = encryptUsrNames.size();
        for (int i = 0; i < encryptUsrNamesSize; ++i) {
            String uName = encryptUsrNames.get(i);
            String key = USR_NAME_KEY_ARRAY[i];
            ed.putString(USR_NAME_KEY_ARRAY[i], uName);
            ed.commit();
            Logger.d("BindInfoManager", "updateBindInfo ->> update uName: " + uName + " at key " + key);
        }
        long endTime = System.currentTimeMillis();
        Logger.d("BindInfoManager", "updateBindInfo ->> update use time : " + (endTime - beginTime));
    }

    /**
     * Store a binding user name in the first free slot
     */
    public void saveBindInfo(String uName) {
        Logger.d("BindInfoManager", "saveBindInfo ->> begin. will add uName: " + uName);
        SharedPreferences sp = getPreference(Environment.getAppContext());
        for (String key : USR_NAME_KEY_ARRAY) {
            String usrName = sp.getString(key, "");
            if ("".equals(usrName)) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putString(key, uName);
                ed.commit();
                Logger.d("BindInfoManager", "saveBindInfo ->> add uName: " + uName + "at key: " + key);
                break;
            }
            if (usrName.equals(uName)) {
                Logger.d(
                        "BindInfoManager", "saveBindInfo ->> uName: " + uName + ", already stored. at: "
                                + key);
                break;
            }
        }
    }

    /**
     * remove for usr name
     */
    public void removeBindInfo(String uName) {
        // Removes only the first slot whose stored text equals uName. The later slot is not
        // shifted forward. A removed key reads back as "" through the default value, so it counts
        // as free again.
        Logger.d("BindInfoManager", "removeBindInfo ->> begin. will remove uName: " + uName);
        SharedPreferences sp = getPreference(Environment.getAppContext());
        for (String key : USR_NAME_KEY_ARRAY) {
            String usrName = sp.getString(key, "");
            if (usrName.equals(uName)) {
                Logger.d("BindInfoManager", "removeBindInfo ->> remove uName: " + uName + "at key: "
                        + key);
                SharedPreferences.Editor ed = sp.edit();
                ed.remove(key);
                ed.commit();
                break;
            }
        }
    }

    /**
     * Get the binding information
     * 
     * @param useCache use cache or not ,true use cache ,false, not use cache
     */
    public List<String> getBindInfo(boolean useCache) {
        // With true, returns the shared cache list that the handler thread clears and refills.
        // With false, it reads both keys now and returns a new list that leaves out empty slots.
        if (useCache) {
            return mUsrData;
        }
        SharedPreferences sp = getPreference(Environment.getAppContext());
        List<String> data = new ArrayList<String>();
        for (String key : USR_NAME_KEY_ARRAY) {
            String usrName = sp.getString(key, "");
            if (!"".equals(usrName)) {
                Logger.d("BindInfoManager", "getBindInfo ->> get uName: " + usrName + "at key: " + key);
                data.add(usrName);
            }
        }
        return data;
    }

    /**
     * A size difference means an update is needed. With equal sizes, it checks that each cached
     * name appears in the new list, so order is ignored: cache [a, b] against new [b, a] returns
     * false.
     */
    private boolean needUpdate(List<String> uNames) {
        List<String> curUsrNames = getBindInfo(true);
        int curSize = curUsrNames.size();
        int cacheSize = uNames.size();
        if (curSize != cacheSize) {
            return true;
        }
        if (curSize == 0) {
            return false;
        }

        for (int i = 0; i < curSize; ++i) {
            if (!uNames.contains(curUsrNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null context is logged and gives null. The callers in this class use the result directly,
     * so they need a non-null context.
     */
    private SharedPreferences getPreference(Context context) {
        if (context == null) {
            Logger.e("BindInfoManager", "got null context return");
            return null;
        }
        return context.getSharedPreferences("bindaccountinfo", Context.MODE_PRIVATE);
    }

    /**
     * Copies the listener list under its lock and runs the callbacks without holding it, so a
     * listener can add or remove listeners during its own callback. getBindAccount runs once per
     * listener, so the names are decrypted again for each one. The value returned by onUsrChanged
     * is not used.
     */
    private void notifyDataChanged() {
        if (mListener != null && mListener.size() > 0) {
            List<IUsrInfoListener> listeners;
            synchronized (mListener) {
                listeners = new ArrayList<IUsrInfoListener>(mListener);
            }
            Iterator<IUsrInfoListener> listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                IUsrInfoListener listener = listenerIterator.next();
                if (listener != null) {
                    listener.onUsrChanged(getBindAccount(Environment.getAppContext()));
                }
            }
        }
    }

    /**
     * Clears and refills the same list object instead of replacing it, so any list previously
     * returned by getBindInfo(true) also shows the new contents.
     */
    private void updateCacheData() {
        Logger.d("BindInfoManager", "updateCacheData ->> current bind usr data: "
                + mUsrData.toString());
        List<String> data = getBindInfo(false);
        if (data != null) {
            mUsrData.clear();
            mUsrData.addAll(data);
        }
        Logger.d("BindInfoManager", "updateCacheData ->> updated bind usr data: " + mUsrData.toString());
    }

    public void addContentListener(IUsrInfoListener listener) {
        if (listener != null) {
            synchronized (mListener) {
                mListener.add(listener);
            }
        }
    }

    public void deleteContentListener(IUsrInfoListener listener) {
        if (listener != null) {
            synchronized (mListener) {
                if (mListener.contains(listener)) {
                    mListener.remove(listener);
                }
            }
        }
    }

    /**
     * save binded usr info
     * 
     * @param usr the usr info
     */
    public void saveBindAccount(Context context, String usr) {
        // Encrypts one name and stores it through saveBindInfo in the first free slot. Unlike
        // updateBindInfo, it leaves the other slot untouched. If the key or the parameter is
        // invalid, it returns without storing anything.
        String key = getEncryptKey(context);
        if (!isValidKey(key)) {
            Logger.e("BindInfoManager", "saveBindAccount ->> get invalid key.");
            return;
        }
        String AESPara = getEncryptPara(context, key);
        if (!isValidPara(AESPara)) {
            Logger.e("BindInfoManager", "saveBindAccount ->> get invalid para.");
            return;
        }
        String encryptUsr = AESEncrypter.encrypt(usr, key, AESPara);
        saveUsrInfo(encryptUsr);
    }

    /**
     * get binded usr info, decrypted
     * 
     * @return the decrypted user names
     */
    public List<String> getBindAccount(Context context) {
        // An empty cache returns right away, without creating a key or parameter. Entries whose
        // decryption gives null are skipped, so the result can hold fewer names than the cache.
        List<String> usrs = new ArrayList<String>();
        List<String> encryptUsrs = BindInfoManager.getInstance(context).getBindInfo(true);
        if (encryptUsrs.size() <= 0) {
            return usrs;
        }

        String key = getEncryptKey(context);
        if (!isValidKey(key)) {
            Logger.e("BindInfoManager", "saveBindAccount ->> get invalid key.");
            return usrs;
        }
        String AESPara = getEncryptPara(context, key);
        if (!isValidPara(AESPara)) {
            Logger.e("BindInfoManager", "saveBindAccount ->> get invalid para.");
            return usrs;
        }

        Iterator<String> dataIterator = encryptUsrs.iterator();
        while (dataIterator.hasNext()) {
            String data = dataIterator.next();
            String usrInfo = AESEncrypter.decrypt(data, key, AESPara);
            if (usrInfo != null) {
                usrs.add(usrInfo);
            }
        }
        return usrs;
    }

    /**
     * save encrypted usr info.
     */
    private void saveUsrInfo(String encryptUsr) {
        BindInfoManager.getInstance(Environment.getAppContext()).saveBindInfo(encryptUsr);
    }

    /**
     * Delete the specified binding user information according to the user name
     *
     * @param usrInfo Bind user name
     */
    public void removeUsrInfo(Context context, String usrInfo) {
        // Matches by the exact encrypted text. The slot is found only if encrypting the same name
        // now produces the same string that was stored earlier.
        String encryptUsr = encryptUsr(context, usrInfo);
        Logger.d("BindInfoManager", "removeUsrInfo ->> after encrypt usrInfo: " + encryptUsr);
        BindInfoManager.getInstance(context).removeBindInfo(encryptUsr);
    }

    /**
     * Encrypted user information
     *
     * @param usrInfo Bind user name
     * @return After the encryption of the user name
     */
    private String encryptUsr(Context context, String usrInfo) {
        // Every failure gives "": a null context, a null or empty name, an invalid key or
        // parameter, or a null result from the encrypter. In the preference file, "" is what a
        // free slot holds.
        if (context == null || usrInfo == null || "".equals(usrInfo)) {
            return "";
        }
        String key = getEncryptKey(context);
        if (!isValidKey(key)) {
            Logger.e("BindInfoManager", "saveBindAccount ->> get invalid key.");
            return "";
        }
        String AESPara = getEncryptPara(context, key);
        if (!isValidPara(AESPara)) {
            Logger.e("BindInfoManager", "saveBindAccount ->> get invalid para.");
            return "";
        }

        String retVal = AESEncrypter.encrypt(usrInfo, key, AESPara);
        if (retVal == null) {
            return "";
        }

        return retVal;
    }

    /**
     * the interface for updating binded usr
     */
    public interface IUsrInfoListener {

        /**
         * the call back when binded usr data change
         *
         * @param data the data of binded usr
         */
        public List<String> onUsrChanged(List<String> data);
    }

    /**
     * Whether the check key is valid
     *
     * @param key Password encrypted
     * @return Whether the key is valid
     */
    private boolean isValidKey(String key) {
        return key != null && !"".equals(key);
    }

    /**
     * Check is valid
     *
     * @param para Password encrypted parameters
     * @return Whether the parameters are valid
     */
    private boolean isValidPara(String para) {
        return para != null && !"".equals(para);
    }

    /**
     * Obtain password to ciphertext
     *
     * @param context Context
     * @return Password to ciphertext
     */
    private String getEncryptKey(Context context) {
        // Reads the stored key and derives a new one only when the stored value is empty. A failed
        // derivation is logged and still returned, and callers then reject it through isValidKey.
        String encryptKey = SharedPreferencesUtils.getStringValue(context,
                ".encryptKey");
        if ("".equals(encryptKey)) {
            encryptKey = createEncryptKey(context);
        }

        if ("".equals(encryptKey)) {
            Logger.e("BindInfoManager", "getEncryptKey ->> get empty key.");
        }
        return encryptKey;
    }

    /**
     * Create a ciphertext
     *
     * @param context Context
     * @return Ciphertext password
     */
    private String createEncryptKey(Context context) {
        // Obtain encrypted password salt
        String keySalt = getEncryptKeySalt(context);
        // The salt is reused when one is stored. Otherwise a new one is created and stored at
        // once, so a later derivation uses the same salt.
        if ("".equals(keySalt)) {
            keySalt = createEncryptKeySalt(context);
        }

        // obtain the device uuid
        DeviceUUIDFactory deviceUUIDFactory = DeviceUUIDFactory.getInstance(context);
        UUID uuid = deviceUUIDFactory.getDeviceUUID();
        if (uuid == null) {
            Logger.e("BindInfoManager", "createEncryptKey ->> get null uuid.");
            return "";
        }
        // The device UUID string is the password and the stored salt is the PBKDF2Hash salt. The
        // result is saved under ".encryptKey" so later calls skip the derivation. If the UUID or
        // the hash is null, nothing is saved, and the next call tries again.
        String password = uuid.toString();

        // password conversion
        String encryptKey = PBKDF2Hash.hash(password, keySalt);
        if (encryptKey == null) {
            Logger.e("BindInfoManager", "createEncryptKey ->> get password.");
            return "";
        }
        SharedPreferencesUtils.setStringValue(context, ".encryptKey",
                encryptKey);

        return encryptKey;
    }

    /**
     * Create a password salt for encryption and decryption
     *
     * @param context Context
     * @return The password salt for encryption and decryption
     */
    private String createEncryptKeySalt(Context context) {
        String keySalt = EncryptUtils.createEncryptKeySalt(64);
        setEncryptKeySalt(context, keySalt);
        return keySalt;
    }

    /**
     * Obtain the salt of password encryption and decryption
     *
     * @param context Context
     * @return The password salt for encryption and decryption
     */
    private String getEncryptKeySalt(Context context) {
        return SharedPreferencesUtils.getStringValue(context,
                ".keySalt");
    }

    /**
     * Set up salt for encryption and decryption
     *
     * @param context Context
     * @param keySalt Salt
     */
    private void setEncryptKeySalt(Context context, String keySalt) {
        SharedPreferencesUtils.setStringValue(context, ".keySalt", keySalt);
    }

    /**
     * Obtain parameters for encryption and decryption
     *
     * @param context Context
     * @param key Password
     * @return Get parameters for encryption and decryption
     */
    private String getEncryptPara(Context context, String key) {
        String para;
        // On first use, a random string (length argument 16) is encoded with the key and stored.
        // Afterwards the stored form is always decoded with the key, so the first call also
        // returns the decoded value rather than the generated string directly. A null result from
        // decoding is rejected by isValidPara.
        String encryptPara = getEncryptPara(context);
        if ("".equals(encryptPara)) {
            para = EncryptUtils.generateRandomString(16);
            encryptPara = EncryptUtils.encodeAESParam(key, para);
            if (encryptPara == null) {
                Logger.e("BindInfoManager", "getEncryptPara ->> get null encryptPa.");
                return "";
            }
            setEncryptPara(context, encryptPara);
        }
        para = EncryptUtils.decodeAESParam(key, encryptPara);
        return para;
    }

    /**
     * Get the parameters for encryption and decryption
     *
     * @param context Context
     * @return Get parameters for encryption and decryption
     */
    private String getEncryptPara(Context context) {
        return SharedPreferencesUtils.getStringValue(context,
                ".encryptPara");
    }

    /**
     * Set the parameters for encryption and decryption
     *
     * @param context Context
     * @param keySalt Salt
     */
    private void setEncryptPara(Context context, String keySalt) {
        SharedPreferencesUtils.setStringValue(context, ".encryptPara", keySalt);
    }
}
