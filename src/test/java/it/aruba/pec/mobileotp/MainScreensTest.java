/*
 * Runs MainActivity and the screens it opens under Robolectric. Tokens are put in the database
 * with addToken beforehand and read back through OtpDatabase afterwards. Rows are chosen by
 * clicking list items. Robolectric only records the intents that main starts, so follow-on screens
 * are built by hand from those intents, and results reach main only where receiveResult hands them
 * back. The tests read MainActivity's static userList, selectedPosition and hashedPin directly.
 */
package it.aruba.pec.mobileotp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.view.ActionMode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.crypto.PasswordHasher;
import it.aruba.pec.mobileotp.h.OtpCrypto;
import it.aruba.pec.mobileotp.totp.Totp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity and the screens it opens: the list, the codes, deletion, the password change,
 * account mode's session and the legacy-cipher move.
 */
public class MainScreensTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * populateItems lays out the rows so getChildAt can return them. The idle afterwards runs
     * whatever the click handler posted to the main looper.
     */
    private static void pick(Activity main, int position) {
        ListView list = main.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's ViewAnimator shadow counts the shown child apart from the real field that
     * getNextView reads, so there TextSwitcher.setText always writes the child getNextView names.
     */
    private static String code(Activity main) {
        TextSwitcher otp = main.findViewById(R.id.otp);
        return ((TextView) otp.getNextView()).getText().toString();
    }

    private static boolean marked(Activity main, int position) {
        ListView list = main.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // The tests take a visible R.id.last view in a row to mean that row's token is the one
        // shown.
        return list.getChildAt(position).findViewById(R.id.last).getVisibility() == View.VISIBLE;
    }

    /** Opens the deletion screen from the menu and clicks an item of its action mode. */
    private static Activity manage(Activity main, int item) {
        shadowOf(main).clickMenuItem(R.id.action_cancella_utente);
        // Main only recorded the intent, so the deletion screen is built from it here.
        Activity deletion = Robolectric.buildActivity(DeletionActivity.class, nextStarted(main)).setup().get();
        Object fragment = ((DeletionActivity) deletion).getSupportFragmentManager().findFragmentById(R.id.del_fragment);
        // The fragment opens its own action mode, so the test reads it from the private
        // mActionMode field to reach its menu items.
        ActionMode mode = ReflectionHelpers.getField(fragment, "mActionMode");
        mode.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return deletion;
    }

    @Test
    public void aPickedTimeBasedTokenShowsItsCodeCountingDown() throws Exception {
        addToken("mario", false, null);
        Activity main = startMain().get();
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        pick(main, 0);
        assertTrue(marked(main, 0));
        assertEquals("mario", ((TextView) main.findViewById(R.id.username_title)).getText().toString());
        assertEquals("Ufficio", ((TextView) main.findViewById(R.id.usage_title)).getText().toString());
        // The test passes null as the password because the token was stored without one. The
        // expected code is computed by Totp from the stored credential, because a time-based code
        // changes with the clock.
        Credential stored = new OtpDatabase(context).loadUser(MainActivity.userList.get(0).getId(), context, null);
        assertEquals(Totp.generateOtp(stored), code(main));

        ProgressBar bar = main.findViewById(R.id.progressbar);
        int before = bar.getProgress();
        // One second of looper time must move the countdown bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, bar.getProgress());
    }

    @Test
    public void theButtonGivesTheNextCounterCodeAndSavesTheCounter() throws Exception {
        int id = addToken("anna", true, null);
        Activity main = startMain().get();
        pick(main, 0);
        main.findViewById(R.id.button_generate).performClick();
        // A counter-based code depends only on the secret and the counter, not the clock, so the
        // test can expect a fixed value. After one press the button is disabled and the stored
        // counter reads 1.
        assertEquals("755224", code(main));
        assertFalse(main.findViewById(R.id.button_generate).isEnabled());
        assertEquals(1, new OtpDatabase(context).loadUser(id, context, null).getCounter());
    }

    @Test
    public void deletingARowAboveKeepsTheMarkerOnTheShownToken() throws Exception {
        addToken("mario", false, null);
        addToken("anna", false, null);
        int luca = addToken("luca", false, null);
        Activity main = startMain().get();
        // Picks luca, the third row; the deletion below removes mario, the first row.
        pick(main, 2);

        Activity deletion = manage(main, R.id.menu_delete);
        // No result is handed back to main here. The list, the position moving from 2 to 1 and the
        // marker below all change without main's onActivityResult, and the result carries no
        // resetGeneration extra.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(deletion.isFinishing());
        assertEquals(java.util.Arrays.asList("anna", "luca"), CoreTest.names(new OtpDatabase(context)));
        assertEquals(luca, MainActivity.userList.get(1).getId());
        assertEquals(1, MainActivity.selectedPosition);
        assertTrue(marked(main, 1));
        assertFalse(shadowOf(deletion).getResultIntent().hasExtra("resetGeneration"));
    }

    @Test
    public void deletingTheShownTokenClearsTheCodePanel() throws Exception {
        addToken("mario", false, null);
        Activity main = startMain().get();
        pick(main, 0);

        Activity deletion = manage(main, R.id.menu_delete);
        click(DialogInterface.BUTTON_POSITIVE);
        // The deletion's result is passed to main by hand. The code panel then switches to its
        // second child and the selection becomes -1.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(deletion).getResultIntent());
        assertEquals(1, ((ViewSwitcher) main.findViewById(R.id.viewSwitcher1)).getDisplayedChild());
        assertEquals(-1, MainActivity.selectedPosition);

        // With no tokens left, the delete menu item only shows the no_users message.
        shadowOf(main).clickMenuItem(R.id.action_cancella_utente);
        assertEquals(context.getString(R.string.no_users), message());
    }

    @Test
    public void accountModeAsksThePasswordUntilTheSessionEnds() throws Exception {
        // setAppInfo is called on a bare, unlaunched instance and turns on account mode, as the
        // password prompt that follows shows.
        new LaunchActivity().setAppInfo(true, "code", "label");
        addToken("mario", false, "password1");
        MainActivity main = startMain().get();

        pick(main, 0);
        assertEquals(context.getString(R.string.title_inserisci_pin), title());
        type(shadowOf(dialog()).getView(), R.id.pin_text, "password2");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.wrong_password), message());
        // A wrong password leaves no hashed pin, so the next pick prompts again.
        assertNull(MainActivity.hashedPin);

        pick(main, 0);
        type(shadowOf(dialog()).getView(), R.id.pin_text, "password1");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, code(main).length());
        assertNotNull(MainActivity.hashedPin);

        // Finishing and then cancelling the task ends the session: the hashed pin is dropped, the
        // code panel goes blank and the marker is cleared.
        main.onTaskFinished();
        MainActivity.getTaskFragment().cancelTask();
        assertNull(MainActivity.hashedPin);
        assertEquals(1, ((ViewSwitcher) main.findViewById(R.id.viewSwitcher1)).getDisplayedChild());
        assertFalse(marked(main, 0));
    }

    @Test
    public void accountModeChangesATokensPassword() throws Exception {
        new LaunchActivity().setAppInfo(true, "code", "label");
        int id = addToken("mario", false, "password1");
        Activity main = startMain().get();
        // The edit action starts ModifyPasswordActivity from the deletion screen and passes the
        // token's id in _id.
        Activity deletion = manage(main, R.id.menu_edit);
        Intent edit = nextStarted(deletion);
        assertEquals(id, edit.getIntExtra("_id", -1));
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, edit).setup().get();

        type(modify.findViewById(R.id.isModify), R.id.oldPassword, "password2");
        modify.findViewById(R.id.buttonModify).performClick();
        // A wrong old password raises an error dialog and leaves the screen open.
        assertEquals("Errore", title());
        assertEquals("La password non \u00e8 corretta. Riprovare.", message());
        assertFalse(modify.isFinishing());

        View form = modify.findViewById(R.id.isModify);
        type(form, R.id.oldPassword, "password1");
        type(form, R.id.password, "password3");
        type(form, R.id.password_confirm, "password3");
        form.findViewById(R.id.buttonModify).performClick();
        assertTrue(modify.isFinishing());
        OtpDatabase database = new OtpDatabase(context);
        // Loading with the new password's hash returns the row, so it was saved under the new
        // password.
        assertEquals("mario", database.loadUser(id, context, PasswordHasher.hash("password3")).getUsername());
    }

    @Test
    public void legacyRowsAreMovedAtStart() throws Exception {
        OtpDatabase database = new OtpDatabase(context);
        int id = CoreTest.insertLegacyRow(database, "mario", null);
        startMain();
        // Starting main moves rows stored under the old cipher. After that no key migration is
        // pending and a second reencryptAll returns false.
        assertFalse(OtpCrypto.needsKeyMigration());
        assertEquals("mario", database.loadUser(id, context, null).getUsername());
        assertFalse(database.reencryptAll(null, context));
    }
}
