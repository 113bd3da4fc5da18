/*
 * Runs the static validators from Util, PatternUtils, KeywordFilter, MD5 and Rsa on accepted and
 * rejected samples, with no state shared between tests. The Robolectric Application supplies the
 * Context that the banned-word check needs and the android.util.Base64 used in the RSA round trip.
 */
package com.lorlara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.lorlara.alipay.Rsa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/** The input checks that sign-up, login, address, comment and pay-password screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RulesTest {

    @Test
    public void phoneNumbers() {
        assertTrue(Util.isChinaPhoneLegal("13812345678"));
        assertTrue(PatternUtils.isMobile("19912345678"));
        // A leading 12 fails, and so does a ten-digit number, while the 138 and 199 prefixes pass.
        assertFalse(Util.isChinaPhoneLegal("12812345678"));
        assertFalse(Util.isChinaPhoneLegal("1381234567"));
        // isMobile rejects the spaced 3-4-4 form that getMatchPhone produces, so a formatted
        // number cannot be passed back through validation.
        assertFalse(PatternUtils.isMobile("138 1234 5678"));
        assertEquals("138 1234 5678", Util.getMatchPhone("13812345678"));
    }

    @Test
    public void passwordsAndNames() {
        assertTrue(Util.isLetterDigit("abc123"));
        // isLetterDigit needs at least one letter and at least one digit and nothing else, so all
        // digits, all letters, or an inner space each fail.
        assertFalse(Util.isLetterDigit("123456"));
        assertFalse(Util.isLetterDigit("abcdef"));
        assertFalse(Util.isLetterDigit("abc 123"));
        assertTrue(Util.checkNameChese("张三"));
        // checkNameChese accepts only Chinese characters, so an inner space or Latin letters fail.
        assertFalse(Util.checkNameChese("张 三"));
        assertFalse(Util.checkNameChese("Tom"));
    }

    @Test
    public void payPasswordMustNotBeSimple() {
        // checkSimpleNum returns "OK" or the message to show. 135790 passes because it is neither
        // one repeated digit nor a run, and runs fail in either direction.
        assertEquals("OK", KeywordFilter.checkSimpleNum("135790"));
        assertEquals("支付密码不能是相同的数字", KeywordFilter.checkSimpleNum("888888"));
        assertEquals("支付密码不能是连续的数字", KeywordFilter.checkSimpleNum("123456"));
        assertEquals("支付密码不能是连续的数字", KeywordFilter.checkSimpleNum("654321"));
        assertEquals("请输入6位数字密码", KeywordFilter.checkSimpleNum("12345"));
    }

    @Test
    public void bannedWordsInComments() {
        // getResults is true when the text contains a banned phrase. It takes a Context, here the
        // Robolectric application.
        assertTrue(KeywordFilter.getResults(RuntimeEnvironment.getApplication(), "专业代开发票，联系我"));
        assertFalse(KeywordFilter.getResults(RuntimeEnvironment.getApplication(), "宝贝很好，物流也快"));
    }

    @Test
    public void prices() {
        // isSpecialOriginal is true only when the original price differs numerically from the sale
        // price. "99" against "99.0" counts as equal, and an empty original gives false.
        assertTrue(Util.isSpecialOriginal("99", "129.5"));
        assertFalse(Util.isSpecialOriginal("99", "99.0"));
        assertFalse(Util.isSpecialOriginal("99", ""));
        // getDiscountfloat reads the number in front of the discount suffix, and an empty string
        // falls back to 10.
        assertEquals(8.5f, Util.getDiscountfloat("8.5折"), 0f);
        assertEquals(10f, Util.getDiscountfloat(""), 0f);
        // setPrice drops trailing zeros after the point, and drops the point too when nothing is
        // left after it, but never touches zeros in the whole part.
        assertEquals("12.5", Util.setPrice("12.50"));
        assertEquals("100", Util.setPrice("100.00"));
    }

    /** The SMS key is md5(seconds + salt) in lower-case hex; pay passwords must decrypt with the server's key. */
    @Test
    public void md5AndPayPasswordEncryption() throws Exception {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));

        // Decrypting with the matching PKCS#8 private key under RSA/ECB/PKCS1Padding checks both
        // the padding and the Base64 wrapping that Rsa.encryptByPublicKey produces.
        String sealed = Rsa.encryptByPublicKey("135790");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(SERVER_PRIVATE_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        assertEquals("135790", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "UTF-8"));
    }

    /** The backend's PKCS#8 private key (generated for this project). */
    private static final String SERVER_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgPDAkBMUNpnaF9nacg/wjfzmJwnpEDjBvDcMa7bS9c6rVebc6qmyjmf22Ie5QOVVD9NeXl4GSryuMI6Mu1vYgHo43OPkCOjYxuwLPiA+G2OgyHVLlo/bOXXDhg4qIa20hIhwooZ1sqgk6pdkef6UQp1hZqK3gWqkM3aZd10UcP2HvPRjtIIAxAKKMOIoPWdhoLqAqUUP8bNa/vahCscWgClduBE47E0taXrD1+xHiVcgQVWSTbbknA8nq8sAKMeAsLTcfHzRMZygMxLtP4OlU/BbDN5bss7UnC18iH7UF9nSXsLvEYoX9ryNMkPKcF2BckJ135ipv4jpTH2AAP3B8vmInz5mSNdobi+DQHNCQBNDNhpg3AaYcdvPc92pYH7kOSyEuHnFnkPO3YeyVTTI2TWi+IJi/FgnLqlg1a2BKhyCIJHo0omGNWckibzn9zg3+wAYBHKjfSz5TgDNDd+WPRTnCCI5+8WC6w5VAsb0LrSF/aD37SyYd1ZrwSBbxTMnpC/McvIozm082cfss6f4nEM4qusGnAQdSofGMkZ3sKBu1Px43iRdtDwkeJZKs4/yYX/1ykarNThoUwGEJfTvcDAt3y2wCpMWAuhgfNFoys9H3Z6THWt4QSLft5+BaurNRXDNgBi1j50DBTsdyBjSXlhITDxGW23H7lD6+bZiVl4qCKXT3ceW4jeCnnqua/rexvrmoRu16Sx2MCRLmmfJqxmYFT12X3V9iy7SPreSTdnx5JJfwHYfQeTNx4Emq2SWtI9ACshhIKrfsp3Yr71u10hLFGuzeMXeMI6Yk==";
}
