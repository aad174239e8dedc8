package com.huawei.parentcontrol.parent.helper;

import android.text.TextUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Hanzi To Pinyin
 *
 */
public class HanziToPinyin {
    private static final String TAG = "HanziToPinyin";

    /**
     * Created lazily under the class lock, so concurrent first calls construct only one instance.
     */
    private static HanziToPinyin sInstance;

    private TransliteratorF mPinyinTransliterator;

    private HanziToPinyin() {
        // When the transliteration data is missing the field stays null and transliterate returns
        // null for every input, not an exception.
        try {
            // 输出结果格式：大写ASCII拼音
            mPinyinTransliterator = TransliteratorF.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (NoExtAPIException ex) {
            Logger.warn(TAG, "Han-Latin/Names transliterator data is missing, HanziToPinyin is disabled");
        }
    }

    /**
     * Get instance of HanziToPinyin
     *
     * @return HanziToPinyin instance
     */
    public static HanziToPinyin getInstance() {
        synchronized (HanziToPinyin.class) {
            if (sInstance == null) {
                sInstance = new HanziToPinyin();
            }
            return sInstance;
        }
    }

    /**
     * Check if the pinyin transliterator is available
     *
     * @return true if the pinyin transliterator is available
     */
    private boolean hasChineseTransliterator() {
        return mPinyinTransliterator != null;
    }

    /**
     * transliterate given string to pinyin
     *
     * @param input string
     * @return pinyin transliterated
     */
    public String transliterate(String input) {
        // Returns null both for empty input and when no transliterator is available, so callers
        // must handle null.
        if (hasChineseTransliterator() && !TextUtils.isEmpty(input)) {
            return mPinyinTransliterator.transliterate(input);
        } else {
            return null;
        }
    }
}
