/*
 * Closes the owning activity's progress dialog on back if it is showing; it relies on
 * BaseActivity.onCreate having already created that dialog, since progressDialog is null before
 * then.
 */
package core.app.common;

/**
 * Run on back: dismisses the activity's progress dialog when it shows.
 */
public class BackPressHandler {
    public BaseActivity activity;

    public BackPressHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void handle() {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
