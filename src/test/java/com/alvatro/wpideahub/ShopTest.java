/*
 * Checks that the buy-coins button plays its sound and adds 100 coins only when the billing stub
 * reports the item owned, and otherwise shows the stub's unpaid message.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends GameTest {
	@Test
	public void coinButtonGrantsCoinsOnlyForAPaidPurchase() {
		// owned at start: the inventory refresh consumes it
		IabHelper.setOwned("your_product_id");
		launch();
		assertEquals(100, game.coins);

		tap(game.btn_buy_coins);
		assertTrue(shadowOf(game.audio.sp).wasResourcePlayed(R.raw.button));
		assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
		assertEquals(100, game.getCoins());

		// The refresh at launch consumed the first ownership, so the item is made owned again for
		// a paid tap.
		IabHelper.setOwned("your_product_id");
		tap(game.btn_buy_coins);
		assertEquals(200, game.coins);
		assertEquals(200, game.getCoins());
	}
}
