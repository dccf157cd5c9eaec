/*
 * Turns text into pinyin one character at a time with pinyin4j, set to lower case and no tone
 * marks, so "北京" becomes "beijing". Characters the library has no reading for are copied
 * unchanged.
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /**
     * Chinese characters become toneless lower-case pinyin; other characters are kept.
     */
    public static String getPingYin(String input) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for characters that are not Chinese, which then fall through to be
                // appended as they are.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format is fixed above, so this is not expected; the character is then kept
                // unchanged.
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings takes the first one the library lists.
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
