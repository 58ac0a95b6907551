package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.GlobalPreferences;
import com.quavivex.germanflash.R;
import com.quavivex.stubs.billing.AppStoreBilling;

/**
 * Upgrade screen: the button asks the app store's billing for the full version. Paid unlocks
 * every topic; otherwise the market dialog shows and nothing changes.
 */
public class PurchaseActivity extends Activity {

	public static final String UPGRADE_ITEM_ID = "germanflash_upgrade";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_purchase);

		Button upgradeButton = (Button) findViewById(R.id.button_upgrade);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The unlock runs only when purchase returns true. The flag is saved first, then
				// set in memory, then the topics are unlocked.
				if (AppStoreBilling.purchase(PurchaseActivity.this, UPGRADE_ITEM_ID)) {
					// The key updateGlobalPreferences reads on every return to the menu.
					PreferenceManager.getDefaultSharedPreferences(PurchaseActivity.this)
							.edit().putBoolean("upgraded", true).commit();
					// Set in memory as well, so the upgrade applies before the menu next reads the
					// saved preference.
					GlobalPreferences.UPGRADED_VERSION = true;
					// Unlocks the topics in the card manager already running, so no restart is
					// needed.
					GermanFlash.getCardManager().upgrade();
					// Returns to the screen that opened this one.
					finish();
				} else {
					MainMenuActivity.showWebDownDialog(PurchaseActivity.this);
				}
			}
		});
	}
}
