/*
 * Runs LaunchActivity under Robolectric several times per test to walk the start sequence.
 * Launches in one test share the application's preference files, so an answer stored by one launch
 * decides what the next launch shows. Timed steps are reached by advancing the paused main
 * looper's clock, not by sleeping.
 */
package it.aruba.pec.mobileotp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: privacy consent, the rooted-device warning, the lock prompt, then MainActivity.
 */
public class LaunchTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so any dialog the activity raises there is already
     * showing when this returns.
     */
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * Moves the main looper's clock forward and runs each task posted with a delay up to that
     * time; a real sleep would run none of them.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A missing flag reads as not accepted because of the false default.
     */
    private boolean privacyAccepted() {
        return context.getSharedPreferences("aruba_mobile_otp_pref", Context.MODE_PRIVATE).getBoolean("privacy", false);
    }

    @Test
    public void acceptingPrivacyLeadsThroughTheLockPromptToTheTokenList() throws Exception {
        LaunchActivity refused = launch();
        assertEquals(context.getString(R.string.title_privacy), title());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
        assertFalse(privacyAccepted());

        // The refusal stored no flag, so consent is asked again. The lock prompt comes later, so
        // await is used here rather than a direct check.
        LaunchActivity activity = launch();
        click(DialogInterface.BUTTON_POSITIVE);
        await(() -> context.getString(R.string.enable_lock_message).equals(message()));
        assertTrue(privacyAccepted());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("enableLockDontAskAgainKey", false));
        // Lets the delayed start of MainActivity run before the test looks for it.
        wait(1000);
        Intent started = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRootedDeviceIsWarnedOnceAndCancellingCloses() {
        // commit writes synchronously, so consent is stored before the launch. The test-keys build
        // tag is what makes the device count as rooted here.
        context.getSharedPreferences("aruba_mobile_otp_pref", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit();
        ShadowBuild.setTags("test-keys");

        LaunchActivity cancelled = launch();
        wait(250);
        assertEquals(context.getString(R.string.rooted_device_message), message());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());

        Activity accepted = launch();
        wait(250);
        click(DialogInterface.BUTTON_POSITIVE);
        wait(250);
        assertEquals(context.getString(R.string.enable_lock_message), message());
        assertTrue(accepted.getPreferences(Context.MODE_PRIVATE).getBoolean("accettazione_rooting", false));

        // The stored acceptance skips the warning. Refusing the lock prompt still starts
        // MainActivity, and starts it exactly once.
        LaunchActivity again = launch();
        wait(500);
        assertEquals(context.getString(R.string.enable_lock_message), message());
        click(DialogInterface.BUTTON_NEGATIVE);
        wait(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertNull(nextStarted(again));
    }
}
