// Stand-in for the IntSig bank-card scan screen com.intsig.ccrengine.ISCardScanActivity (proprietary camera
// OCR, not available here): with no camera engine to read the card it answers RESULT_CANCELED, and the user
// types the card number instead.
package com.intsig.ccrengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.d("ISCardScanActivity", "no card scanner here; tips \"" + intent.getStringExtra("EXTRA_KEY_TIPS")
                + "\", app key " + intent.getStringExtra("EXTRA_KEY_APP_KEY") + ", trimmed image "
                + intent.getStringExtra("EXTRA_KEY_GET_TRIMED_IMG") + ", original image "
                + intent.getStringExtra("EXTRA_KEY_GET_ORIGINAL_IMG"));
        setResult(RESULT_CANCELED);
        finish();
    }
}
