/*
 * Creates, in onCreate, the progress dialog and back handler that every screen shares, so a
 * subclass must call super.onCreate before it touches either field.
 */
package core.app.common;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: gives each one a "Please wait..." progress dialog and the handler
 * that tidies it up on back.
 */
public class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public BackPressHandler backPressHandler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog needs this activity as its context, so it can only be built once onCreate
        // runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        backPressHandler = new BackPressHandler(this);
    }
}
