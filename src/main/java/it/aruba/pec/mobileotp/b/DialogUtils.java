/*
 * Builds AlertDialogs for an Activity and shows them at once: a two-button form with caller
 * listeners, and shorter forms that offer only an OK button.
 */
package it.aruba.pec.mobileotp.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils{
	/**
	 * The dialog is shown before this method returns, and the listeners run later when a button is
	 * pressed.
	 */
	public static void showDialog(Activity activity, 
			 String title, String message, String yesString, String noString, 
			 DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(yesString, yesListener);
		builder.setNegativeButton(noString, noListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A dialog with the given title and message and an OK button that closes it.
	 */
	public static void showDialog(Activity activity, String title, String message) {
		showDialog(activity, title, message, "OK", null, null, null);
	}

	/**
	 * Gives the same result as the three-argument showDialog.
	 */
	public static void showAlert(Activity activity, String title, String message) {
		showDialog(activity, title, message);
	}

}
