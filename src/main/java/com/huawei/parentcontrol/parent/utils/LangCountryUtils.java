/*
 * Maps the device's default Locale to one of a fixed set of language-country pairs. getLangCountry
 * first tries an exact "lang-country" match against LANG_COUNTRIES. Failing that, it groups the
 * table by language and asks findBest to choose within the group for the system language.
 * Languages that have no table entry fall back to en/CN. For Chinese, findBest ignores the group
 * and decides by the script or region in the locale's language tag.
 */
package com.huawei.parentcontrol.parent.utils;

import support.text.builder.util.LogFormatter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 国际化工具类
 *
 */
public class LangCountryUtils {
    private static final String ZH = "zh";
    private static final String EN = "en";
    private static final String TW = "TW";
    private static final String HK = "HK";
    private static final String CN = "CN";
    private static final String HANT = "Hant";
    private static final String HANS = "Hans";

    /**
     * Lowercase language-country keys joined by SPLITTER. They feed both the exact match and the
     * per-language grouping.
     */
    private static final String[] LANG_COUNTRIES
        = {"bo-cn", "ug-cn", ZH + "-" + CN.toLowerCase(Locale.ROOT), ZH + "-" + HK.toLowerCase(Locale.ROOT),
        ZH + "-" + TW.toLowerCase(Locale.ROOT), EN + "-" + CN.toLowerCase(Locale.ROOT)};

    private static final String SPLITTER = "-";
    private static final int LANG_INDEX = 0;
    private static final int COUNTRY_INDEX = 1;
    private static final int LENGTH = 1;

    private LangCountryUtils() {
    }

    /**
     * For Chinese, "zh-Hans-HK" gives zh/CN because Hans is tested first, "zh-Hant-HK" gives zh/HK
     * because HK is tested before Hant, "zh-Hant-MO" gives zh/TW, and plain "zh" gives zh/CN. For
     * other languages the first element of the set is used; with this table it is the only
     * element.
     */
    private static LangCountry findBest(Set<LangCountryUtils.LangCountry> langCountries) {
        String systemLanguage = Locale.getDefault().getLanguage();
        String systemLanguageTag = Locale.getDefault().toLanguageTag();
        if (ZH.equals(systemLanguage)) {
            if (systemLanguageTag.contains(HANS)) {
                return new LangCountryUtils.LangCountry(ZH, CN);
            } else if (systemLanguageTag.contains(HK)) {
                return new LangCountryUtils.LangCountry(ZH, HK);
            } else if (systemLanguageTag.contains(TW) || systemLanguageTag.contains(HANT)) {
                return new LangCountryUtils.LangCountry(ZH, TW);
            } else {
                return new LangCountryUtils.LangCountry(ZH, CN);
            }
        } else {
            if (langCountries.isEmpty()) {
                // 默认使用英文
                return new LangCountryUtils.LangCountry(EN, CN);
            } else {
                return langCountries.iterator().next();
            }
        }
    }

    /**
     * 获取系统语言和国家
     *
     * @return LangCountry
     */
    public static LangCountryUtils.LangCountry getLangCountry() {
        // 获取系统语言
        String systemLanguage = Locale.getDefault().getLanguage();

        // 获取系统国家代码
        String systemCountry = Locale.getDefault().getCountry();
        // The exact check joins language and country with SPLITTER and compares the result with
        // the table strings exactly, with no case folding.
        Set<String> suitedLangCountries = new HashSet<>(0);
        Collections.addAll(suitedLangCountries, LANG_COUNTRIES);

        // 判断系统语言和国家在suitedLangCountries中是否存在
        if (suitedLangCountries.contains(systemLanguage + SPLITTER + systemCountry)) {
            return new LangCountryUtils.LangCountry(systemLanguage, systemCountry);
        }

        // Builds a map from language to its set of pairs, for example "zh" -> {zh/cn, zh/hk,
        // zh/tw} and "en" -> {en/cn}. The countries keep the table's lowercase spelling.
        Map<String, Set<LangCountryUtils.LangCountry>> langCountries = new HashMap<>(0);
        // 按语言分组，如 zh-cn, en-cn
        for (String langCountry : suitedLangCountries) {
            String[] split = langCountry.split(SPLITTER);
            // An entry without SPLITTER splits into one part and is ignored.
            if (split.length <= LENGTH) {
                continue;
            }
            String lang = split[LANG_INDEX];
            String country = split[COUNTRY_INDEX];
            Set<LangCountryUtils.LangCountry> countries = langCountries.get(lang);
            if (countries == null) {
                countries = new HashSet<>(0);
            }
            countries.add(new LangCountryUtils.LangCountry(lang, country));
            langCountries.put(lang, countries);
        }
        Set<LangCountryUtils.LangCountry> langCountrySet = langCountries.get(systemLanguage);
        // A system language with no table entry, such as "fr", ends here with en/CN.
        if (langCountrySet == null) {
            return new LangCountryUtils.LangCountry(EN, CN);
        }
        return findBest(langCountrySet);
    }

    /**
     * 国际化封装类
     *
     */
    public static class LangCountry {
        /**
         * The pair is mutable, and hashCode depends on both fields. A pair changed through the
         * setters after being put in a HashSet, or used as a HashMap key, stays filed under its
         * old hash.
         */
        private String mLang;

        private String mCountry;

        public LangCountry(String lang, String country) {
            mLang = lang;
            mCountry = country;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            if (!(object instanceof LangCountry)) {
                return false;
            }
            LangCountry that = (LangCountry) object;
            // Calls equals on this instance's fields, so both must be non-null when pairs are
            // compared.
            return mLang.equals(that.mLang) && mCountry.equals(that.mCountry);
        }

        /**
         * 获取国家的getter方法
         *
         * @return 国家
         */
        public String getCountry() {
            return mCountry;
        }

        /**
         * 获取语言的getter方法
         *
         * @return 语言
         */
        public String getLang() {
            return mLang;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mLang, mCountry);
        }

        /**
         * 设置国家的setter方法
         *
         * @param country country
         */
        public void setCountry(String country) {
            this.mCountry = country;
        }

        /**
         * 设置语言的setter方法
         *
         * @param lang lang
         */
        public void setLang(String lang) {
            this.mLang = lang;
        }

        @Override
        public String toString() {
            StringBuilder sb = LogFormatter.startBuilder("LangCountry{lang='");

            LogFormatter.appendMixed(sb, mLang, '\'', ", country='");
            sb.append(mCountry).append('\'').append('}');

            return sb.toString();
        }
    }
}
