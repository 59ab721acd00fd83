/*
 * Stores OTP credentials in the SQLite table Users and guards each row with a MAC. On write, the
 * MAC is computed over the plaintext username, seed and counter plus a device id. The seed and
 * counter are then encrypted through OtpCrypto with a key the caller supplies. On read, both are
 * decrypted with that key and the MAC is recomputed, and a mismatch throws MacMismatchException
 * instead of returning the credential. reencryptAll moves rows from the legacy encryption to the
 * current one when OtpCrypto reports that a migration is pending.
 */
package it.aruba.pec.mobileotp.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import it.aruba.pec.mobileotp.d.TokenItem;
import it.aruba.pec.mobileotp.exceptions.MacMismatchException;
import it.aruba.pec.mobileotp.exceptions.DatabaseException;
import it.aruba.pec.mobileotp.exceptions.CryptoException;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.h.OtpCrypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OtpDatabase extends SQLiteOpenHelper {
    /**
     * A version change calls onUpgrade, which only logs, so the table built by onCreate is kept as
     * it is.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "ArubaDb";
    private static final String DATABASE_TABLE = "Users";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USAGE = "usage";
    private static final String KEY_SEED = "seed";
    private static final String KEY_ENC_COUNTER = "counter";
    private static final String KEY_MAC = "mac";
    private static final String KEY_DIGITS = "digits";
    private static final String KEY_INITIAL_TIME = "millis";

    public OtpDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The id is an input to every computeMac call, so a stored MAC is compared against one rebuilt
     * with the id read at load time. When TelephonyManager returns no id, the ANDROID_ID secure
     * setting is used instead.
     */
    private String readDeviceId(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            ContentResolver cr = mContext.getContentResolver();
            deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        }
        return deviceId;

    }

    /**
     * Computes the MAC before encrypting, and stores digits and initial time as strings. It throws
     * DatabaseException when insert reports failure. The returned id is read from the last row of
     * an unordered query over all _id values, not from the value insert returns.
     */
    public int insertUser(Credential c, Context context, byte[] symmetricKey)
            throws DatabaseException, CryptoException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String deviceId = this.readDeviceId(context);
        String username = c.getUsername();
        String usage = c.getUsage();
        String mac = OtpCrypto.computeMac(username, c.getSeed(),
                c.getCounter(), deviceId);
        String enc_seed = OtpCrypto.encryptSeed(c.getSeed(), symmetricKey);
        String enc_counter = OtpCrypto.encryptCounter(c.getCounter(), symmetricKey);

        ContentValues values = new ContentValues();
        values.put(KEY_USERNAME, username);
        values.put(KEY_SEED, enc_seed);
        values.put(KEY_ENC_COUNTER, enc_counter);
        values.put(KEY_USAGE, usage);
        values.put(KEY_DIGITS, String.valueOf(c.getDigits()));
        values.put(KEY_MAC, mac);
        values.put(KEY_INITIAL_TIME, String.valueOf(c.getInitialTime()));

        long result = this.getWritableDatabase().insert(DATABASE_TABLE, null,
                values);


        if (result < 0) {
            throw new DatabaseException();
        }

        Cursor cursor = this
                .getReadableDatabase()
                .query(DATABASE_TABLE, new String[]{"_id"}, null, null, null,
                        null, null);
        if (cursor == null) {
            throw new CryptoException();
        }

        cursor.moveToLast();
        try {
            int rowId = cursor.getInt(0);
            return rowId;
        } catch (SQLiteException e1) {
            throw new CryptoException();
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the row with this _id and decrypts seed and counter with symmetricKey. It returns a
     * Credential only when the recomputed MAC equals the stored one, and usage is added afterwards
     * through update. The key must be the one that encrypted this row, or the decryption or the
     * MAC comparison fails.
     */
    public Credential loadUser(int rowId, Context context, byte[] symmetricKey)
            throws 
            MacMismatchException, CryptoException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The indexes read below follow this array: 1 username, 2 seed, 3 counter, 4 mac, 5
        // digits, 6 initial time, 7 usage.
        String[] columns = new String[]{"_id", KEY_USERNAME, KEY_SEED,
                KEY_ENC_COUNTER, KEY_MAC, KEY_DIGITS, KEY_INITIAL_TIME, KEY_USAGE};
        Cursor result = this.getReadableDatabase().query(DATABASE_TABLE,
                columns, "_id= ?", new String[]{String.valueOf(rowId)}, null,
                null, null);
        if (result == null) {
            throw new CryptoException();
        }
        result.moveToFirst();

        try {
            String deviceId = this.readDeviceId(context);
            // Questi sono i dati che recupero e cercherò di confrontare col mac
            // che calcolo quando mi
            // vengono forniti username, seed e counter
            String counter = result.getString(3);
            String enc_seed = result.getString(2);
            String usernamePlain = result.getString(1);
            String macString = result.getString(4);
            // Digits and initial time were written as strings and are parsed back here. A
            // non-numeric value throws NumberFormatException, which the SQLiteException handler
            // does not catch.
            int number_digits = Integer.parseInt(result.getString(5));
            int initialCounterTime = Integer.parseInt(result.getString(6));

            byte seedArray[] = OtpCrypto.decryptSeed(enc_seed, symmetricKey);
            long counterInt = OtpCrypto.decryptCounter(counter,
                    symmetricKey);
            String expectedMac = OtpCrypto.computeMac(usernamePlain, seedArray,
                    counterInt, deviceId);
            // se i mac non mi tornano lancio l'eccezione
            if (!macString.contentEquals(expectedMac)) {
                throw new MacMismatchException();
            } else {
                Credential mCredential = new Credential(usernamePlain, seedArray, counterInt, number_digits,initialCounterTime);
                mCredential.update(usernamePlain, result.getString(7));
                return mCredential;
            }

        } catch (SQLiteException e1) {
            throw new CryptoException();
        } finally {
            result.close();
        }
    }

    /**
     * Returns one TokenItem per row with username, id, usage and a false flag, and decrypts
     * nothing. A null cursor gives an empty list, and usage may be null because its column allows
     * it.
     */
    public ArrayList<TokenItem> listUsers() {
        ArrayList<TokenItem> arrayOfUsers = new ArrayList<TokenItem>();
        Cursor cursor = this.getReadableDatabase().query(DATABASE_TABLE,
                new String[]{KEY_USERNAME, "_id", KEY_USAGE}, null, null, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String username = cursor.getString(0);
                int id = cursor.getInt(1);
                String serial = cursor.getString(2);
                arrayOfUsers.add(new TokenItem(username, id, serial, false));

            }
            cursor.close();
        }
        return arrayOfUsers;
    }

    /**
     * True only when exactly one row was removed, so an unknown id gives false.
     */
    public boolean deleteUser(int id) {
        return this.getWritableDatabase().delete(DATABASE_TABLE, "_id=?",
                new String[]{String.valueOf(id)}) == 1;

    }

    /**
     * Rewrites only the counter and the MAC, leaving the seed encrypted as it was. loadUser
     * decrypts both with one key, so symmetricKey must be the key the seed was stored under.
     * Returns true when exactly one row changed.
     */
    public boolean updateCounterAndMac(int id, Credential user,
                                       byte[] symmetricKey, Context c) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        ContentValues cv = new ContentValues();
        String deviceId = readDeviceId(c);
        String mac = OtpCrypto.computeMac(user.getUsername(), user.getSeed(), user.getCounter(), deviceId);
        String cifreCounter = OtpCrypto.encryptCounter(user.getCounter(),
                symmetricKey);
        cv.put(KEY_ENC_COUNTER, cifreCounter);
        cv.put(KEY_MAC, mac);
        return this.getWritableDatabase().update(DATABASE_TABLE, cv, "_id=?",
                new String[]{String.valueOf(id)}) == 1;

    }

    /**
     * Moves every row from the legacy encryption to the current one under the same symmetricKey,
     * checking each row's MAC first. Returns false without touching the table when OtpCrypto
     * reports no pending migration. Returns true after the commit and completeKeyMigration; an
     * empty table also commits and completes the migration.
     */
    public boolean reencryptAll(byte[] symmetricKey, Context context)
            throws 
            MacMismatchException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (!OtpCrypto.needsKeyMigration()) {
            return false;
        }
        // Usage is not read here because the migration does not rewrite it.
        String[] columns = new String[]{"_id", KEY_USERNAME, KEY_SEED,
                KEY_ENC_COUNTER, KEY_MAC, KEY_DIGITS, KEY_INITIAL_TIME};
        Cursor result = this.getReadableDatabase().query(DATABASE_TABLE,
                columns, null, null, null,
                null, null);
        // Every row is rewritten in one transaction, so an exception in the loop leaves them all in
        // the legacy format.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            if (result != null)
                while (result.moveToNext()) {
                    int id = result.getInt(0);


                    String deviceId = this.readDeviceId(context);
                    // Questi sono i dati che recupero e cercherò di confrontare col mac
                    // che calcolo quando mi
                    // vengono forniti username, seed e counter
                    String counter = result.getString(3);
                    String enc_seed = result.getString(2);
                    String usernamePlain = result.getString(1);
                    String macString = result.getString(4);
                    int number_digits = Integer.parseInt(result.getString(5));
                    int initialCounterTime = Integer.parseInt(result.getString(6));

                    // The legacy decrypt calls are used here, and the MAC is checked against these
                    // plaintext values before anything is rewritten.
                    byte seedArray[] = OtpCrypto
                            .decryptSeedLegacy(enc_seed, symmetricKey);
                    long counterInt;
                    counterInt = OtpCrypto
                            .decryptCounterLegacy(counter, symmetricKey);
                    String expectedMac = OtpCrypto.computeMac(usernamePlain, seedArray,
                            counterInt, deviceId);
                    // se i mac non mi tornano lancio l'eccezione
                    if (!macString.contentEquals(expectedMac)) {
                        // Stops on the first bad row. The transaction rolls back the rows already
                        // rewritten, and completeKeyMigration is not reached, so the migration is still
                        // pending.
                        throw new MacMismatchException();
                    } else {
                        Credential mCredential = new Credential(usernamePlain, seedArray, counterInt, number_digits,initialCounterTime);
                        //update record
                        ContentValues cv = new ContentValues();
                        // Username, seed and counter are the same plaintexts, so only their
                        // encryption changes and the new MAC comes from the same inputs just
                        // checked.
                        String mac = OtpCrypto.computeMac(mCredential.getUsername(), mCredential.getSeed(),
                                mCredential.getCounter(), deviceId);
                        String cifreCounter = OtpCrypto.encryptCounter(mCredential.getCounter(),
                                symmetricKey);
                        String cifreSeed = OtpCrypto.encryptSeed(seedArray, symmetricKey);
                        cv.put(KEY_ENC_COUNTER, cifreCounter);
                        cv.put(KEY_MAC, mac);
                        cv.put(KEY_SEED, cifreSeed);
                        this.getWritableDatabase().update(DATABASE_TABLE, cv, "_id=?",
                                new String[]{String.valueOf(id)});
                    }
                }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (result != null)
                result.close();
        }
        OtpCrypto.completeKeyMigration();
        return true;
    }

    /**
     * Re-encrypts seed and counter under new_symmetricKey and recomputes the MAC, leaving
     * username, usage, digits and initial time as they are. When the key changes, every row needs
     * this call, or loadUser will fail for rows still under the old key. Returns true when exactly
     * one row changed.
     */
    public boolean updateUser(int id, Credential user, byte[] new_symmetricKey, Context context) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        ContentValues cv = new ContentValues();
        String deviceId = readDeviceId(context);
        String mac = OtpCrypto.computeMac(user.getUsername(), user.getSeed(), user.getCounter(), deviceId);
        String cifreCounter = OtpCrypto.encryptCounter(user.getCounter(), new_symmetricKey);
        String cifreSeed = OtpCrypto.encryptSeed(user.getSeed(), new_symmetricKey);
        cv.put(KEY_ENC_COUNTER, cifreCounter);
        cv.put(KEY_MAC, mac);
        cv.put(KEY_SEED, cifreSeed);
        return this.getWritableDatabase().update(DATABASE_TABLE, cv, "_id=?",
                new String[]{String.valueOf(id)}) == 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, and every column except usage is NOT NULL. Digits and initial time
        // are declared int although insertUser writes them as strings, and SQLite's integer
        // affinity stores such numeric text as integers.
        String newTableQueryString = "create table " + DATABASE_TABLE + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_USERNAME + " text not null," + KEY_SEED
                + " text not null," + KEY_ENC_COUNTER + " text not null,"
                + KEY_USAGE + " text," + KEY_MAC + " text not null, "
                + KEY_DIGITS + " int not null, " + KEY_INITIAL_TIME + " int not null" + ");";
        db.execSQL(newTableQueryString);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs: neither the schema nor the rows change on a version bump.
        Log.w(OtpDatabase.class.getName(), "Upgrading database from"
                + " version " + oldVersion + " to " + newVersion
                + ", save old data");
    }
}
