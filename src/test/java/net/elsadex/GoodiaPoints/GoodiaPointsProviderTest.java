/*
 * Checks the points content provider. Update takes one encrypted value and stores the decoded
 * points, clamping values out of range: 12345 is stored as 9999 and -5 as 0. Query returns the
 * stored points as text in the first column.
 */
package net.elsadex.GoodiaPoints;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodiaPointsProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** What another app of the points program sends: AES under the MD5 of this app's name. */
    private static String encode(String points) throws Exception {
        // MD5 yields 16 bytes, so the key is AES-128; the Base64 text is what goes into the
        // "value" column.
        byte[] key = MessageDigest.getInstance("MD5").digest("MaxIraIra".getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(points.getBytes("UTF-8")), Base64.DEFAULT);
    }

    private String update(String points) throws Exception {
        ContentValues values = new ContentValues();
        values.put("value", encode(points));
        // Each update must report exactly one changed row.
        assertEquals(1, resolver.update(GoodiaPointsProvider.CONTENT_URI, values, null, null));
        try (Cursor cursor = resolver.query(GoodiaPointsProvider.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void updateStoresTheDecodedPointsClampedAndQueryReadsThem() throws Exception {
        // Before any update, the provider reports 0.
        try (Cursor cursor = resolver.query(GoodiaPointsProvider.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("0", cursor.getString(0));
        }
        // 321 is within range and comes back unchanged.
        assertEquals("321", update("321"));
        assertEquals("9999", update("12345"));
        assertEquals("0", update("-5"));
    }
}
