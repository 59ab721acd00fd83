package it.aruba.pec.mobileotp;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.codec.HexCodec;
import it.aruba.pec.mobileotp.codec.LongBytes;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.credential.CredentialFactory;
import it.aruba.pec.mobileotp.crypto.PasswordHasher;
import it.aruba.pec.mobileotp.crypto.SeedCipher;
import it.aruba.pec.mobileotp.d.TokenItem;
import it.aruba.pec.mobileotp.exceptions.InvalidChecksumException;
import it.aruba.pec.mobileotp.exceptions.InvalidLengthException;
import it.aruba.pec.mobileotp.exceptions.MacMismatchException;
import it.aruba.pec.mobileotp.h.OtpCrypto;
import it.aruba.pec.mobileotp.hotp.HotpGenerator;
import it.aruba.pec.mobileotp.totp.Totp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The codes, the activation-code rules, the server cipher and the token database.
 */
public class CoreTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hotpFollowsRfc4226AndStepsTheCounter() throws Exception {
        // Counter 0, six digits, no period: each generateOtp call uses the current counter and
        // then adds one to it.
        Credential credential = new Credential("u", RFC_SECRET, 0, 6, 0);
        assertEquals("755224", HotpGenerator.generateOtp(credential));
        // The second call ran at counter 1, so two calls leave the counter at 2.
        assertEquals("287082", HotpGenerator.generateOtp(credential));
        assertEquals(2, credential.getCounter());
        // A fresh credential at counter 9 shows that a code depends only on the counter, not on
        // earlier calls.
        assertEquals("520489", HotpGenerator.generateOtp(new Credential("u", RFC_SECRET, 9, 6, 0)));
        // HOTP hashes the counter as 8 bytes; any other length would change every code.
        assertEquals(8, LongBytes.longToBytes(9).length);
    }

    @Test
    public void totpIsHotpAtTheCurrentWindowsCounter() throws Exception {
        // Counter -1 with a 30000 ms period makes a time-based credential; eight digits here.
        Credential timed = new Credential("u", RFC_SECRET, -1, 8, 30000);
        String expected;
        String code;
        // Window = ms / 30000, so 95000 ms gives window 3. If the window turns between the two
        // codes, the loop tries again, so both codes come from the same window.
        do {
            long window = System.currentTimeMillis() / 30000;
            expected = HotpGenerator.generateOtp(new Credential("u", RFC_SECRET, window, 8, 0));
            code = Totp.generateOtp(timed);
            if (window == System.currentTimeMillis() / 30000) {
                break;
            }
        } while (true);
        assertEquals(expected, code);
    }

    @Test
    public void activationCodesFollowLengthPrefixAndLuhn() throws Exception {
        // 17 digits fails on length.
        assertThrows(InvalidLengthException.class, () -> CredentialFactory.validate("80000000000000003"));
        // A leading 1 raises the length error even at 18 digits. Luhn passes here (1 doubled to 2,
        // plus 8 = 10), so only the prefix fails.
        assertThrows(InvalidLengthException.class, () -> CredentialFactory.validate("100000000000000008"));
        // Luhn: the 8 is doubled to 16, giving 1 + 6 = 7; 7 + 4 = 11 fails, while 7 + 3 = 10
        // passes.
        assertThrows(InvalidChecksumException.class, () -> CredentialFactory.validate("800000000000000004"));
        CredentialFactory.validate("800000000000000003");
    }

    @Test
    public void seedCipherRoundTripsWithoutAppInfo() throws Exception {
        // With no app info the cipher must still round-trip.
        SeedCipher cipher = new SeedCipher(context, null, null);
        assertEquals("800000000000000003", cipher.decrypt(cipher.encrypt("800000000000000003")));
    }

    @Test
    public void storedTokensLoadBackInPlainAndAccountMode() throws Exception {
        int totp = addToken("mario", false, null);
        int hotp = addToken("anna", true, "password1");
        OtpDatabase database = new OtpDatabase(context);
        // Tokens are listed in insertion order.
        assertEquals(Arrays.asList("mario", "anna"), names(database));

        Credential timed = database.loadUser(totp, context, null);
        assertEquals("mario", timed.getUsername());
        assertArrayEquals(RFC_SECRET, timed.getSeed());
        // Time-based rows load back with counter -1 and the 30000 ms period.
        assertEquals(-1, timed.getCounter());
        assertEquals(6, timed.getDigits());
        assertEquals(30000, timed.getInitialTime());

        Credential counted = database.loadUser(hotp, context, PasswordHasher.hash("password1"));
        assertEquals(0, counted.getCounter());
        assertEquals(6, counted.getDigits());
        // An account-mode row can't be read without its password hash.
        assertThrows(GeneralSecurityException.class, () -> database.loadUser(hotp, context, null));
        database.close();
    }

    @Test
    public void aChangedMacIsRefused() throws Exception {
        int id = addToken("mario", false, null);
        OtpDatabase database = new OtpDatabase(context);
        ContentValues values = new ContentValues();
        // Any mac other than the computed one must stop the load.
        values.put("mac", "00");
        database.getWritableDatabase().update("Users", values, "_id=?", new String[]{String.valueOf(id)});
        assertThrows(MacMismatchException.class, () -> database.loadUser(id, context, null));
        database.close();
    }

    @Test
    public void updatesKeepTheCounterAndRekey() throws Exception {
        int id = addToken("anna", true, "password1");
        byte[] oldKey = PasswordHasher.hash("password1");
        byte[] newKey = PasswordHasher.hash("password2");
        OtpDatabase database = new OtpDatabase(context);
        Credential credential = database.loadUser(id, context, oldKey);
        // This advances the in-memory counter to 1; only updateCounterAndMac writes it to the row.
        HotpGenerator.generateOtp(credential);
        assertTrue(database.updateCounterAndMac(id, credential, oldKey, context));
        assertEquals(1, database.loadUser(id, context, oldKey).getCounter());

        // Rekeying keeps the counter and makes the old key fail.
        assertTrue(database.updateUser(id, credential, newKey, context));
        assertEquals(1, database.loadUser(id, context, newKey).getCounter());
        assertThrows(GeneralSecurityException.class, () -> database.loadUser(id, context, oldKey));
        // Deleting an id with no row returns false rather than throwing.
        assertFalse(database.deleteUser(id + 1));
        assertTrue(database.deleteUser(id));
        database.close();
    }

    @Test
    public void aLegacyRowWithAWrongMacStopsTheMoveAndLeavesEveryRowLegacy() throws Exception {
        OtpDatabase database = new OtpDatabase(context);
        int good = insertLegacyRow(database, "mario", null);
        int bad = insertLegacyRow(database, "anna", "00");
        // One bad row aborts the whole move: no row is rewritten, so migration is still pending.
        assertThrows(MacMismatchException.class, () -> database.reencryptAll(null, context));
        assertTrue(OtpCrypto.needsKeyMigration());

        database.deleteUser(bad);
        // With only good rows left, the move succeeds and returns true.
        assertTrue(database.reencryptAll(null, context));
        assertEquals("mario", database.loadUser(good, context, null).getUsername());
        database.close();
    }

    static java.util.List<String> names(OtpDatabase database) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (TokenItem item : database.listUsers()) {
            names.add(item.getUsername());
        }
        return names;
    }

    /**
     * Writes a time-based token as an earlier version did: AES/ECB, no IV, in plain mode.
     */
    static int insertLegacyRow(OtpDatabase database, String name, String mac) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(new byte[0]);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 16 of the digest's 32 bytes make an AES-128 key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
        String seed = HexCodec.toHex(cipher.doFinal(RFC_SECRET));
        // Counter -1 (time-based) is 8 bytes; ECB with padding turns it into one 16-byte block.
        String counter = HexCodec.toHex(cipher.doFinal(LongBytes.longToBytes(-1)));
        ContentValues values = new ContentValues();
        values.put("username", name);
        values.put("usage", "Ufficio");
        values.put("seed", seed);
        values.put("counter", counter);
        // A null mac gets one computed over the same name, seed and counter, so the row verifies.
        // Any other value is stored as given, to make the row fail.
        values.put("mac", mac != null ? mac : OtpCrypto.computeMac(name, RFC_SECRET, -1, null));
        values.put("digits", "6");
        values.put("millis", "30000");
        // insert returns the row id as a long, or -1 on failure.
        return (int) database.getWritableDatabase().insert("Users", null, values);
    }
}
