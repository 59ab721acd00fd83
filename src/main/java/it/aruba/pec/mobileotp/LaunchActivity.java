/*
 * Runs the startup gate that comes before MainActivity. It shows a privacy-consent dialog until
 * the user accepts it. It then checks for a rooted device, then prompts the user to enable a
 * screen lock, and finally opens MainActivity after a delay with the app code as an extra. Each
 * step hands off to the next through dialog button listeners and Handler.postDelayed callbacks on
 * the main thread. Consent is stored in the shared file "aruba_mobile_otp_pref", while the root
 * and lock "don't ask again" answers go in this activity's own preferences. Exiting from the
 * privacy or root dialog finishes the activity without opening anything.
 */
package it.aruba.pec.mobileotp;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import it.aruba.pec.mobileotp.b.DialogUtils;
import it.aruba.pec.mobileotp.h.SecurityInitializer;
import it.aruba.pec.mobileotp.h.RootDetector;

public class LaunchActivity extends SherlockActivity {
    public static Bitmap logo = null;

    /**
     * Assigned from getPreferences inside the delayed runnables before any dialog is shown, and
     * read by the dialog listeners only when a button is pressed. It is a different file from the
     * one that holds the privacy flag.
     */
    private SharedPreferences preferences;
    /**
     * Static, so startMainActivity can read the value set through setAppInfo and send it as the
     * "it.aruba.pec.mobileotp.appcode" extra.
     */
    public static String appCode;
    public static boolean accountFlag;
    private Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Editor for the "aruba_mobile_otp_pref" file. It is created in onCreate and used later by
     * PrivacyTask to commit the consent flag.
     */
    private Editor preferencesEditor;
	public static String appLabel;
	
	/**
	 * Milliseconds that startMainActivity waits before opening MainActivity, so this screen stays
	 * visible at least that long after the last prompt.
	 */
	private final int splashDelay = 1000;

    /**
     * Waits 250 ms, then asks about enabling a screen lock, or goes straight to startMainActivity
     * if the user chose "don't ask again" earlier. Both buttons lead to MainActivity, but only the
     * positive one stores the flag, so after the negative one the prompt returns at the next
     * launch.
     */
    private void showLockPrompt() {
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                OnClickListener cPositiveListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editor dontAskLockOptionEditor = LaunchActivity.this.preferences
                                .edit();
                        dontAskLockOptionEditor.putBoolean(
                                "enableLockDontAskAgainKey", true);
                        dontAskLockOptionEditor.commit();
                        LaunchActivity.this.startMainActivity();

                    }
                };

                OnClickListener cNegativeListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LaunchActivity.this.startMainActivity();

                    }
                };

                LaunchActivity.this.preferences = LaunchActivity.this
                        .getPreferences(MODE_PRIVATE);
                if (!LaunchActivity.this.preferences.getBoolean(
                        "enableLockDontAskAgainKey", false)) {
                    // The positive button carries the "don't ask again" text and the negative one
                    // the OK text, which is why the positive listener is the one that stores the
                    // flag.
                    DialogUtils
                            .showDialog(
                                    LaunchActivity.this,
                                    "Attenzione!",
                                    LaunchActivity.this
                                            .getString(MobileOtpResources.StringResources.enable_lock_message),
                                    LaunchActivity.this
                                            .getString(MobileOtpResources.StringResources.dont_ask_again),
                                    LaunchActivity.this
                                            .getString(MobileOtpResources.StringResources.button_ok),
                                    cPositiveListener, cNegativeListener);
                } else {
                    startMainActivity();
                }

            }
        }, 250);
    }

    /**
     * Finishing this activity right after startActivity removes it from the back stack, so
     * pressing back in MainActivity does not return here.
     */
    private void startMainActivity() {
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent startMainActivity = new Intent(
                                LaunchActivity.this, MainActivity.class);
                        startMainActivity.putExtra(
                                "it.aruba.pec.mobileotp.appcode", appCode);
                        startActivity(startMainActivity);
                        LaunchActivity.this.finish();
                    }
                }, splashDelay);

    }

    public void setAppInfo(boolean account, String code, String label) {
        appCode = code;
        appLabel = label;
        accountFlag = account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The privacy answer lives in this named file, unlike the per-activity preferences read by
        // the later steps.
        final SharedPreferences pref = getSharedPreferences("aruba_mobile_otp_pref", MODE_PRIVATE);
        boolean accepted_privacy = pref.getBoolean("privacy", false);
        preferencesEditor = pref.edit();

        if (!accepted_privacy) {
            dialogBuilder = new AlertDialog.Builder(this);
            // With cancel disabled, the back key does not close the dialog, so only the accept or
            // exit button moves on.
            dialogBuilder.setCancelable(false);
            TextView message = new TextView(this);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setText(MobileOtpResources.StringResources.msg_privacy);
            message.setPadding(30, 20, 5, 30);
            message.setTextSize(16);
            // Only on API level 10 and below is the message text forced to white. Later levels
            // keep the TextView's default color.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) {
            	message.setTextColor(Color.WHITE);
            }
            dialogBuilder.setView(message);

            dialogBuilder.setTitle(getString(MobileOtpResources.StringResources.title_privacy));

            dialogBuilder
                    .setPositiveButton(MobileOtpResources.StringResources.accetto_privacy,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    // The flag is committed in PrivacyTask's background step, and
                                    // the root check starts only from its onPostExecute, so later
                                    // steps never run before the flag is written.
                                    new PrivacyTask().execute();

                                }
                            })
                    .setNegativeButton("Esci",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    LaunchActivity.this.finish();
                                }
                            });

            if (dialog == null)
                dialog = dialogBuilder.create();
            if (dialog != null) {
                dialog.show();
            }

        } else {
            // Privacy already accepted: after 250 ms this initializes SecurityInitializer and
            // checks for root. The Handler is created on the main thread, so the runnable and the
            // dialogs it shows run there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecurityInitializer.initialize();
                    OnClickListener cPositiveListener = new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Editor dontAskRootOptionEditor = LaunchActivity.this.preferences
                                    .edit();
                            // The "don't ask again" answer to the root warning is saved in this
                            // activity's preferences, so later launches skip the warning and go
                            // straight to the lock prompt.
                            dontAskRootOptionEditor.putBoolean("accettazione_rooting",
                                    true);
                            dontAskRootOptionEditor.commit();
                            LaunchActivity.this.showLockPrompt();
                        }
                    };

                    OnClickListener cNegativeListener = new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LaunchActivity.this.finish();
                        }
                    };

                    LaunchActivity.this.preferences = LaunchActivity.this
                            .getPreferences(MODE_PRIVATE);
                    // A rooted device gets the warning unless its acceptance is already stored. A
                    // device that is not rooted, or one whose acceptance is stored, goes straight
                    // to showLockPrompt, and "Annulla" finishes the activity.
                    if (RootDetector.isRooted()) {
                        if (!LaunchActivity.this.preferences.getBoolean(
                                "accettazione_rooting", false)) {
                            DialogUtils
                                    .showDialog(
                                            LaunchActivity.this,
                                            "Attenzione!",
                                            LaunchActivity.this
                                                    .getString(MobileOtpResources.StringResources.rooted_device_message),
                                            LaunchActivity.this
                                                    .getString(MobileOtpResources.StringResources.dont_ask_again),
                                            "Annulla", cPositiveListener,
                                            cNegativeListener);
                        } else {
                            showLockPrompt();
                        }
                    } else {
                        showLockPrompt();
                    }
                }
            }, 250);
        }
    }

    /**
     * Writes the privacy flag off the main thread, then continues on the main thread into the root
     * check and the lock prompt.
     */
    private class PrivacyTask extends AsyncTask<Integer, Void, DialogInterface> {

        protected void onPreExecute() {

        }

        protected DialogInterface doInBackground(Integer... params) {

            // commit writes synchronously, which blocks only the AsyncTask's worker thread here.
            preferencesEditor.putBoolean("privacy", true);
            preferencesEditor.commit();
            return null;
        }


        protected void onPostExecute(DialogInterface dialog) {
            if (dialog != null) {
                dialog.dismiss();
                LaunchActivity.this.dialog = null;
            }
            // Same steps as the accepted-privacy runnable in onCreate, started only after the
            // consent flag has been committed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecurityInitializer.initialize();
                    OnClickListener cPositiveListener = new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Editor dontAskRootOptionEditor = LaunchActivity.this.preferences
                                    .edit();
                            dontAskRootOptionEditor.putBoolean("accettazione_rooting",
                                    true);
                            dontAskRootOptionEditor.commit();
                            LaunchActivity.this.showLockPrompt();
                        }
                    };

                    OnClickListener cNegativeListener = new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LaunchActivity.this.finish();
                        }
                    };

                    LaunchActivity.this.preferences = LaunchActivity.this
                            .getPreferences(MODE_PRIVATE);
                    if (RootDetector.isRooted()) {
                        if (!LaunchActivity.this.preferences.getBoolean(
                                "accettazione_rooting", false)) {
                            DialogUtils
                                    .showDialog(
                                            LaunchActivity.this,
                                            "Attenzione!",
                                            LaunchActivity.this
                                                    .getString(MobileOtpResources.StringResources.rooted_device_message),
                                            LaunchActivity.this
                                                    .getString(MobileOtpResources.StringResources.dont_ask_again),
                                            "Annulla", cPositiveListener,
                                            cNegativeListener);
                        } else {
                            showLockPrompt();
                        }
                    } else {
                        showLockPrompt();
                    }
                }
            }, 250);
        }
    }

    /**
     * None of this activity's fields go into the bundle, so a recreated activity runs the startup
     * chain again from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
