/*
 * Gives Robolectric an activity that passes its results and resumes on to the WarriorEnjoyPay
 * singleton.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;

import com.talviria.purchase.bridge.WarriorEnjoyPay;

/**
 * Unity's activity's part: it forwards onActivityResult and onResume to WarriorEnjoyPay.
 */
public class HostActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, so WarriorEnjoyPay sees the result after the Activity's own handling.
        WarriorEnjoyPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WarriorEnjoyPay.getInstance().onResume();
    }
}
