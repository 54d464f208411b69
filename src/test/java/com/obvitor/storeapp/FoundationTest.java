/*
 * Robolectric tests cover the shop's utility code: group lookups over the group list stored in
 * shared preferences, price formatting and digit conversion, Gregorian-to-Shamsi dates, file
 * downloads and CryptLib encryption. Each test builds its own input and calls the utilities
 * directly, and the download test reads the request the shadow DownloadManager recorded instead of
 * downloading anything.
 */
package com.obvitor.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FoundationTest extends ShopTestBase {

    @Test
    public void groupLookupsReadTheStoredGroups() {
        // Groups are saved as a JSON array under SP_GROUPS: ids 2 and 3 have parentId 1, and id 1
        // has parentId 0.
        Snippets.setSP(Constants.SP_GROUPS, "[{\"id\":1,\"title\":\"لبنیات\",\"parentId\":0},"
                + "{\"id\":2,\"title\":\"شیر\",\"parentId\":1},{\"id\":3,\"title\":\"ماست\",\"parentId\":1}]");

        // Children come back in stored order, so index 0 is id 2. Id 9 is absent, so findGroupById
        // gives null. Group 1 has children and group 2 has none.
        List<GroupModel> children = GroupModel.getGroupListByParentId(1);
        assertEquals(2, children.size());
        assertEquals("شیر", children.get(0).getTitle());
        assertEquals("ماست", GroupModel.findGroupById(3).getTitle());
        assertNull(GroupModel.findGroupById(9));
        assertTrue(GroupModel.groupHasSubgroup(1));
        assertFalse(GroupModel.groupHasSubgroup(2));
    }

    @Test
    public void pricesAreGroupedAndDigitsLocalised() {
        // Digits are grouped in threes from the right, so 1250000 becomes 1,250,000; an empty
        // string stays empty.
        assertEquals("1,250,000", Constants.formatPrice("1250000"));
        assertEquals("", Constants.formatPrice(""));
        assertEquals("\u0661\u0662,\u0663", Constants.persianNumbers("12,3"));
    }

    @Test
    public void gregorianDatesTurnShamsi() {
        ShamsiDate date = new ShamsiDate();
        // 20 March 2024 starts 1403. 1 January 2024 falls in month 10 of 1402 as day 11, and 31
        // December 2023, one day earlier, is day 10. Months and days are not zero-padded.
        assertEquals("1403/1/1", date.shamsiDate(2024, 3, 20));
        assertEquals("1402/10/11", date.shamsiDate(2024, 1, 1));
        assertEquals("1402/10/10", date.shamsiDate(2023, 12, 31));
    }

    @Test
    public void aDownloadIsSavedUnderItsFileName() {
        Context app = RuntimeEnvironment.getApplication();
        Snippets.downloadFile(utils.Constants.WEB_SERVER + "/files/menu.pdf", "منو", app);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest recorded request is the one just made, and its destination is read from the
        // shadow request.
        Uri saved = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getDestination();
        // The file name is the title, a space, then the URL's last segment, inside a folder named
        // after app_name.
        assertEquals("منو menu.pdf", saved.getLastPathSegment());
        assertTrue(saved.getPath().endsWith("/" + app.getString(R.string.app_name) + "/منو menu.pdf"));
    }

    @Test
    public void passwordsDecryptUnderTheKeyTheCallersDerive() throws Exception {
        // The IV string and the API key are both lower-cased, and the key given to CryptLib is its
        // SHA256 of that key with length 32.
        String iv = utils.Constants.INITIALIZATION_VECTOR.toLowerCase();
        String key = CryptLib.SHA256(utils.Constants.API_KEY.toLowerCase(), 32);
        String sent = new CryptLib().encrypt(iv + "secret123", key, iv);

        // The decryption is rebuilt by hand. The first 32 characters of the lower-case hex SHA-256
        // of the lower-cased key, as UTF-8 bytes, form a 32-byte AES key. The IV string's UTF-8
        // bytes are the IV, which AES/CBC needs to be 16 bytes.
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(utils.Constants.API_KEY.toLowerCase().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sha) {
            hex.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The ciphertext is Base64. Decoding and decrypting must give back the IV-prefixed
        // plaintext, which shows CryptLib used the same key, IV, mode and padding.
        String plain = new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT)), StandardCharsets.UTF_8);
        assertEquals(iv + "secret123", plain);
    }
}
