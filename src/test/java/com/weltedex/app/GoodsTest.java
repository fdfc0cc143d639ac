/*
 * Checks the goods screens against the stub server. These are the recommended slots and banner on
 * the home tab, the list on the 全部 tab, and the details screen. Each test first logs in a new
 * account and opens MainActivity, so home data is already loaded. Opening details is checked
 * through the intent that the tapped view starts, and the intent's action carries the goods id.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.weltedex.app.entity.GoodEntity;
import com.weltedex.app.fragment.AllFragment;
import com.weltedex.app.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab, the 全部 tab and the goods details screen. */
public class GoodsTest extends ShopTestCase {
	private MainActivity main;

	@Before
	public void openMain() throws Exception {
		// Runs before every test, so each test starts from a logged-in, fully loaded main screen.
		login(newAccount("pw"), "pw");
		main = Robolectric.setupActivity(MainActivity.class);
		waitLoaded();
	}

	@Test
	public void homeShowsRecommendedGoodsAndOpensThem() {
		View home = main.getWindow().getDecorView();
		assertTrue(text(home, R.id.price1).startsWith("￥"));
		assertFalse(text(home, R.id.name3).isEmpty());

		click(main, R.id.good2);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertFalse(details.getAction().isEmpty());
		click(main, R.id.banner);
		assertFalse(shadowOf(main).getNextStartedActivity().getAction().isEmpty());
	}

	@Test
	public void homeWithoutGoodsIgnoresSlotTaps() {
		// A company code for which the server returns no goods. The finally block puts back "GCYT"
		// so the shared static field does not leak into other tests.
		Common.companyCode = "NO-GOODS";
		try {
			MainActivity empty = Robolectric.setupActivity(MainActivity.class);
			waitLoaded();
			click(empty, R.id.good1);
			assertNull(shadowOf(empty).getNextStartedActivity());
		} finally {
			Common.companyCode = "GCYT";
		}
	}

	@Test
	public void allTabListsGoodsAndOpensOne() {
		click(main, R.id.all_lin);
		waitLoaded();
		ListView list = listOf(main, AllFragment.class);
		// At least four rows are needed because the test opens the row at position 3.
		assertTrue(list.getCount() >= 4);
		GoodEntity good = (GoodEntity) list.getItemAtPosition(3);

		// Builds the row view and passes it with position and id 3, so the list's click listener
		// runs as if that row were tapped.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		GoodsDetailsActivity details = next(main, GoodsDetailsActivity.class);
		waitLoaded();
		assertEquals(good.getGoodsName(), text(details.getWindow().getDecorView(), R.id.goodsName));
	}

	@Test
	public void detailsShowNamePricesAndDescription() {
		click(main, R.id.good1);
		GoodsDetailsActivity details = next(main, GoodsDetailsActivity.class);
		waitLoaded();
		View screen = details.getWindow().getDecorView();
		assertFalse(text(screen, R.id.goodsName).isEmpty());
		// Prices must show two decimals, as in "12.50"; "12.5" or "12" would fail.
		assertTrue(text(screen, R.id.integral).matches("\\d+\\.\\d\\d"));
		assertTrue(text(screen, R.id.price).matches("\\d+\\.\\d\\d"));
		String page = shadowOf((WebView) details.findViewById(R.id.webView))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(page.startsWith("<div style='text-align:center;'><"));

		// An action that matches no goods id must end in the 商品不存在 toast.
		Intent unknown = new Intent(main, GoodsDetailsActivity.class).setAction("no-such-good");
		Robolectric.buildActivity(GoodsDetailsActivity.class, unknown).setup();
		waitLoaded();
		assertEquals("商品不存在", toast());
	}
}
