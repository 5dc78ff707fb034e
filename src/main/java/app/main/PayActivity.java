/*
 * Shows the upgrade screen, treats the toolbar home button as back, and sends taps on its two
 * offers to the store listing of a sibling package.
 */
package app.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import de.lorlevo.verben.app.pro.R;

public class PayActivity extends LocaleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Going through the back dispatcher lets any registered back callbacks run before the
            // screen closes.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onShowProClickShow(View view) {
        // The target is the running app's package name with the suffix appended; the View argument
        // is unused.
        String appPackageName = UiHelper.appContext.getPackageName() + ".pro";
        UiHelper.openStore(appPackageName);
    }

    public void onShowTopClickShow(View view) {
        String appPackageName = UiHelper.appContext.getPackageName() + ".top";
        UiHelper.openStore(appPackageName);
    }
}
