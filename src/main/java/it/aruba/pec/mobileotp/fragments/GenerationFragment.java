/*
 * Shows one-time codes for the stored credential at a given position, loaded from OtpDatabase with
 * MainActivity.hashedPin. loadUserAt hands off to loadUser, which picks countdown mode when the
 * credential's counter is -1 and generate mode otherwise. Countdown mode makes a new time-based
 * code at each UTC window boundary. Generate mode makes a counter-based code on a button press,
 * saves the counter through showOtp, and keeps the button disabled until a timer ends. Tick count,
 * last code, window and selection live in the shared BackgroundTaskFragment session, so they
 * outlast view rebuilds; onStart reloads the user and onDestroy clears the session.
 */
package it.aruba.pec.mobileotp.fragments;

import android.support.v4.app.FragmentActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;

import it.aruba.pec.mobileotp.LaunchActivity;
import it.aruba.pec.mobileotp.MainActivity;
import it.aruba.pec.mobileotp.R;
import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.exceptions.CryptoException;
import it.aruba.pec.mobileotp.exceptions.MacMismatchException;
import it.aruba.pec.mobileotp.b.DialogUtils;
import it.aruba.pec.mobileotp.hotp.HotpGenerator;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.totp.Totp;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class GenerationFragment extends SherlockFragment {

	/**
	 * Child 0 holds the code display and child 1 the logo, as showLogo and onActivityCreated
	 * switch between them.
	 */
	private ViewSwitcher viewSwitcher;
	/**
	 * Runs the first window, which may be shorter than a full one so that it ends where a window
	 * already in progress would end.
	 */
	private CountDownTimer refreshTimer;
	/**
	 * Runs full-length windows; in countdown mode it restarts itself from onFinish until
	 * cancelTimers stops it.
	 */
	private CountDownTimer expiryTimer;
	private String username;
	private String usage;
	private boolean codeShown = false;
	/**
	 * Taken from MainActivity.getTaskFragment in onActivityCreated; onStart, the timers and
	 * onDestroy all read it, so it must be set first.
	 */
	private BackgroundTaskFragment session;
	private TextView copyHint;
	/**
	 * Window length in milliseconds; it comes from HotpGenerator in generate mode and from the
	 * credential in countdown mode.
	 */
	private int timeWindow;
	private Credential user = null;
	/**
	 * -1 means no credential has been loaded; onStart reloads only when this holds a real
	 * position.
	 */
	private int userPosition = -1;
	private TextSwitcher otpSwitcher;
	private ProgressBar progressBar;
	private View rootView;

	@SuppressLint("NewApi")
	private void buildOtpViews(Activity activity, View v) {
		// A ViewSwitcher accepts at most two children, so the old pair must be removed before this
		// method runs again on each load.
		otpSwitcher.removeAllViews();
		otpSwitcher.setInAnimation(activity, android.R.anim.slide_in_left);
		otpSwitcher.setOutAnimation(activity, android.R.anim.slide_out_right);
		
		TextView t1 = new TextView(activity);
		t1.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// From Honeycomb on the code can be selected and copied directly; older versions get the
		// context menu handled by onCreateContextMenu and onContextItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			t1.setTextIsSelectable(true);
		} else {
			registerForContextMenu(t1);
		}
		t1.setTextSize(60);
		Typeface roboto = Typeface.createFromAsset(activity.getAssets(),
				"Roboto-Light.ttf");
		t1.setTypeface(roboto);
		otpSwitcher.addView(t1);

		TextView t2 = new TextView(activity);
		t2.setGravity(Gravity.CENTER_HORIZONTAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			t2.setTextIsSelectable(true);
		} else {
			registerForContextMenu(t2);
		}
		t2.setTextSize(60);
		t2.setTypeface(roboto);
		otpSwitcher.addView(t2);
	}

	/**
	 * Prepares a counter-based credential: the button is shown, while the progress bar and copy
	 * hint stay hidden until a code is generated.
	 */
	private void setupGenerateMode(View v) {
		final int maxProgress;
		((TextView) v.findViewById(R.id.username_title)).setText(username);
		((TextView) v.findViewById(R.id.usage_title)).setText(usage);

		progressBar.setVisibility(View.INVISIBLE);

		copyHint.setVisibility(View.INVISIBLE);
		Button bt = (Button) v
				.findViewById(R.id.button_generate);
		bt.setVisibility(View.VISIBLE);
		bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// When the account flag is set, the background session task is restarted on every
				// press.
				if (LaunchActivity.accountFlag) {
					session.restart();
				}
				updateOtp();
				progressBar.setVisibility(View.VISIBLE);
				copyHint.setVisibility(View.VISIBLE);
				timeWindow = HotpGenerator.getTimeWindow();
				// Resetting the count before expiryTimer starts makes the bar begin full for the
				// new window.
				session.setCount(0);
				expiryTimer.start();				
			}
			
		});

		// The window length is stored in the session as a value obtained from
		// HotpGenerator.getTimeWindow, so offset here is always zero on a fresh setup and
		// startProgress is 1.
		session.setTimeWindow(HotpGenerator.getTimeWindow());
		this.timeWindow = HotpGenerator.getTimeWindow();
		int offset = (int) (timeWindow - session.getTimeWindow());
		// The timers tick every 50 ms, so a 30000 ms window gives 30000/50 - 1 = 599 steps; the
		// bar shows maxProgress minus the tick count and drains as time passes.
		maxProgress = (this.timeWindow / 50) - 1;
		final int startProgress = (offset / 50) + 1;
		progressBar.setProgress(maxProgress - startProgress);
		progressBar.setMax(maxProgress);
		this.expiryTimer = new CountDownTimer(this.timeWindow, 50) {

			public void onTick(long millisUntilFinished) {
				// Example: 1000 ms into a 30000 ms window, count becomes 1000/50 + 1 = 21 and the
				// bar shows 599 - 21 = 578.
				int progress = (int) (timeWindow - millisUntilFinished);
				session.setCount((progress / 50) + 1);
				progressBar.setProgress(maxProgress - session.getCount());

			}

			// Re-enables the button that showOtp disabled, so the next code can only be asked for
			// once the window has ended.
			public void onFinish() {
				session.setCount(0);
				session.setTimeWindow(HotpGenerator.getTimeWindow());
				if (progressBar != null) {
					progressBar.setProgress(maxProgress);
					progressBar.setVisibility(View.INVISIBLE);
				}
				View currentView = GenerationFragment.this.getView();
				if (currentView != null) {
					Button bt = (Button) currentView
							.findViewById(R.id.button_generate);
					if (bt != null) {
						bt.setEnabled(true);
					}
				}
			}

		};

		// The saved tick count is subtracted so that a restored window ends on time: with count
		// 100 and a 30000 ms window this timer runs 25000 ms, and its first tick computes count
		// 101 and carries on from there.
		this.refreshTimer = new CountDownTimer(this.timeWindow
				- (session.getCount() * 50), 50) {

			public void onTick(long millisUntilFinished) {
				int progress = (int) (timeWindow - millisUntilFinished);
				session.setCount((progress / 50) + 1);
				progressBar.setProgress(maxProgress - session.getCount());

			}

			public void onFinish() {
				session.setCount(0);
				session.setTimeWindow(HotpGenerator.getTimeWindow());
				if (progressBar != null) {
					progressBar.setProgress(maxProgress);
					progressBar.setVisibility(View.INVISIBLE);
				}
				View currentView = GenerationFragment.this.getView();
				if (currentView != null) {
					Button bt = (Button) currentView
							.findViewById(R.id.button_generate);
					if (bt != null) {
						bt.setEnabled(true);
					}
				}
			}
		};

	}

	/**
	 * Disables the button and keeps the code in the session so a rebuilt view can show it again.
	 * It then displays the code and saves the credential's counter and MAC. A false return and a
	 * thrown error give the same alert, and the database is closed on both paths.
	 */
	private void showOtp(String otp) {
		FragmentActivity act = getActivity();
		OtpDatabase database = new OtpDatabase(act);
		try {
			// Declares the checked exceptions handled by the catch below
			if (false) {
				throw (KeyStoreException) null;
			}
			if (false) {
				throw (CertificateException) null;
			}
			if (false) {
				throw (UnrecoverableEntryException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			View v = getView();
			Button b = (Button) v
					.findViewById(R.id.button_generate);
			b.setEnabled(false);
			session.setOtp(otp);
			otpSwitcher.setText(otp);

			if (!database.updateCounterAndMac(userPosition, user, MainActivity.hashedPin,this.getActivity())) {
				DialogUtils.showAlert( getActivity(),
						"Errore",
						"Riprovare.");
				Log.e("GenerationFragment",
						"Error in updating counter, user not found");
			}
		} catch (KeyStoreException | CertificateException
				| UnrecoverableEntryException | IOException
				| InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | InvalidAlgorithmParameterException e) {
			DialogUtils.showAlert( getActivity(),
					"Errore",
					"Riprovare.");
			Log.e("GenerationFragment", "Error in generating otp");
		}
		if (database != null) {
			database.close();
		}
	}

	// Milliseconds elapsed in the current UTC time window
	private int timeOffset(int timeWindow) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return (int) (cal.getTimeInMillis() % timeWindow);
	}

	/**
	 * Setting the fields to null makes a second call do nothing; loadUser calls this before it
	 * creates new timers.
	 */
	private void cancelTimers() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (expiryTimer != null) {
			expiryTimer.cancel();
			expiryTimer = null;
		}
	}

	/**
	 * Prepares a time-based credential: the button is hidden and the bar runs all the time, lined
	 * up with UTC window boundaries.
	 */
	private void setupCountdownMode(View v) {

		((TextView) v.findViewById(R.id.username_title)).setText(username);
		((TextView) v.findViewById(R.id.usage_title)).setText(usage);

		if (LaunchActivity.accountFlag) {
			session.startTask();
		}

		copyHint.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		Button button = (Button) v
				.findViewById(R.id.button_generate);
		button.setVisibility(View.INVISIBLE);

		// For time-based credentials the initial time holds the window length in milliseconds.
		timeWindow = user.getInitialTime();

		final int maxProgress = (timeWindow / 50) - 1;

		progressBar.setMax(maxProgress);
		// Example: a 30000 ms window at offset 12345 gives count 247 and progress 599 - 247 = 352,
		// and the first timer runs 30000 - 12345 = 17655 ms.
		int offset = timeOffset(timeWindow);
		session.setCount((offset / 50) + 1);
		final int startProgress = (offset / 50) + 1;
		progressBar.setProgress(maxProgress - startProgress);
		expiryTimer = new CountDownTimer(timeWindow, 50) {

			public void onTick(long millisUntilFinished) {
				int progress = (int) (timeWindow - millisUntilFinished);
				session.setCount((progress / 50) + 1);
				progressBar.setProgress(maxProgress - session.getCount());

			}

			// At each boundary a fresh code is shown and the full-length timer starts again, so
			// codes keep rolling until the timers are cancelled.
			public void onFinish() {
				session.setCount(0);
				if (progressBar != null) {
					progressBar.setProgress(maxProgress);
					showTotp();
					expiryTimer.start();
				}
			}

		};
		refreshTimer = new CountDownTimer(timeWindow - offset, 50) {

			public void onTick(long millisUntilFinished) {
				int progress = (int) (timeWindow - millisUntilFinished);
				session.setCount((progress / 50) + 1);
				progressBar.setProgress(maxProgress - session.getCount());
			}

			public void onFinish() {
				session.setCount(0);
				if (progressBar != null) {
					progressBar.setProgress(maxProgress);
					showTotp();
					expiryTimer.start();
				}
			}

		};
		refreshTimer.start();
	}

	/**
	 * The steps run in a fixed order: stop the old timers, rebuild the switcher's children, load
	 * the credential, then choose a mode. The database is closed in finally even when loading
	 * throws, and any exception leaves the current fields as they were.
	 */
	private void loadUser() throws CryptoException, MacMismatchException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		cancelTimers();
		buildOtpViews(getActivity(), getView());
		FragmentActivity act = getActivity();
		OtpDatabase database = new OtpDatabase(act);
		try {
			user = database.loadUser(userPosition, act, MainActivity.hashedPin);
		} finally {
			database.close();
		}
		this.username = user.getUsername();
		this.usage = user.getUsage();
		// Brings the code display forward if the logo is showing.
		if(viewSwitcher.getDisplayedChild() == 1)
			viewSwitcher.setDisplayedChild(0);
		// A counter of -1 marks a time-based credential
		if (user.getCounter() == -1) {
			this.codeShown = true;
		} else {
			this.codeShown = false;
		}
		if (codeShown) {
			setupCountdownMode(getView());
			showTotp();
		} else {
			// USER_SELECTED means the session holds state from an earlier display of this
			// credential, which is restored here.
			if (session.getSelection() == BackgroundTaskFragment.SelectionState.USER_SELECTED) {
				setupGenerateMode(getView());
				// A positive count means a generate window was still running: the timer resumes
				// for the time left and the stored code is shown again through showOtp, which also
				// disables the button.
				if (session.getCount() > 0) {
					refreshTimer.start();
					progressBar.setVisibility(View.VISIBLE);
					showOtp(session.getOtp());
				} else {
					// With no window running, only the last stored code is shown, which may be
					// null.
					otpSwitcher.setText(session.getOtp());
				}
				if (session.getOtp() != null) {
					copyHint.setVisibility(View.VISIBLE);
				} else {
					Button button = (Button) getView()
							.findViewById(R.id.button_generate);
					if (button != null) {
						button.setEnabled(true);
					}
				}
			} else {
				setupGenerateMode(getView());
			}
		}
	}

	/**
	 * Marks a code as shown and displays a time-based code made from the loaded credential; an
	 * error shows the standard alert.
	 */
	private void showTotp() {
		this.codeShown = true;
		try {

			this.otpSwitcher.setText(Totp.generateOtp(user));
		} catch (InvalidKeyException | NoSuchAlgorithmException e) {
			DialogUtils.showAlert(getActivity(),
					"Errore", "Riprovare.");
			Log.e("GenerationFragment", "Error in generating otp");
		}
	}

	/**
	 * Makes a counter-based code from the loaded credential and passes it to showOtp, which
	 * displays it and saves the credential.
	 */
	private void updateOtp() {
		String otp = null;
		try {
			otp = HotpGenerator.generateOtp(user);
			showOtp(otp);
		} catch (InvalidKeyException | NoSuchAlgorithmException e) {
			DialogUtils.showAlert( getActivity(),
					"Errore", "Riprovare.");
			Log.e("GenerationFragment", "Error in generating otp");
		}
	}

	/**
	 * The position is stored before loading so that onStart can reload it later; every loading
	 * failure ends in the same alert and log entry.
	 */
	public void loadUserAt(int position) {
		userPosition = position;
		try {
			// Declares the checked exceptions handled by the catch below
			if (false) {
				throw (KeyStoreException) null;
			}
			if (false) {
				throw (CertificateException) null;
			}
			if (false) {
				throw (UnrecoverableEntryException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			loadUser();
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | InvalidAlgorithmParameterException
				| KeyStoreException | CertificateException
				| UnrecoverableEntryException | MacMismatchException
				| CryptoException | IOException e) {
			DialogUtils.showAlert( getActivity(),
					"Errore", "Riprovare.");
			Log.e("GenerationFragment", "Error in retrieving user for generation");
		}
	}

	public void setCodeShown(boolean b) {
		this.codeShown = b;
	}

	/**
	 * Returns false when the logo is already displayed. Otherwise it switches to the logo, stops
	 * both timers and returns true.
	 */
	public boolean showLogo() {
		if(viewSwitcher.getDisplayedChild() == 1)
			return false;
		else{
			viewSwitcher.setDisplayedChild(1);
			cancelTimers();
			return true;
	}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		session = MainActivity.getTaskFragment();
		if(session!=null&&(session.getSelection() != BackgroundTaskFragment.SelectionState.NO_USER_SELECTED)){
			viewSwitcher.setDisplayedChild(0);		
		}else{
			viewSwitcher.setDisplayedChild(1);
		}
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Copies whatever the switcher currently shows, whichever menu item was chosen.
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(((TextView) otpSwitcher.getCurrentView()).getText());
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Adds a single copy item, with id 0, under a header showing the code text.
		menu.setHeaderTitle(((TextView) v).getText()).add(0, 0, 0,
				R.string.messaggio_copia);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_generation,
				container, false);
		viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		copyHint = (TextView) rootView.findViewById(R.id.ctrl_c);

		otpSwitcher = (TextSwitcher) rootView.findViewById(R.id.otp);

		ImageView iv = (ImageView) rootView.findViewById(R.id.logo);
		if (LaunchActivity.logo != null) {
			iv.setImageBitmap(LaunchActivity.logo);
		} else {
			iv.setVisibility(View.GONE);
		}

		// The fragment instance is kept across configuration changes, so fields such as
		// userPosition and the timers survive while the views are inflated again.
		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		cancelTimers();
		session.cancelTask();
		session.setSelection(BackgroundTaskFragment.SelectionState.NO_USER_SELECTED);
		session.setCount(0);
		session.setOtp(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
		if (args != null) {
			if (session.getSelection() == BackgroundTaskFragment.SelectionState.NO_USER_SELECTED) {
				getActivity().onBackPressed();
			} else {
				loadUserAt(args.getInt("position"));
			}
		} else {
			if ((userPosition != -1)
					&& (session.getSelection() == BackgroundTaskFragment.SelectionState.USER_SELECTED)) {

				loadUserAt(userPosition);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
