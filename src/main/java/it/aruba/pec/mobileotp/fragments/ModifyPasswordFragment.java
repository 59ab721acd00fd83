/*
 * Changes the password that protects one stored credential. The old password is hashed and used to
 * load the credential from OtpDatabase, and a failed load counts as a wrong password. The new
 * password must have at least 8 characters and equal its confirmation, and then the credential is
 * stored again under the new hash. The id comes from the constructor or from the "_id" intent
 * extra, and onResume wires the button to submitPasswordChange.
 */
package it.aruba.pec.mobileotp.fragments;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import it.aruba.pec.mobileotp.R;
import it.aruba.pec.mobileotp.b.DialogUtils;
import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.exceptions.CryptoException;
import it.aruba.pec.mobileotp.exceptions.MacMismatchException;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.crypto.PasswordHasher;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ModifyPasswordFragment extends SherlockFragment {

	/**
	 * Position of the credential in OtpDatabase, used both to load it and to save it again.
	 */
	private int userId;

	public ModifyPasswordFragment() {
	}

	/**
	 * A restored fragment is created through the no-argument constructor, so onActivityCreated
	 * also reads the id from the intent.
	 */
	public ModifyPasswordFragment(int userId) {
		this.userId = userId;
	}

	/**
	 * Each early return shows an alert and closes the database first; the checks run in order: old
	 * password, new length, confirmation.
	 */
	public void submitPasswordChange() {
		View v = getView();
		String pin = ((EditText) v.findViewById(R.id.oldPassword)).getText()
				.toString();
		FragmentActivity act = getActivity();
		OtpDatabase database = new OtpDatabase(act);
		final Credential user;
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
			// Every load failure, MacMismatchException included, gives the same wrong-password
			// message.
			byte[] hashedPin = PasswordHasher.hash(pin);
			user = database.loadUser(userId, act, hashedPin);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | InvalidAlgorithmParameterException
				| KeyStoreException | CertificateException
				| UnrecoverableEntryException | MacMismatchException
				| CryptoException | IOException e) {
			DialogUtils.showAlert(getActivity(), "Errore",
					"La password non \u00e8 corretta. Riprovare.");
			Log.w("ModifyPasswordFragment", "Old pin check failed!");
			database.close();
			return;
		}
		pin = ((EditText) v.findViewById(R.id.password))
				.getText().toString();
		// Example: a 7-character password is rejected here before the confirmation field is read.
		if ((pin == null) || (pin.length() < 8)) {
			DialogUtils.showAlert( getActivity(),
					"Errore", "La password deve essere composta da minimo 8 caratteri.");
			Log.w("ModifyPasswordFragment", "Pin length check failed!");
			database.close();
			return;
		}
		String conf = ((EditText) v.findViewById(R.id.password_confirm))
				.getText().toString();
		// The confirmation must match the new password character for character.
		if (conf == null || conf.length() < 8 || !conf.contentEquals(pin)) {

			DialogUtils.showAlert( getActivity(),
					"Errore", "Le password non corrispondono.");
			Log.w("ModifyPasswordFragment", "Pin confirm check failed!");
			database.close();
			return;
		}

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
			// The credential that was loaded with the old hash is stored again under the hash of
			// the new password.
			byte[] hashedPin = PasswordHasher.hash(pin);
			
			// On failure the alert is shown and the screen stays open.
			database.updateUser(userId, user, hashedPin, act);
			
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | InvalidAlgorithmParameterException
				| KeyStoreException | CertificateException
				| UnrecoverableEntryException | IOException e) {
			DialogUtils.showAlert(getActivity(),
					"Errore", "Riprovare.");
			Log.e("ModifyPasswordFragment", "User creation on update pin failed!");
			database.close();
			return;
		}

		database.close();
		// The activity finishes with RESULT_OK only when its layout contains the isModify panel;
		// otherwise the screen stays open after saving.
		View panel = getActivity().findViewById(R.id.isModify);
		if (panel != null) {
			Intent data = new Intent();
			this.getActivity().setResult(FragmentActivity.RESULT_OK, data);
			this.getActivity().finish();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An "_id" extra takes the place of any id given to the constructor.
		if (this.getActivity().getIntent().hasExtra("_id")) {
			userId = getActivity().getIntent().getExtras().getInt("_id");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_modify_password, container, false);

		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is set again on each resume, once the view exists.
		Button b = (Button) getView().findViewById(
				R.id.buttonModify);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPasswordChange();

			}

		});
	}
}
