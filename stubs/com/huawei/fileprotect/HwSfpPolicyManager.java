/*
 * Stand-in for the vendor ROM's file-protection service: keeps, for the life of the process, the
 * labels and protection policy set on the app's own files and answers what was set. A file that
 * does not exist raises FileNotFoundException; a file outside the app's data directory raises
 * IllegalAccessException.
 */
package com.huawei.fileprotect;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HwSfpPolicyManager {
    private static final int PROTECT_TYPE_NONE = 0;

    private static final int PROTECT_TYPE_SECE = 3;

    private static final HwSfpPolicyManager INSTANCE = new HwSfpPolicyManager();

    private static final Map<String, Map<String, String>> LABELS = new HashMap<>();

    private static final Map<String, Integer> PROTECT_TYPES = new HashMap<>();

    private HwSfpPolicyManager() {
    }

    public static HwSfpPolicyManager getDefault() {
        return INSTANCE;
    }

    private static String checkedPath(Context context, String path) throws FileNotFoundException,
            IllegalAccessException {
        File file = new File(path);
        String own = context.getDataDir().getAbsolutePath() + File.separator;
        if (!file.getAbsolutePath().startsWith(own)) {
            throw new IllegalAccessException("not a file of this app: " + path);
        }
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        return file.getAbsolutePath();
    }

    public String getLabel(Context context, String path, String labelName) throws FileNotFoundException,
            IllegalAccessException {
        String key = checkedPath(context, path);
        synchronized (LABELS) {
            Map<String, String> labels = LABELS.get(key);
            return labels == null ? null : labels.get(labelName);
        }
    }

    /**
     * Sets a label on a file of the app.
     *
     * @return 0 when the label was set
     */
    public int setLabel(Context context, String path, String labelName, String labelValue, int flag)
            throws IOException, IllegalAccessException {
        String key = checkedPath(context, path);
        synchronized (LABELS) {
            LABELS.computeIfAbsent(key, unused -> new HashMap<>()).put(labelName, labelValue);
        }
        return 0;
    }

    public void setSecePolicy(Context context, String path) throws IOException, IllegalAccessException {
        String key = checkedPath(context, path);
        synchronized (PROTECT_TYPES) {
            PROTECT_TYPES.put(key, PROTECT_TYPE_SECE);
        }
    }

    public static int getPolicyProtectType(Context context, String path) throws FileNotFoundException,
            IllegalAccessException {
        String key = checkedPath(context, path);
        synchronized (PROTECT_TYPES) {
            Integer type = PROTECT_TYPES.get(key);
            return type == null ? PROTECT_TYPE_NONE : type;
        }
    }
}
