package com.huawei.parentcontrol.parent.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Universal string processing tool set
 */
public class StringUtils {
    private static final String TAG = "StringUtils";

    private static final int USER_ACCOUNT_LENGTH_5 = 5;

    private static final int USER_ACCOUNT_LENGTH_4 = 4;

    private static final int USER_ACCOUNT_LENGTH_8 = 8;

    private static final int USER_ACCOUNT_LENGTH_6 = 6;

    private static final int USER_ACCOUNT_LENGTH_2 = 2;

    private StringUtils() {
    }

    private static String generateString(String s, int num) {
        StringBuffer sb = new StringBuffer(0);
        for (int i = 0; i < num; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Get a formatted string resource
     *
     * @param context context
     * @param resId resource id
     * @param formatArgs object format args
     * @return string
     */
    public static String getString(Context context, int resId, Object... formatArgs) {
        if (context == null) {
            Logger.error(TAG, "getString: context is null");
            return "";
        }
        String getString = "";
        try {
            getString = context.getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "getString: NotFoundException");
        }
        return getString;
    }

    /**
     * Keeps the last four digits: length 5 to 7 masks the rest, e.g. "1234567" becomes "***4567";
     * longer values keep the head too, e.g. 11 digits "13812345678" become "138****5678". Under
     * five characters nothing is masked.
     */
    private static String handleAllNumberUserAccount(String account) {
        if (account.length() < USER_ACCOUNT_LENGTH_5) {
            return account;
        }
        if (account.length() < USER_ACCOUNT_LENGTH_8) {
            return generateString("*", account.length() - USER_ACCOUNT_LENGTH_4)
                + account.substring(account.length() - USER_ACCOUNT_LENGTH_4);
        }
        return account.substring(0, account.length() - USER_ACCOUNT_LENGTH_8)
            + "****"
            + account.substring(account.length() - USER_ACCOUNT_LENGTH_4);
    }

    private static String handleEmailUserAccount(String account) {
        // Anything without exactly one "@" part split, or with an empty side, is returned
        // unmasked.
        String[] split = account.split("@");
        if (split.length != 2) {
            return account;
        }
        String mail = split[0];
        String domain = split[1];
        if (mail.length() <= 0 || domain.length() <= 0) {
            return account;
        }
        // All-digit local parts longer than six are masked like phone numbers; lengths 7 and 8 go
        // to the else branch.
        if (mail.length() > USER_ACCOUNT_LENGTH_6 && isValid(mail, "[0-9]+")) {
            if (mail.length() > USER_ACCOUNT_LENGTH_8) {
                return mail.substring(0, mail.length() - USER_ACCOUNT_LENGTH_8)
                    + "****"
                    + mail.substring(mail.length() - USER_ACCOUNT_LENGTH_4)
                    + "@"
                    + domain;
            } else {
                return generateString("*", mail.length() - USER_ACCOUNT_LENGTH_4)
                    + mail.substring(mail.length() - USER_ACCOUNT_LENGTH_4)
                    + "@"
                    + domain;
            }
        } else if (mail.length() > USER_ACCOUNT_LENGTH_8) {
            // Note this keeps all but the last four characters, e.g. "abcdefghi" becomes
            // "abcde****".
            return mail.substring(0, mail.length() - USER_ACCOUNT_LENGTH_4) + "****" + "@" + domain;
        } else if (mail.length() > USER_ACCOUNT_LENGTH_2) {
            // Local parts of three to eight characters hide the final two, e.g. "abc" becomes
            // "a**"; one or two characters are fully starred.
            return mail.substring(0, mail.length() - USER_ACCOUNT_LENGTH_2) + "**" + "@" + domain;
        } else {
            return generateString("*", mail.length())
                + "@"
                + domain;
        }
    }

    /**
     * Mask a mobile phone number, e-mail address or account
     *
     * @param userAccount user account
     * @return the contents of anonymization
     */
    public static String handleUserAccount(String userAccount) {
        if (userAccount == null || TextUtils.isEmpty(userAccount)) {
            return "";
        }
        if (isValidEmail(userAccount)) {
            return handleEmailUserAccount(userAccount);
        }
        if (isValidAllPhoneNumber(userAccount)) {
            return handleAllNumberUserAccount(userAccount);
        }
        // Other accounts follow the same mask as numeric ones, regardless of content.
        if (userAccount.length() < USER_ACCOUNT_LENGTH_5) {
            return userAccount;
        }
        if (userAccount.length() < USER_ACCOUNT_LENGTH_8) {
            return generateString("*", userAccount.length() - USER_ACCOUNT_LENGTH_4) + userAccount.substring(
                userAccount.length() - USER_ACCOUNT_LENGTH_4);
        }
        return userAccount.substring(0, userAccount.length() - USER_ACCOUNT_LENGTH_8)
            + "****"
            + userAccount.substring(userAccount.length() - USER_ACCOUNT_LENGTH_4);
    }

    /**
     * To string first trim and then equal to empty string
     *
     * @param s string
     * @return boolean
     */
    public static boolean isEmptyString(String s) {
        return s == null || s.trim().equals("");
    }

    /**
     * Check whether a string matches the regular expression
     *
     * @param string string type
     * @param regex regular expression
     * @return boolean
     */
    public static boolean isValid(String string, String regex) {
        return (!TextUtils.isEmpty(string)) && (!TextUtils.isEmpty(regex)) && (Pattern.compile(regex).matcher(string)
            .matches());
    }

    /**
     * Check whether the string is 11 digits starting with 1
     *
     * @param s user phone
     * @return boolean
     */
    public static boolean isValidAllPhoneNumber(String s) {
        // Throws NullPointerException on null; callers here check first.
        if (Pattern.compile("^1[0-9]{10}$").matcher(s).matches()) {
            return true;
        }
        return false;
    }

    /**
     * To string is email
     *
     * @param email user email
     * @return boolean
     */
    public static boolean isValidEmail(String email) {
        // Addresses with this suffix are never treated as e-mail, so they take the generic mask
        // path.
        if (email != null && !email.endsWith("@inner.example")) {
            return isValid(email, "^\\s*([A-Za-z0-9_-]+(\\.\\w+)*@(\\w+\\.)+\\w+)\\s*$");
        }
        return false;
    }

    /**
     * Make display name
     *
     * @param displayname display name
     * @param userAccount user account
     * @return string
     */
    public static String makeDisplayName(String displayname, String userAccount) {
        return makeDisplayName(displayname, userAccount, true);
    }

    /**
     * Make display name
     *
     * @param displayname display name
     * @param userAccount user account
     * @param isAccountProp whether the user account is masked before use
     * @return string
     */
    public static String makeDisplayName(String displayname, String userAccount, boolean isAccountProp) {
        String finalName;
        // An empty display name falls back to the account, masked unless isAccountProp is false; a
        // null account then yields "" when masked, or null when not.
        if (displayname == null || TextUtils.isEmpty(displayname)) {
            if (isAccountProp) {
                finalName = handleUserAccount(userAccount);
            } else {
                finalName = userAccount;
            }
        } else {
            finalName = displayname;
        }
        return finalName;
    }
}
