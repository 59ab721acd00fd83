/*
 * Boots the app as the launcher would, with the in-memory key store and a local licence server in
 * place, then prints the title and text of the last dialog shown.
 */
package it.aruba.pec.mobileotp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.AndroidKeyStoreStub;
import stubs.LicenceServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the launcher does and prints what its screen shows; run with
 * mvn -B -q test -Dtest=Start. It clicks nothing and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Installed before the launch, so the app finds an empty key store.
        AndroidKeyStoreStub.install();
        // Port 0 takes any free port, and closing the resource stops the server.
        try (LicenceServerStub server = new LicenceServerStub(0)) {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
            // Two seconds of looper time let delayed dialogs appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog shown = shadowOf(dialog);
            CharSequence message = shown.getMessage();
            // A dialog built around a custom view keeps its text in that view rather than in its
            // message.
            if ((message == null || message.length() == 0) && shown.getView() instanceof TextView) {
                message = ((TextView) shown.getView()).getText();
            }
            System.out.println(shown.getTitle());
            System.out.println(message);
        }
    }
}
