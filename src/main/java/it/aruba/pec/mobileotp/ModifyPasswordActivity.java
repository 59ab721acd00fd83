package it.aruba.pec.mobileotp;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Hosts ModifyPasswordFragment for the token whose id the "_id" extra gives; the fragment finishes it.
 */
public class ModifyPasswordActivity extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
    }
}
