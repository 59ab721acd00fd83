package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ZXing's embedded camera scanner, which no registry serves under this name. There is
 * no camera here: it reads nothing and finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Real ZXing returns RESULT_OK with SCAN_RESULT extras.
        setResult(RESULT_CANCELED);
        finish();
    }
}
