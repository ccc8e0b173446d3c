/*
 * Checks the helper rules that MK requests depend on, under Robolectric. They are the ID number
 * validator, the MD5 request signing with the API key, a DES round trip, XSSDKParams integer
 * lookup, and reading the channel from an entry in the APK's zip. Each test stands alone. The
 * channel helper repoints the application's sourceDir at a zip it writes to a temporary file.
 */
package com.mk.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.XSSDKParams;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.thirdparty.DES;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the MK requests rest on: ID check digit, request signing, channel from the APK, DES, params. */
@RunWith(RobolectricTestRunner.class)
public class MKRulesTest {

    @Test
    public void idCardNeedsEighteenCharsARealBirthDateAndTheRightCheckDigit() {
        // Lower-case x is accepted as the last character; a wrong check digit, an impossible or
        // future birth date, 17 characters, an upper-case X and a letter among the digits are all
        // refused.
        assertTrue(IDCardValidator.IDCardValidate("11010519491231002x"));
        assertTrue(IDCardValidator.IDCardValidate("440304199001010011"));
        assertFalse("wrong check digit", IDCardValidator.IDCardValidate("110105194912310021"));
        assertFalse("30 February", IDCardValidator.IDCardValidate("110105194902301234"));
        assertFalse("born in the future", IDCardValidator.IDCardValidate("110105209912311232"));
        assertFalse("17 digits", IDCardValidator.IDCardValidate("11010519491231002"));
        assertFalse("upper-case X is lower-cased by RealNameDialog first", IDCardValidator.IDCardValidate("11010519491231002X"));
        assertFalse(IDCardValidator.IDCardValidate("1101051949123100ax"));
    }

    @Test
    public void requestIsSignedOverItsSortedPairsAndTheApiKey() throws Exception {
        // Insertion order here is unsorted, so a matching sign shows that getSignWith sorts the
        // keys itself.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("method", "login");
        params.put("username", "张三");
        params.put("gameId", "1001");
        params.put("randomStr", "");
        RequestParams signed = new MKUsersRequest().getSignWith(params);

        // The expected plaintext joins key=value pairs in key order with no separator, keeps the
        // empty value as "randomStr=" and appends the API key.
        String plain = "gameId=1001method=loginrandomStr=username=张三" + MKSDK.getInstance().getApiKey();
        // BigInteger drops leading zeros, so %032x pads the lower-case hex digest back to 32
        // characters.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))));
        String form = signed.toString();
        assertTrue(form, form.contains("sign=" + md5));
        assertTrue(form, form.contains("username=张三") && form.contains("method=login"));
        // Empty input gives an empty string, not a digest; "abc" gives the well-known MD5 test
        // vector.
        assertEquals("", MKBizUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MKBizUtils.md5("abc"));
    }

    @Test
    public void desDecryptsWhatItEncrypted() throws Exception {
        assertEquals("张三:secret1", DES.decrypt(DES.encrypt("张三:secret1")));
    }

    @Test
    public void paramsGiveNullForAMissingInt() {
        XSSDKParams params = new XSSDKParams();
        params.put("level", "3");
        // A stored string "3" comes back as an Integer; a missing key gives null, not 0.
        assertEquals(3, (int) params.getInt("level"));
        assertNull(params.getInt("missing"));
    }

    /**
     * Writes a temporary zip holding classes.dex plus the given entries, points the application's
     * sourceDir at it, and reads the channel for the "MKspkgId" prefix.
     */
    private static String channel(String... entries) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
                zip.closeEntry();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk.getPath();
        return MKBizUtils.getChannelFromApk(app, "MKspkgId");
    }

    @Test
    public void channelIsTheTextAfterTheFirstUnderscoreOfTheMetaInfEntry() throws Exception {
        // The channel is the text after the first underscore following the prefix. No underscore,
        // another prefix, no entry at all, and a file that does not exist all give an empty
        // string.
        assertEquals("ab_1", channel("META-INF/MKspkgId_ab_1"));
        assertEquals("", channel("META-INF/MKspkgId"));
        assertEquals("", channel("META-INF/other_7"));
        assertEquals("", channel());
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = new File(File.createTempFile("game", ".apk").getParentFile(), "missing.apk").getPath();
        assertEquals("unreadable APK", "", MKBizUtils.getChannelFromApk(RuntimeEnvironment.getApplication(), "MKspkgId"));
    }
}
