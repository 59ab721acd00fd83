/*
 * Collects a username, an optional description, an optional password and an activation code (typed
 * or scanned from a QR code), checks them locally, then runs a background task that asks a licence
 * service for a seed over TLS and builds a credential from it. The task proves the credential by
 * sending freshly generated OTPs back to the service, and on success stores it and adds it to the
 * main user list. submitActivation fills the fields (static username and description, plus
 * activationCode and password) that ActivationTask later reads, so the task is only started from
 * there. onResume wires the scan and confirm buttons, and onActivityResult copies scanned text
 * into the code field. The progress dialog opened in submitActivation is dismissed either on its
 * failure branches or at the start of onPostExecute.
 */
package it.aruba.pec.mobileotp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

import it.aruba.pec.mobileotp.LaunchActivity;
import it.aruba.pec.mobileotp.MainActivity;
import it.aruba.pec.mobileotp.MobileOtpResources;
import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.d.TokenItem;
import it.aruba.pec.mobileotp.codec.HexCodec;
import it.aruba.pec.mobileotp.exceptions.CryptoException;
import it.aruba.pec.mobileotp.exceptions.DatabaseException;
import it.aruba.pec.mobileotp.exceptions.InvalidChecksumException;
import it.aruba.pec.mobileotp.exceptions.InvalidLengthException;
import it.aruba.pec.mobileotp.hotp.HotpGenerator;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.credential.CredentialFactory;
import it.aruba.pec.mobileotp.crypto.PasswordHasher;
import it.aruba.pec.mobileotp.crypto.SeedCipher;
import it.aruba.pec.mobileotp.totp.Totp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import it.aruba.pec.mobileotp.b.DialogUtils;

/**
 * Hosts the activation form; because onCreateView calls setRetainInstance(true), the instance and
 * its fields persist across configuration changes while a task may still be running.
 */
public class ActivationFragment extends SherlockFragment {

	/**
	 * The task started by submitActivation.
	 */
	private ActivationTask activationTask;
	/**
	 * Set to true once the scanner could not be launched and the store listing was tried;
	 * onActivityResult logs a cancelled request 123 only when this is set.
	 */
	private boolean usingFallbackScanner = false;
	/**
	 * Shared by submitActivation and ActivationTask.onPostExecute, which both dismiss it.
	 */
	private AlertDialog progressDialog;

	/**
	 * Static, so every instance shares the last submitted values; onPostExecute reads them when
	 * storing the credential.
	 */
	private static String username;
	private static String description;
    /**
     * Read by doInBackground for both requests. password stays null unless
     * LaunchActivity.accountFlag is set.
     */
    private String activationCode;
    private String password;         

	/**
	 * Base address of the licence service that both requests go to: the service's own host,
	 * unless the system property mobileotp.server names another.
	 */
	static String serviceAddress() {
		// System.getProperty returns the default address when the property is not set.
		return System.getProperty("mobileotp.server",
				"https://mobile.otp-server.example/MobileLicenceServer/webresources/MobileLicenceService");
	}

	/**
	 * Tries three ways in turn: the external scanner app chosen by action and package, then (on
	 * API 15 or later) the embedded CaptureActivity, then the store listing for the scanner app.
	 * Failing to start an activity throws, which moves control to the next way. A finished scan
	 * comes back to onActivityResult with request code 123.
	 */
	public void startScan() {
		System.out.println("ActivationFragment: onScanClick(): Build.VERSION.SDK_INT: "+Build.VERSION.SDK_INT+", VERSION_CODES.ICE_CREAM_SANDWICH_MR1: "+Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);

		try {
			// Calling the ZXing library to do the QRcode scanning. The library should be installed on the target device.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SAVE_HISTORY", false); // This stops saving ur barcode in barcode scanner app's history
			intent.setPackage("com.google.zxing.client.android");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

			// Request code 123 must match the check in onActivityResult.
			startActivityForResult(intent, 123);
		} catch (Exception e) {
			try {
				// ICE_CREAM_SANDWICH_MR1 is API level 15; on older devices the embedded scanner is
				// not tried.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					Intent intent = new Intent(getActivity(), com.google.zxing.client.android.CaptureActivity.class);
					intent.setAction("com.google.zxing.client.android.SCAN");
					intent.putExtra("SAVE_HISTORY", false); // This stops saving ur barcode in barcode scanner app's history
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

					startActivityForResult(intent, 123);
				} else {
					usingFallbackScanner = true;
					try {
						//market link to download application
						Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
						Intent downloadIntent = new Intent(Intent.ACTION_VIEW, marketUri);
						startActivity(downloadIntent);
					} catch (Exception anotherError) {
						// Reached only when the store itself cannot be opened.
						DialogUtils.showDialog(getActivity(), "Errore", "E' necessario installare l'applicazione \"Google ZXing\" per la scansione dei qr-code.");
                       Log.e("ActivationFragment", "Market not found!");
					}
				}
			} catch (Exception e3) {
				// Same store fallback, here reached when the embedded CaptureActivity cannot be
				// started.
				usingFallbackScanner = true;
				try {
					//market link to download application
					Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, marketUri);
					startActivity(downloadIntent);
				} catch (Exception anotherError) {
					DialogUtils.showDialog(getActivity(), "Errore", "E' necessario installare l'applicazione \"Google ZXing\" per la scansione dei qr-code.");
					Log.e("ActivationFragment", "Market not found!");
				}
			}
		}
	}

	/**
	 * Requires the view to exist; getView() is null before onCreateView, so this must only be
	 * called after the form is created.
	 */
	public void setActivationCode(String activationCode) {
		View view = getView();
		EditText activationCodeEditText = (EditText) view.findViewById(MobileOtpResources.IdResources.activation_code);
		activationCodeEditText.setText(activationCode);
	}

	/**
	 * Both the camera and autofocus features are needed; a device with a camera but no autofocus
	 * gets no scan button.
	 */
	public boolean hasCameraFeatures() {
		PackageManager pm = getActivity().getPackageManager();
		boolean autofocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		boolean camera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        Log.d("ActivationFragment", "autofocus: " + autofocus + ", camera: " + camera);

		// Require autofocus to activate QR scanner
		return camera && autofocus;
	}

	/**
	 * Checks run in a fixed order: username, password (only with accountFlag), code length, local
	 * validation, the old-scheme lookup, then the network task. Each failed check shows a dialog
	 * and returns before the next.
	 */
	public void submitActivation() {
		View view = getView();

		// USERNAME requirements:
		EditText descriptionEditText = (EditText) view.findViewById(MobileOtpResources.IdResources.descrizione);
		EditText usernameEditText = (EditText) view.findViewById(MobileOtpResources.IdResources.username_edittext);
		String usr = usernameEditText.getText().toString();
		// check username length:
		if (usr.length() < 1) {
			DialogUtils.showDialog(getActivity(), "Errore", "Lo username deve contenere almeno un carattere.");
            Log.e("ActivationFragment", "Username length check failed!");
			return;
		} else
			username = usr;
		description = descriptionEditText.getText().toString();
		
		//PASSWORD requirements:
		password = null;
		// The password fields are only shown and checked when accountFlag is set, matching
		// onCreateView.
		if (LaunchActivity.accountFlag) {	
			EditText passwordEditText = (EditText)view.findViewById(MobileOtpResources.IdResources.password);
			password = passwordEditText.getText().toString();
			// At least 8 characters, so a 7-character entry is rejected here.
			if (password == null || password.length() < 8) {
				DialogUtils.showDialog(getActivity(), "Errore", "La password deve essere composta da minimo 8 caratteri.");
				Log.w("ActivationFragment", "Pin length check failed!");
				return;
			}
			//check the password confirm:
			EditText pinConfEditText = (EditText)view.findViewById(MobileOtpResources.IdResources.password_confirm);
			String passwordConf = pinConfEditText.getText().toString();
			// The confirmation must equal the password character for character.
			if (passwordConf == null || (passwordConf.length()<8 || !passwordConf.contentEquals(password))) {
				DialogUtils.showDialog(getActivity(), "Errore", "Le password non corrispondono.");
				Log.w("ActivationFragment", "Pin confirm check failed!");
				return;
			}
		}
		//PASSWORD ended.
		
		// ACTIVATION CODE requirements:
		EditText activationCodeEditText = (EditText) view.findViewById(MobileOtpResources.IdResources.activation_code);
		activationCode = activationCodeEditText.getText().toString();
		// check activation code length: 18 characters, or 16 for a code of the old scheme
		if (activationCode.length() != 18 && activationCode.length() != 16) {
			DialogUtils.showDialog(getActivity(), "Errore", "Codice di attivazione errato!");
            Log.e("ActivationFragment", "Activation code length check failed!");
			return;
		}
				
		// Every thing Ok, start using the app normal behavior
		progressDialog = new AlertDialog.Builder(getActivity())
				.setTitle("Nuovo utente")
				.setMessage("Creazione in corso...").show();
	
		boolean valid = false;
		// execute validation of the activation code
		try {
			// Declares the checked exceptions handled by the catch below
			if (false) throw (InvalidKeyException) null;
			if (false) throw (NoSuchAlgorithmException) null;
			// Any of the caught exceptions leaves valid false and is only logged.
			CredentialFactory.validate(activationCode);
			valid = true;
        } catch(InvalidKeyException | NoSuchAlgorithmException ik) {
            Log.e("ActivationFragment", ik.getMessage());
        } catch(InvalidChecksumException ic) {
            Log.e("ActivationFragment", ic.getMessage());
        } catch(InvalidLengthException il) {
            Log.e("ActivationFragment", il.getMessage());
        }
		
		// check old encryption method:
		if (!valid && activationCode.length() == 16 && (activationCode.charAt(0)=='0' || activationCode.charAt(0)=='1')) {
			Scanner s = null;
			try {
				// The asset is read as whitespace-separated tokens, one entry per token.
				s = new Scanner(getActivity().getAssets().open("file"));//open the file
				// each entry is a hex SHA-256 hash followed by a 10 character salt
				MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] tmpResult;
				while(s.hasNext()) { 
					String str = s.next();
					// The digest input is the code's UTF-8 bytes followed by the token's last 10
					// characters. For a 74-character token, characters 0–63 are the expected hash
					// (SHA-256 gives 32 bytes, 64 hex digits) and 64–73 the salt.
					byte[] datas = activationCode.getBytes(Charset.forName("UTF-8")), salt = str.substring(str.length()-10, str.length()).getBytes(Charset.forName("UTF-8"));
					tmpResult = new byte[datas.length+salt.length];
					System.arraycopy(datas, 0, tmpResult, 0, datas.length);
					System.arraycopy(salt, 0, tmpResult, datas.length, salt.length);
					if (md != null) {
						tmpResult = md.digest(tmpResult);
						String encTmpResult = HexCodec.toHex(tmpResult);
                        // Hex case is ignored. A match means the code belongs to the old scheme,
                        // so the old-code message is shown instead of the generic error below.
                        if (encTmpResult.equalsIgnoreCase(str.substring(0, str.length()-10))) {
							progressDialog.dismiss();
							DialogUtils.showDialog(getActivity(), "Attenzione", getString(MobileOtpResources.StringResources.old_code_error));
							s.close();
							return;
						}
					}
				}
				// With no match, or after a swallowed exception, control falls through to the
				// generic invalid-code branch.
				s.close();
			} catch (NoSuchAlgorithmException nao) {
			} catch (FileNotFoundException fio) {
			} 
			catch (IOException io){				
			}
		}
		//threat old encryption till here

		if (!valid) {
			progressDialog.dismiss();
			DialogUtils.showDialog(getActivity(), "Errore", "Codice di attivazione errato!");
		} else {
			try {
				// The constructor loads the keystore and builds the TLS context on this thread;
				// its checked exceptions are reported as a network error.
				this.activationTask = new ActivationTask(getActivity());
				// doInBackground runs off the UI thread; onPostExecute then runs on the UI thread
				// with the credential or null.
				activationTask.execute();
			} catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException |
                    CertificateException | IOException ex) {
				progressDialog.dismiss();
				DialogUtils.showDialog(getActivity(), "Errore", "Errore di rete. Assicurarsi di avere connettivit\u2021.");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// 123 is the request code issued by startScan.
		if (requestCode == 123 ) {
			if (resultCode == Activity.RESULT_OK) {
				// SCAN_RESULT carries the decoded text, which simply replaces the code field; it
				// is checked only on confirm.
				String contents = intent.getStringExtra("SCAN_RESULT");
				setActivationCode(contents);
			} else if (resultCode == Activity.RESULT_CANCELED && usingFallbackScanner){
				Log.e("ActivationFragment", "Cannot read QR-code.");
			}
		}
		// Handled like 123, except that any cancellation is logged.
		if (requestCode == 121 ) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				setActivationCode(contents);
			} else if (resultCode == Activity.RESULT_CANCELED){
				Log.e("ActivationFragment", "Cannot read QR-code on BB device.");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(MobileOtpResources.LayoutResources.fragment_activation, container, false);
		// Shows the password fields only when a password will be required by submitActivation.
		if (LaunchActivity.accountFlag) {
			view.findViewById(MobileOtpResources.IdResources.pin).setVisibility(View.VISIBLE);		
			view.findViewById(MobileOtpResources.IdResources.pin_confirm).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(MobileOtpResources.IdResources.pin).setVisibility(View.GONE);	
			view.findViewById(MobileOtpResources.IdResources.pin_confirm).setVisibility(View.GONE);
		}
		setRetainInstance(true);
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Listeners are set again on each resume; setting a listener replaces the previous one.
		View view = getView();

		if (hasCameraFeatures()) {
			// If the person supports Camera. Then allow them to scan for QR code
			ImageButton buttonScan = (ImageButton) view.findViewById(MobileOtpResources.IdResources.buttonScan);

			buttonScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startScan();
				}
			});
		} else {
			// Without camera support the whole scan row is hidden rather than disabled.
			LinearLayout lineaLayoutScanCode = (LinearLayout) view.findViewById(MobileOtpResources.IdResources.lineaLayoutScanCode);
			lineaLayoutScanCode.setVisibility(View.GONE);
		}

		Button buttonConfirm = (Button) view.findViewById(MobileOtpResources.IdResources.buttonConfirm);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitActivation();
			}
		});
	}

	/**
	 * Progress values are error strings turned into dialogs; a null result means activation failed
	 * and was already reported.
	 */
	public class ActivationTask extends AsyncTask<Void, String, Credential> {

		SSLContext sslContext;
		Activity activity;
		
		/**
		 * Builds a TLS context whose trust managers come only from the certificates in the bundled
		 * BKS keystore; it is applied to both HTTPS requests.
		 */
		public ActivationTask(Activity activity) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
			super();
			this.activity = activity;
			KeyStore trustedKeyStore = KeyStore.getInstance("BKS");
			
			InputStream localKeyStore = activity.getResources().openRawResource(MobileOtpResources.RawResources.keystore);
			try {
			    trustedKeyStore.load(localKeyStore, "<keystore-password>".toCharArray());
			} finally {
			    // Closed in finally so the resource stream is released even if loading fails.
			    localKeyStore.close();
			}

			// create TMF using TrustManager from KeyStore
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(trustedKeyStore);
			TrustManager[] trustManagers = tmf.getTrustManagers();

			// create SSLContext
			this.sslContext = SSLContext.getInstance("TLS");
			// No key managers, so no client certificate is presented; null SecureRandom uses the
			// default.
			this.sslContext.init(null, trustManagers, null);
		}
		@Override
		protected Credential doInBackground(Void... params) {
			try {
				SeedCipher seedCipher = null;
				try {
					// Setup failures are reported as numbered internal errors 1–3; the specific
					// subclasses are caught before GeneralSecurityException.
					seedCipher = new SeedCipher(activity, LaunchActivity.appCode, LaunchActivity.appLabel);
				} catch (NoSuchAlgorithmException e1) {
					publishProgress("Errore interno (1)");
					return null;
				} catch (InvalidKeySpecException e1) {
					publishProgress("Errore interno (2)");
					return null;
				} catch (GeneralSecurityException e1) {
					publishProgress("Errore interno (3)");
					return null;
				}
					
				// ----------------
				// --- REQUEST SEED
				// ----------------
				
				String urlString = serviceAddress() + "/SeedRequest";
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The pinned socket factory is only set when the connection is HTTPS.
				if ( conn instanceof HttpsURLConnection )
					((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
					
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestMethod("POST");
				
				JSONObject jsonSend = new JSONObject();
				Date time = new Date();
				// The activation code and the current time in milliseconds are both encrypted with
				// the seed cipher.
				jsonSend.put("activationcode", seedCipher.encrypt(activationCode));
				jsonSend.put("applicationcode", LaunchActivity.appCode);
				jsonSend.put("authtoken", seedCipher.encrypt(String.valueOf(time.getTime())));
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(jsonSend.toString());
				wr.flush();
		
				StringBuilder sb = new StringBuilder();
				// Any status other than 200 falls to the final else, which reports the HTTP
				// response message.
				if (conn.getResponseCode() == 200) {
					//Read received JSON data
					BufferedReader br = new BufferedReader(new InputStreamReader(
							(conn.getInputStream()), "utf-8"));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}
					br.close();
		
					JSONObject jsonData = new JSONObject(sb.toString());
					if (!jsonData.has("returncode")) {
						publishProgress("Errore di connessione con il server (1)");
						return null;
					}
					if (jsonData.getString("returncode").contentEquals("0000")) {
						// Only "HOTP", in any case, sets tokenType; every other value is treated
						// as TOTP.
						boolean tokenType = jsonData.getString("tokentype").equalsIgnoreCase("HOTP");
						Credential credential = null;

						try {
							// Declares the checked exceptions handled by the catch below
							if (false) throw (InvalidChecksumException) null;
							if (false) throw (InvalidLengthException) null;
							// The seed is decrypted then hex-decoded to bytes, and the counter is
							// decrypted then parsed as a long; digit and stepsize are read as
							// plain ints.
							credential = CredentialFactory.create(
									username,
									HexCodec.fromHex(seedCipher.decrypt(jsonData.getString("seed"))),
									Long.parseLong(seedCipher.decrypt(jsonData.getString("counter"))),
									tokenType,
									jsonData.getInt("digit"),
									jsonData.getInt("stepsize"));
						} catch ( InvalidKeyException | NoSuchAlgorithmException | InvalidChecksumException | InvalidLengthException ik) {
							publishProgress("Errore di connessione con il server. Verificare la connessione di rete.");
							return null;
						} 
						
                        // ---------------------
						// ---- CHECK WITH SERVER
						// ---------------------
						
						conn = (HttpURLConnection) new URL(serviceAddress() + "/SeedValidate").openConnection();
						if ( conn instanceof HttpsURLConnection )
							((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setRequestProperty("Content-Type", "application/json");
						conn.setRequestProperty("Accept", "application/json");
						conn.setRequestMethod("POST");
        	
						jsonSend = new JSONObject();
						time = new Date();
						String userID = seedCipher.encrypt(activationCode);
						jsonSend.put("activationcode", userID);
						jsonSend.put("applicationcode", LaunchActivity.appCode);
						jsonSend.put("authtoken", seedCipher.encrypt(String.valueOf(time.getTime())));
	        	
						// For HOTP two consecutive OTPs are sent so the server can check the
						// counter sequence; the two decrementCounter calls account for the two
						// values just consumed.
						if (tokenType) {
							jsonSend.put("otp1", HotpGenerator.generateOtp(credential));
							jsonSend.put("otp2", HotpGenerator.generateOtp(credential));
							credential.decrementCounter();
							credential.decrementCounter();
						} else {
							jsonSend.put("otp1", Totp.generateOtp(credential));
							// TOTP sends one code and an empty otp2.
							jsonSend.put("otp2", "");
						}
		        	
						wr = new OutputStreamWriter(conn.getOutputStream());
						wr.write(jsonSend.toString());
						wr.flush();
	        	
						sb = new StringBuilder();
						if (conn.getResponseCode() == 200) {
							//Read received JSON data
							br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "utf-8"));
							line = null;
							while ((line = br.readLine()) != null) {
								sb.append(line + "\n");
							}
							br.close();
	        	
							jsonData = new JSONObject(sb.toString());
							if (!jsonData.has("returncode")) {
								publishProgress("Errore di connessione con il server (1)");
								return null;
							}
							// The credential reaches onPostExecute only after the service accepts
							// the OTPs.
							if (jsonData.getString("returncode").contentEquals("0000")) {
								//OTPs are correct,do report all usual informations
								return credential;
							} else {
                                // Codes 0001, 0002 and 0004 map to the wrong-code text; 0003 and
                                // 0005–0008 to the old-code text; anything else asks to retry. Two
                                // strings make showMessage use the first as title.
                                switch (jsonData.getString("returncode")) {
									case "0001":
									case "0002":
									case "0004":
										publishProgress("Errore " + jsonData.getString("returncode"),getString(MobileOtpResources.StringResources.wrong_code_error));
										break;
									case "0003":
									case "0005":
									case "0006":
									case "0007":
									case "0008":
										publishProgress("Errore " + jsonData.getString("returncode"),getString(MobileOtpResources.StringResources.old_code_error));
										break;
									default:
										publishProgress("Errore " + jsonData.getString("returncode"),"Riprovare.");
										break;
								}
							}
						} else {
							publishProgress("Errore di connessione con il server. Verificare la connessione di rete.");
						}
					} else {
                        // Same mapping as for the validation reply, here for a refused seed
                        // request.
                        switch (jsonData.getString("returncode")) {		
							case "0001":
							case "0002":
							case "0004":
								publishProgress("Errore " + jsonData.getString("returncode"),getString(MobileOtpResources.StringResources.wrong_code_error));
								break;
							case "0003":
							case "0005":
							case "0006":
							case "0007":
							case "0008":
								publishProgress("Errore " + jsonData.getString("returncode"),getString(MobileOtpResources.StringResources.old_code_error));
								break;
							default:
								publishProgress("Errore " + jsonData.getString("returncode"),"Riprovare.");
								break;
						}
					}
				} else {
					publishProgress("Errore di connessione con il server " + conn.getResponseMessage());
				}
			} catch (IOException | JSONException | GeneralSecurityException ex) {
				publishProgress("Errore di connessione con il server. Verificare la connessione di rete.");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Credential credential) {
			super.onPostExecute(credential);
			progressDialog.dismiss();
			if (credential != null) {
				// Name and description are applied before the credential is stored.
				credential.update(username, description);
			
				byte pinHash[] = null;
				// pinHash stays null without accountFlag and is stored and published as null.
				if (LaunchActivity.accountFlag) {			
					try {	
						pinHash = PasswordHasher.hash(password);
					} catch (InvalidKeyException | NoSuchAlgorithmException ie) {
						DialogUtils.showDialog(activity, "Errore", "Reinserire la password!");
    					Log.e("ActivationFragment", "Pin generation failed!");
    					return;
    				}
				}
				
				OtpDatabase database = new OtpDatabase(this.activity);
				try {
					// Declares the checked exceptions handled by the catch below
					if (false) throw (KeyStoreException) null;
					if (false) throw (CertificateException) null;
					if (false) throw (UnrecoverableEntryException) null;
					if (false) throw (IOException) null;
					// insertUser returns the row id that the list item carries.
					int id = database.insertUser(credential, this.activity, pinHash);
					TokenItem item = new TokenItem(username, id, description, true);
					// The new item goes to the end of the shared list, which is why the index
					// below is getCount() - 1.
					MainActivity.userList.add(item);
					MainActivity.userListAdapter.notifyDataSetChanged();
					MainActivity.hashedPin = pinHash;
					database.close();
					progressDialog.dismiss();
					//exit from activation view and go to main activity:

					if (this.activity.findViewById(MobileOtpResources.IdResources.isActivation) != null) {
						this.activity.finish();
					} else {
						MainActivity.getMainActivity().onUserSelected(MainActivity.userListAdapter.getCount() - 1);
						if (LaunchActivity.accountFlag) {
						}
					}

				} catch (NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | 
                        InvalidAlgorithmParameterException | DatabaseException | CryptoException 
						ie) {
					// Every storage failure shows the same invalid-code message.
					DialogUtils.showDialog(activity, "Errore", "Codice di attivazione errato!");
					Log.e("ActivationFragment", "DB cipher failed!");
				} catch (InvalidKeyException | NoSuchAlgorithmException nopa) {
                    DialogUtils.showDialog(activity, "Errore", "Codice di attivazione errato!");
                    Log.e("ActivationFragment", "DB cipher failed!");
				} catch (KeyStoreException | CertificateException | UnrecoverableEntryException |
                        IOException e) {
					DialogUtils.showDialog(activity, "Errore", "Codice di attivazione errato!");
					Log.e("ActivationFragment", "DB cipher failed!");
				}
				database.close();
				progressDialog.dismiss();
			}
		}
		/**
		 * With two strings, the first is the title and the second the message, e.g. "Errore 0003"
		 * and the old-code text; with one string the title is "Errore".
		 */
		protected void showMessage(String ...m) {
    		if (m.length > 1) // for old code error message
    			DialogUtils.showDialog(this.activity, m[0], m[1]);
    		else
    			DialogUtils.showDialog(this.activity, "Errore", m[0]);
    	}

		@Override
		protected void onProgressUpdate(String...msg) {
			showMessage(msg);
		}	
	}

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ActivationFragment() { // empty constructor
	}
}
