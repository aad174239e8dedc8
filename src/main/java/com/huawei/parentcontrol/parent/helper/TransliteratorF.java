/*
 * Wraps a TransliteratorEx looked up by id. Null or empty text returns null without calling the
 * wrapped object.
 */
package com.huawei.parentcontrol.parent.helper;

import android.text.TextUtils;

import com.huawei.android.icu.text.TransliteratorEx;

public class TransliteratorF {
    private TransliteratorEx mTransliteratorEx;

    private TransliteratorF(TransliteratorEx transliteratorEx) {
        this.mTransliteratorEx = transliteratorEx;
    }

    /**
     * Each call builds a new wrapper around whatever TransliteratorEx.getInstance returns for the
     * id.
     */
    public static final TransliteratorF getInstance(String id) {
        TransliteratorEx transliteratorEx = TransliteratorEx.getInstance(id);
        return new TransliteratorF(transliteratorEx);
    }

    public final String transliterate(String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            return null;
        }
        return mTransliteratorEx.transliterate(text);
    }
}
