/*
 * Small string helpers: a null-or-whitespace test and a display width in which wide characters
 * count double.
 */
package app.util;

public class StringUtils {
    public static boolean isBlank(String string) {
        return null == string || string.trim().length() == 0;
    }
    public static int getDisplayWidth(String key) {
        int length = 0;
        for (int i = 0; i < key.length(); ++i) {
            String temp = key.substring(i, i + 1);
            // Each character from U+0391 to U+FFE5 counts 2 and any other counts 1, so "ab中"
            // measures 4.
            if (temp.matches("[\\u0391-\\uFFE5]")) {
                length += 2;
            } else {
                length ++;
            }
        }
        return length;
    }
}
