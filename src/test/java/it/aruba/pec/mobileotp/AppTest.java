package it.aruba.pec.mobileotp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.credential.CredentialFactory;
import it.aruba.pec.mobileotp.crypto.PasswordHasher;
import it.aruba.pec.mobileotp.h.OtpCrypto;
import stubs.AndroidKeyStoreStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app tests share: a fresh install (plain mode, empty key store, nothing selected) and
 * the steps a person takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final byte[] RFC_SECRET = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    @Before
    public void freshInstall() {
        AndroidKeyStoreStub.install();
        new LaunchActivity().setAppInfo(false, null, null);
        MainActivity.hashedPin = null;
        MainActivity.selectedPosition = -1;
    }

    /** Stores a token as activation does, after a first start has moved the (empty) legacy rows. */
    static int addToken(String name, boolean hotp, String password) throws Exception {
        OtpCrypto.completeKeyMigration();
        OtpDatabase database = new OtpDatabase(RuntimeEnvironment.getApplication());
        byte[] key = password == null ? null : PasswordHasher.hash(password);
        Credential credential = CredentialFactory.create(name, RFC_SECRET, 0, hotp, 6, 30000);
        credential.update(name, "Ufficio");
        int id = database.insertUser(credential, RuntimeEnvironment.getApplication(), key);
        database.close();
        return id;
    }

    static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper, 20 ms at a time, until the condition holds; AsyncTask work runs on its
     * own thread.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
