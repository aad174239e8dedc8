/*
 * Stand-in for the vendor ROM's transliterator: hands on to the platform's
 * android.icu.text.Transliterator, and throws NoExtAPIException where the platform has no
 * transliterator for the given id.
 */
package com.huawei.android.icu.text;

import android.icu.text.Transliterator;

import com.huawei.android.util.NoExtAPIException;

public class TransliteratorEx {
    private final Transliterator transliterator;

    private TransliteratorEx(Transliterator transliterator) {
        this.transliterator = transliterator;
    }

    public static TransliteratorEx getInstance(String id) {
        try {
            return new TransliteratorEx(Transliterator.getInstance(id));
        } catch (IllegalArgumentException e) {
            throw new NoExtAPIException("no transliterator for " + id + ": " + e.getMessage());
        }
    }

    public String transliterate(String text) {
        return transliterator.transliterate(text);
    }
}
