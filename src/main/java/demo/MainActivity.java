/*
 * Passes creation and the back key to the VivoManager singleton; skipping super.onBackPressed
 * leaves finishing the activity to that manager.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VivoManager.getInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        VivoManager.getInstance().onBackPressed();
    }
}
