package it.aruba.pec.mobileotp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.h.OtpCrypto;
import stubs.LicenceServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activating a token: the form's checks, the licence server's answer and the scanner.
 */
public class ActivationTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The activation screen as MainActivity's menu opens it. */
    private Activity openActivation() {
        MainActivity main = startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_nuovo_utente);
        return Robolectric.buildActivity(ActivationActivity.class, nextStarted(main)).setup().get();
    }

    private String confirm(Activity activity, String username, String password, String confirmation, String code) {
        View form = activity.findViewById(R.id.isActivation);
        type(form, R.id.username_edittext, username);
        type(form, R.id.password, password);
        type(form, R.id.password_confirm, confirmation);
        type(form, R.id.activation_code, code);
        form.findViewById(R.id.buttonConfirm).performClick();
        return message();
    }

    @Test
    public void theLicenceServerRefusesAndNothingIsStored() throws Exception {
        try (LicenceServerStub server = new LicenceServerStub(0)) {
            Activity activity = openActivation();
            confirm(activity, "mario", "", "", "800000000000000003");
            await(() -> title().equals("Errore 0001"));
            assertEquals(context.getString(R.string.wrong_code_error), message());
            assertTrue(new OtpDatabase(context).listUsers().isEmpty());
            assertTrue(MainActivity.userList.isEmpty());
        }
    }

    @Test
    public void theFormsChecksStopBeforeTheServer() {
        Activity activity = openActivation();
        assertEquals("Lo username deve contenere almeno un carattere.", confirm(activity, "", "", "", "800000000000000003"));
        assertEquals("Codice di attivazione errato!", confirm(activity, "mario", "", "", "80000000000000003"));
        assertEquals("Codice di attivazione errato!", confirm(activity, "mario", "", "", "800000000000000004"));
        assertEquals("Codice di attivazione errato!", confirm(activity, "mario", "", "", "80000000000000000a"));
        assertEquals(context.getString(R.string.old_code_error), confirm(activity, "mario", "", "", "0123456789012345"));
        assertEquals("Codice di attivazione errato!", confirm(activity, "mario", "", "", "0123456789012346"));
    }

    @Test
    public void accountModeChecksThePasswords() throws Exception {
        new LaunchActivity().setAppInfo(true, "code", "label");
        Activity activity = openActivation();
        assertFalse("a fresh install has no legacy row to move", OtpCrypto.needsKeyMigration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin).getVisibility());
        assertEquals("La password deve essere composta da minimo 8 caratteri.",
                confirm(activity, "mario", "short", "short", "800000000000000003"));
        assertEquals("Le password non corrispondono.",
                confirm(activity, "mario", "password1", "password2", "800000000000000003"));
    }

    @Test
    public void aScannedCodeFillsTheCodeField() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Activity activity = openActivation();
        activity.findViewById(R.id.buttonScan).performClick();
        Intent scan = nextStarted(activity);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "800000000000000003"));
        assertEquals("800000000000000003",
                ((android.widget.TextView) activity.findViewById(R.id.activation_code)).getText().toString());
    }
}
