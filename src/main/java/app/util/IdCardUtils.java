/*
 * Validates identity numbers of 15 or 18 characters and names of two to six CJK ideographs. An id
 * passes when every character is a digit (the last may be X), its first two digits are a key of
 * the region table, its year, month and day fields fall in range, and, for 18 characters, the last
 * character equals the check character chosen by a weighted digit sum.
 */
package app.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class IdCardUtils {
    static final Map<Integer, String> provinceNames = new HashMap<Integer, String>();
    /**
     * Indexed by the weighted sum modulo 11: remainder 0 expects '1', remainder 2 expects 'X'.
     */
    static final int checkChars[] = new int[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * One weight per leading digit of an 18-character id, applied to the first 17 digits in order.
     */
    static final int weights[] = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static {
        provinceNames.put(11, "北京");
        provinceNames.put(12, "天津");
        provinceNames.put(13, "河北");
        provinceNames.put(14, "山西");
        provinceNames.put(15, "内蒙古");
        provinceNames.put(21, "辽宁");
        provinceNames.put(22, "吉林");
        provinceNames.put(23, "黑龙江");
        provinceNames.put(31, "上海");
        provinceNames.put(32, "江苏");
        provinceNames.put(33, "浙江");
        provinceNames.put(34, "安徽");
        provinceNames.put(35, "福建");
        provinceNames.put(36, "江西");
        provinceNames.put(37, "山东");
        provinceNames.put(41, "河南");
        provinceNames.put(42, "湖北");
        provinceNames.put(43, "湖南");
        provinceNames.put(44, "广东");
        provinceNames.put(45, "广西");
        provinceNames.put(46, "海南");
        provinceNames.put(50, "重庆");
        provinceNames.put(51, "四川");
        provinceNames.put(52, "贵州");
        provinceNames.put(53, "云南");
        provinceNames.put(54, "西藏");
        provinceNames.put(61, "陕西");
        provinceNames.put(62, "甘肃");
        provinceNames.put(63, "青海");
        provinceNames.put(64, "宁夏");
        provinceNames.put(65, "新疆");
        provinceNames.put(71, "台湾");
        provinceNames.put(81, "香港");
        provinceNames.put(82, "澳门");
        provinceNames.put(91, "国外");
    }
    static boolean isValidDate(int year, int month, int day) {
        // the date is not checked beyond the ranges tested by the caller
        return true;
    }
    public static boolean isValidIdCard(String id) {
        if (id == null || (id.length() != 15 && id.length() != 18)) {
            return false;
        }
        char[] cs = id.toUpperCase().toCharArray();
        int sum = 0;
        for (int i = 0; i < cs.length; i++) {
            // A trailing X, lower case included after toUpperCase, ends the digit scan instead of
            // being rejected; it is still compared as the check character.
            if (i == cs.length - 1 && cs[i] == 'X') {
                break;
            }
            if (cs[i] < '0' || cs[i] > '9') {
                return false;
            }
            // The final character is left out of the sum because it is the check character itself.
            if (i < cs.length - 1) {
                sum += ((int) (cs[i] - '0')) * weights[i];
            }
        }
        // The region is the first two digits, e.g. an id starting "11" looks up key 11.
        int code = Integer.parseInt(id.substring(0, 2));
        if (!provinceNames.containsKey(code)) {
            return false;
        }
        // A 15-character id holds a two-digit year at positions 6 to 7, read as 19xx; an
        // 18-character id holds four digits at 6 to 9, so month and day sit two positions later.
        // The year must lie between 1900 and the current calendar year.
        int year = Integer.parseInt(id.length() == 15 ? "19" + id.substring(6, 8) : id.substring(6, 10));
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;
        }
        int month = Integer.parseInt(id.length() == 15 ? id.substring(8, 10) : id.substring(10, 12));
        if (month < 1 || month > 12) {
            return false;
        }
        int day = Integer.parseInt(id.length() == 15 ? id.substring(10, 12) : id.substring(12, 14));
        if (day < 1 || day > 31) {
            return false;
        }
        if (!isValidDate(year, month, day)) {
            return false;
        }
        if (id.length() == 15) {
            return true;
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, so the id must end in X.
        return cs[cs.length - 1] == checkChars[sum % 11];
    }
    public static boolean isValidChineseName(String name) {
        // matches needs the whole string to be 2 to 6 characters from U+4E00 to U+9FA5, so any
        // space or Latin letter fails.
        final String pattern = "^([\u4E00-\u9FA5]{2,6})";
        if (!Pattern.compile(pattern).matcher(name).matches()) {
            return false;
        }
        return true;
    }
}
