/*
 * Pins the ID card and Chinese name checks with fixed samples.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void checksProvinceDateAndCheckDigit() {
        // One number ending in an X check digit is accepted in either case. Each variant then
        // fails: a changed last digit, 99 as the first two digits, 13 as the month, and a cut to
        // 10 characters.
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"));
        assertFalse(IdCardUtils.isValidIdCard("99010519491231002X"));
        assertFalse(IdCardUtils.isValidIdCard("11010519491331002X"));
        assertFalse(IdCardUtils.isValidIdCard("1101051949"));
    }

    @Test
    public void acceptsTwoToSixChineseCharactersAsName() {
        // Two Chinese characters pass; one character, or Latin letters with a space, fail.
        assertTrue(IdCardUtils.isValidChineseName("张三"));
        assertFalse(IdCardUtils.isValidChineseName("张"));
        assertFalse(IdCardUtils.isValidChineseName("Zhang San"));
    }
}
