/*
 * Checks when TokenHelper reuses a stored token and when it asks the server again, and that the
 * AES-256 helper returns the text it encrypted. The cut-off is a request date stored encrypted in
 * UserData: a token under 14 hours old is reused, and one 14 hours old or more is fetched again.
 * The date is written by storeRequestDate and the token is read back through requestToken.
 */
package com.garbenex.klassy.vemberfashion.Helper.Token;

import com.garbenex.klassy.vemberfashion.AppTest;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.Security.AES256Cipher;
import com.garbenex.klassy.vemberfashion.Security.FileHelper;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class TokenHelperTest extends AppTest {
    /**
     * A one-slot array, because the lambda passed to getInstance cannot assign a local variable
     * but can write into an array element.
     */
    private final String[] received = new String[1];

    /**
     * Returns the token only if the callback ran before getInstance returned; null means the fetch
     * is still pending, and the caller must wait on received[0].
     */
    private String requestToken() {
        received[0] = null;
        TokenHelper.getInstance(token -> received[0] = token);
        return received[0];
    }

    private void storeRequestDate(long hoursAgo) {
        KlassyWatchesApplication app = KlassyWatchesApplication.getInstance();
        // hoursAgo is turned into milliseconds, so 13 becomes 46,800,000 ms before now; the string
        // keeps minute precision only.
        String date = TokenHelper.convertDateToString(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L), "dd-MM-yyyy HH:mm");
        new UserData(app).setValue("token_request_date",
                TokenHelper.encryptJSONAES(date, FileHelper.getInstance().keyEncrypt(app)));
    }

    @Test
    public void aTokenYoungerThan14HoursIsReusedAndAnOlderOneIsFetchedAgain() {
        assertNull("no stored token: the server is asked", requestToken());
        waitUntil("the first token", () -> received[0] != null);
        String first = received[0];

        storeRequestDate(13);
        assertEquals("13 hours old: reused at once", first, requestToken());

        storeRequestDate(14);
        assertNull("14 hours old: fetched again", requestToken());
        waitUntil("a new token", () -> received[0] != null);
        assertNotEquals(first, received[0]);
    }

    @Test
    public void theAes256HelperTakesA32CharacterKey() throws Exception {
        // 32 single-byte characters give 32 key bytes, the 256-bit key size of AES-256.
        String key = "0123456789abcdef0123456789abcdef";
        assertEquals("12-05-2026 10:30", AES256Cipher.AES_Decode(AES256Cipher.AES_Encode("12-05-2026 10:30", key), key));
    }
}
