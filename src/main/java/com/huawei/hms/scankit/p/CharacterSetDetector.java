/*
 * Guesses the charset name for decoded bytes; an explicit CHARACTER_SET hint takes priority.
 * Otherwise one pass checks the bytes against UTF-8, ISO-8859-1 and Shift_JIS at the same time,
 * and each candidate is dropped at its first impossible byte. Along the way it counts multi-byte
 * UTF-8 characters, high ISO-8859-1 characters, and katakana and double-byte runs. chooseCharset
 * turns these flags and counts into a name, and the platform default charset affects the Shift_JIS
 * and last-resort choices.
 */
package com.huawei.hms.scankit.p;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Guesses the character set of decoded bytes.
 *
 */
public final class CharacterSetDetector {
    /**
     * Read once at class load; it feeds both the Shift_JIS preference and the final fallback.
     */
    private static final String DEFAULT_CHARSET = Charset.defaultCharset().name();

    /**
     * On a Japanese default platform, Shift_JIS wins whenever the bytes still fit it.
     */
    private static final boolean IS_SJIS_OR_EUC
            = "SJIS".equalsIgnoreCase(DEFAULT_CHARSET) || "EUC_JP".equalsIgnoreCase(DEFAULT_CHARSET);

    public static String guessCharset(byte[] bytes, Map<DecodeHintType, ?> hints) {
        // The hint's toString is returned as-is and the bytes are not examined.
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            return hints.get(DecodeHintType.CHARACTER_SET).toString();
        }
        int length = bytes.length;
        boolean canBeISO88591 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;
        // Counts continuation bytes still owed by the current UTF-8 lead byte; sjisBytesLeft does
        // the same for Shift_JIS trail bytes.
        int utf8BytesLeft = 0;
        int utf2BytesChars = 0;
        int utf3BytesChars = 0;
        int utf4BytesChars = 0;
        int sjisBytesLeft = 0;
        int sjisLowChars = 0;
        int sjisKatakanaChars = 0;
        int sjisCurKatakanaWordLength = 0;
        int sjisMaxKatakanaWordLength = 0;
        int sjisCurDoubleBytesWordLength = 0;
        int sjisMaxDoubleBytesWordLength = 0;
        // if there is BOM, it is UTF8
        boolean canBeUTF8BOM
                = bytes.length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;
        int value;
        // The loop stops early once all three candidates are ruled out.
        for (int i = 0; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {
            // Java bytes are signed, so masking maps -17 to 0xEF for the comparisons below.
            value = bytes[i] & 0xFF;
            if (canBeUTF8) {
                if (utf8BytesLeft > 0) {
                    // A pending continuation byte must have bit 7 set.
                    if ((value & 0x80) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft--;
                    }
                } else if ((value & 0x80) != 0) {
                    // A byte of the form 10xxxxxx cannot start a character.
                    if ((value & 0x40) == 0) {
                        canBeUTF8 = false;
                    } else {
                        // Each further leading 1 bit adds one owed byte: 0xE3 (1110 0011) owes 2
                        // and counts as a 3-byte character; 11111xxx is rejected.
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                            utf2BytesChars++;
                        } else {
                            utf8BytesLeft++;
                            if ((value & 0x10) == 0) {
                                utf3BytesChars++;
                            } else {
                                utf8BytesLeft++;
                                if ((value & 0x08) == 0) {
                                    utf4BytesChars++;
                                } else {
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    }
                }
            }
            if (canBeISO88591) {
                // 0x80 to 0x9F rule out ISO-8859-1.
                if (value > 0x7F && value < 0xA0) {
                    canBeISO88591 = false;
                } else if (value > 0x9F) {
                    // Counts 0xA0 to 0xBF plus 0xD7 and 0xF7; a high share of these later tips the
                    // choice to Shift_JIS.
                    if (value < 0xC0 || value == 0xD7 || value == 0xF7) {
                        sjisLowChars++;
                    }
                }
            }
            // Shift_JIS: track pending trail bytes, katakana runs and double-byte runs
            if (canBeShiftJIS) {
                if (sjisBytesLeft > 0) {
                    // A trail byte must be 0x40 to 0xFC, excluding 0x7F.
                    if ((value < 0x40) || (value == 0x7F) || (value > 0xFC)) {
                        canBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    canBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    sjisKatakanaChars++;
                    sjisCurDoubleBytesWordLength = 0;
                    sjisCurKatakanaWordLength++;
                    if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                        sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                    }
                } else if (value > 0x7F) {
                    sjisBytesLeft++;
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength++;
                    if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                        sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                    }
                } else {
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength = 0;
                }
            }
        }
        // Counters from the pass are handed over unchanged; chooseCharset reads nothing from the
        // bytes themselves.
        return chooseCharset(canBeUTF8, canBeShiftJIS, canBeISO88591, utf8BytesLeft, sjisBytesLeft, canBeUTF8BOM,
            utf2BytesChars, utf3BytesChars, utf4BytesChars, sjisMaxKatakanaWordLength, sjisMaxDoubleBytesWordLength,
            sjisKatakanaChars, sjisLowChars, length);
    }

    /**
     * Decides in priority order: UTF-8 with evidence, then Shift_JIS with evidence, then the
     * ISO-8859-1/Shift_JIS tie, then single fallbacks.
     */
    public static String chooseCharset(boolean canBeUTF8, boolean canBeShiftJIS, boolean canBeISO88591,
        int utf8BytesLeft, int sjisBytesLeft, boolean canBeUTF8BOM, int utf2BytesChars, int utf3BytesChars,
        int utf4BytesChars, int sjisMaxKatakanaWordLength, int sjisMaxDoubleBytesWordLength, int sjisKatakanaChars,
        int sjisLowChars, int length) {
        // A multi-byte sequence cut off at the end of the input rules the encoding out.
        if (utf8BytesLeft > 0) {
            canBeUTF8 = false;
        }
        if (sjisBytesLeft > 0) {
            canBeShiftJIS = false;
        }
        // Easy -- if there is BOM or at least 1 valid not-single byte character (and no evidence it can't be UTF-8), done
        if (canBeUTF8 && (canBeUTF8BOM || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
            return "UTF8";
        }
        // Shift_JIS wins when the platform is Japanese or there are long katakana or double-byte runs
        if (canBeShiftJIS && (IS_SJIS_OR_EUC
            || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
            return "SJIS";
        }

        // Both ISO-8859-1 and Shift_JIS are possible
        if (canBeISO88591 && canBeShiftJIS) {
            // two katakana in a run of two, or many high ISO-8859-1 characters, mean Shift_JIS
            return (sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2) || sjisLowChars * 10 >= length
                ? "SJIS"
                : "ISO8859_1";
        }

        // Otherwise, try in order ISO-8859-1, SJIS, UTF-8, then GB2312 on UTF-8 platforms, else the platform encoding
        if (canBeISO88591 && sjisLowChars * 10 < length) {
            return "ISO8859_1";
        } else if (canBeShiftJIS) {
            return "SJIS";
        } else if (canBeUTF8) {
            return "UTF8";
        } else if (!canBeUTF8 && "UTF-8".equals(DEFAULT_CHARSET)) {
            // When no candidate fits and the platform default is named UTF-8, GB2312 is returned
            // instead of the default.
            return "GB2312";
        } else {
            return DEFAULT_CHARSET;
        }
    }
}
