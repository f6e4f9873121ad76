/*
 * Checks the upgrade shop: each row's title, cost, info text and icon; that a buy button is
 * enabled only when the stored points cover its cost and the upgrade is not owned yet; that buying
 * deducts the cost, stores the weapon and marks the row for good; and that rows scrolled into view
 * carry their own position tag. The class qualifier gives a screen on which all three rows are
 * laid out; one test overrides it with a short screen.
 */
package com.tellavel.games.spaceshipwar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavel.games.spaceshipwar3d.data.MyFile;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** On a screen where the three rows fit, but where a case scrolls them. */
@Config(qualifiers = "w800dp-h480dp")
public class UpgradeTest extends Phone {
	/**
	 * The list's laid-out children, filled by shop(); only rows actually on screen are held.
	 */
	private View[] rows;

	private Upgrade shop() {
		Upgrade shop = start(Upgrade.class, new Intent(app, Upgrade.class));
		ListView list = shop.getListView();
		rows = new View[3];
		for (int i = 0; i < 3; i++)
			rows[i] = list.getChildAt(i);
		return shop;
	}

	private Button buy(int i) {
		// The buy button is the first child of the row's buy layout.
		return (Button) ((android.view.ViewGroup) rows[i].findViewById(R.id.lay_u_buy)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void buyingTakesTheCostStoresTheUpgradeAndMarksItForGood() {
		// Worked numbers: 7000 minus row 1's cost of 5000 leaves 2000, which still covers row 0
		// but no longer row 2, so row 2's button turns off along with the bought one; the stored
		// weapons become 0, 1, 0, with the flag at index 1.
		MyFile.storeScore(app, 7000);
		Upgrade shop = shop();
		assertEquals("Reward Points: 7000", text(shop.getWindow().getDecorView(), R.id.text_u_main_cost));
		assertEquals("Double Laser Power", text(rows[1], R.id.txt_u_title));
		assertEquals("Cost: 5000 points", text(rows[1], R.id.txt_u_cost));
		assertTrue(text(rows[1], R.id.txt_u_info).startsWith("Shoot double laser."));
		assertEquals(R.drawable.shoot_ctl,
				shadowOf(((ImageView) rows[1].findViewById(R.id.img_u_icon)).getDrawable()).getCreatedFromResId());
		assertTrue(buy(0).isEnabled() && buy(1).isEnabled() && buy(2).isEnabled());

		buy(1).performClick();
		assertEquals(2000, MyFile.getScore(app));
		assertEquals(Arrays.asList("0", "1", "0"), MyFile.getWeapons(app));
		assertEquals("Reward Points: 2000", text(shop.getWindow().getDecorView(), R.id.text_u_main_cost));
		assertEquals("You have upgrade your ship!", ShadowToast.getTextOfLatestToast());
		assertEquals("Upgraded", buy(1).getText().toString());
		assertFalse(buy(1).isEnabled());
		assertTrue(buy(0).isEnabled());
		assertFalse(buy(2).isEnabled());

		// A fresh shop with 9000 points still shows row 1 as upgraded, read from the stored
		// weapons, while row 2 is affordable again.
		MyFile.storeScore(app, 9000);
		shop();
		assertEquals("Upgraded", buy(1).getText().toString());
		assertFalse(buy(1).isEnabled());
		assertTrue(buy(2).isEnabled());
	}

	@Test
	@Config(qualifiers = "w480dp-h200dp")
	public void rowsScrolledIntoViewShowTheirOwnBuyButtons() {
		// On a 200dp-high screen fewer than three rows fit; scrolling to 1, then 2, then back to 0
		// makes the list reuse row views.
		ListView list = shop().getListView();
		for (int position : new int[] {1, 2, 0}) {
			list.setSelection(position);
			ShadowLooper.idleMainLooper();
			assertTrue(list.getChildCount() < 3);
			for (int i = 0; i < list.getChildCount(); i++) {
				rows[i] = list.getChildAt(i);
				// After each scroll the shown children are read again, and each buy button's tag
				// must equal its row's position, so a reused view does not keep the tag of the row
				// it showed before.
				assertEquals(list.getFirstVisiblePosition() + i, buy(i).getTag());
			}
		}
	}

	@Test
	public void buyIsEnabledOnlyWherePointsCoverTheCost() {
		// One point short of row 1's cost of 5000 turns off row 1's button and row 2's, while row
		// 0 stays affordable.
		MyFile.storeScore(app, 4999);
		shop();
		assertTrue(buy(0).isEnabled());
		assertFalse(buy(1).isEnabled());
		assertFalse(buy(2).isEnabled());
	}
}
