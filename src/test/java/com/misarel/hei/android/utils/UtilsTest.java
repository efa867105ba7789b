/*
 * Pins the behaviour of the phone-number, Chinese-name and ID-card regex checks, the AES CBC
 * helpers, and the two inputs to request signing: the MD5 hex and the query string.
 */
package com.misarel.hei.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.hei.android.okhttp.util.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void regexRules() {
        // A mobile number needs 11 digits and an accepted second digit. Names may hold a middle
        // dot but no Latin letters. An ID must have 18 characters and may end in X.
        assertTrue(RegexUtils.isMobile("13800138000"));
        assertFalse(RegexUtils.isMobile("12800138000"));
        assertFalse(RegexUtils.isMobile("1380013800"));
        assertTrue(RegexUtils.checkChinese("张三"));
        assertTrue(RegexUtils.checkChinese("买买提·艾力"));
        assertFalse(RegexUtils.checkChinese("张san"));
        assertTrue(RegexUtils.checkIdCard("11010519900307123X"));
        assertFalse(RegexUtils.checkIdCard("110105199013071239"));
        assertFalse(RegexUtils.checkIdCard("11010519900307123"));
    }

    @Test
    public void aesRoundTripsAndFailsToEmpty() {
        String key = "Hc7sK2pQ9vX4mR8t";
        String iv = "Zt5wL1nB6yE3uJ0a";
        String cipher = AESCbcUtil.encrypt("{\"name\":\"张三\"}", iv, key);
        assertNotEquals("", cipher);
        assertEquals("{\"name\":\"张三\"}", AESCbcUtil.decrypt(cipher, iv, key));
        // Failures give an empty string rather than an exception: decrypting under another key
        // here, and the encryption call below.
        assertEquals("", AESCbcUtil.decrypt(cipher, iv, "0000000000000000"));
        assertEquals("", AESCbcUtil.encrypt("x", "", key));
    }

    @Test
    public void signInputsAreTheMd5HexAndTheOrderedQuery() {
        // A null input yields a digest rather than an exception. The parameter string joins the
        // pairs in the order shown, writes a null value as empty, and form-encodes a space as +
        // and & as %26.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5EncodeUtil.MD5Encode(null));
        Parameter parameter = new Parameter();
        parameter.add("app_key", "k");
        parameter.add("nonce", null);
        parameter.add("ua", "a b&c");
        assertEquals("app_key=k&nonce=&ua=a+b%26c", parameter.toParameterString());
    }
}
