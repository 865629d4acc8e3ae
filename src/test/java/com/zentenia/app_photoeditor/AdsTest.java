/*
 * Runs the eraser screen under Robolectric and checks its ads, billing and prompts. It covers
 * banner and remove-ads button visibility, buying through the BillingStore test hooks and through
 * the product dialog, the rate dialog on the tenth start, and the promo dialog against the
 * interstitial. Most tests go through AppStart.startFromLauncher for a real start. Others build
 * the eraser with no extras, which reopens it with the photos saved by the last start. Shared
 * preferences and BillingStore answers carry over between activities within one test, so the order
 * of steps matters.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStore;
import com.photoeditorapps.clonecamera.R;
import com.smsbackupandroid.lib.MarketingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Exact-match search of the captured log lines for one tag. The ad and purchase checks read
	 * their outcomes from these lines.
	 */
	private static boolean logged(String tag, String message) {
		for (LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks that the banner and the remove-ads button both have the given visibility.
	 */
	private static void assertAds(BackgroundManualEraserActivity eraser, int visibility) {
		assertEquals(visibility, eraser.findViewById(R.id.adView).getVisibility());
		assertEquals(visibility, eraser.findViewById(R.id.remove_ads).getVisibility());
	}

	/**
	 * Makes the package manager report a launcher activity for the promo package, so a
	 * launch-intent lookup for it succeeds and the promo counts as installed.
	 */
	private static void installPromoApp(BackgroundManualEraserActivity eraser) {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = eraser.getString(R.string.promo_app_packagename);
		launcher.activityInfo.name = "Main";
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(launcher.activityInfo.packageName);
		shadowOf(eraser.getPackageManager()).addResolveInfoForIntent(main, launcher);
	}

	@Test
	public void bannerLoadsAndTheRemoveAdsButtonShowsAgainOnStart() throws Exception {
		// setup() runs create, start and resume with two generated photos under the uris extra.
		ActivityController<BackgroundManualEraserActivity> controller = Robolectric.buildActivity(
				BackgroundManualEraserActivity.class, new Intent().putExtra("uris", EraserTest.photos(2))).setup();
		BackgroundManualEraserActivity eraser = controller.get();
		assertAds(eraser, View.VISIBLE);
		eraser.hideRemoveAdsButton();
		// The button is hidden before a stop and restart, so this checks that the start step makes
		// it visible again, not only creation.
		controller.stop().restart();
		assertAds(eraser, View.VISIBLE);
	}

	@Test
	public void removeAdsBuysThroughTheStore() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(2));
		View removeAds = eraser.findViewById(R.id.remove_ads);

		removeAds.performClick();
		// The store hasn't been told to answer bought, so the purchase fails: the error toast
		// shows and the ads stay.
		assertEquals(eraser.getString(R.string.remove_ads_purchased_error), ShadowToast.getTextOfLatestToast());
		assertAds(eraser, View.VISIBLE);
		assertFalse(eraser.IsAdsHidden());

		// From here the test store reports the next purchase as bought.
		BillingStore.answerBought(eraser);
		removeAds.performClick();
		assertEquals(eraser.getString(R.string.remove_ads_purchased_ok), ShadowToast.getTextOfLatestToast());
		assertAds(eraser, View.GONE);
		// The bought item is recorded as the only product id, and the log holds a purchase event
		// with its price.
		assertEquals(Arrays.asList("remove_ads"), eraser.getProductIds());
		assertTrue(logged("AppsFlyerLib", "event Purchase 0.99"));

		// With the store unreachable, buying another item shows the error text and leaves the
		// recorded product ids unchanged.
		BillingStore.setUnreachable(eraser);
		eraser.makePurchase("pack_all", false);
		assertEquals(eraser.getString(R.string.remove_ads_purchased_error), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("remove_ads"), eraser.getProductIds());
	}

	@Test
	public void buyDialogReturnsTheChosenProductForPurchase() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(2));
		// Set first, so the product picked in the dialog counts as bought when its result arrives.
		BillingStore.answerBought(eraser);
		eraser.showBuyDialog(new ArrayList<String>(Arrays.asList("remove_ads", "pack_all")));
		// Robolectric doesn't run the started activity, so the request is taken from the eraser
		// and built as its own activity.
		ShadowActivity.IntentForResult request = shadowOf(eraser).getNextStartedActivityForResult();
		FacebookActivity dialog = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup().get();
		// The button list is the first child of the content frame, because FacebookActivity sets
		// its LinearLayout as the content view.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, buttons.getChildCount());
		// Index 1 is pack_all, the second product passed in.
		buttons.getChildAt(1).performClick();
		assertEquals(1, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());

		// The result is delivered by hand, as the framework would deliver it. The eraser then
		// records pack_all, logs its purchase and hides the ads.
		shadowOf(eraser).receiveResult(request.intent, 1, shadowOf(dialog).getResultIntent());
		assertEquals(Arrays.asList("pack_all"), eraser.getProductIds());
		assertTrue(logged("AppsFlyerLib", "event Purchase 2.99"));
		assertAds(eraser, View.GONE);
	}

	@Test
	public void buyDialogOkHidesTheAds() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(2));
		eraser.showBuyDialog(new ArrayList<String>(Arrays.asList("remove_ads")));
		// Even RESULT_OK with no product data hides the ads.
		shadowOf(eraser).receiveResult(shadowOf(eraser).getNextStartedActivityForResult().intent,
				BackgroundManualEraserActivity.RESULT_OK, null);
		assertAds(eraser, View.GONE);
	}

	@Test
	public void rateDialogShowsOnTheTenthStartAndOpensTheStore() throws Exception {
		ActivityController<BackgroundManualEraserActivity> controller = Robolectric.buildActivity(
				BackgroundManualEraserActivity.class, new Intent().putExtra("uris", EraserTest.photos(2))).setup();
		// setup counts as the first start, so eight stop and restart cycles bring it to nine
		// starts, and no dialog has shown yet.
		for (int start = 2; start <= 9; start++) {
			controller.stop().restart();
		}
		assertNull(ShadowDialog.getLatestDialog());
		// The tenth start shows the rate dialog.
		controller.stop().restart();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(controller.get().getString(R.string.rateTitle), shadowOf(rate).getTitle());
		rate.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work the click posted runs before the test looks for the
		// started store intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(controller.get()).getNextStartedActivity();
		// The store URI carries the app's own package id.
		assertEquals("market://details?id=com.photoeditorapps.clonecamera", store.getDataString());
	}

	@Test
	public void promoShowsAtTheSecondCountElseTheInterstitial() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(2));
		// The first start from the launcher logs the interstitial as shown. The log is then
		// cleared so the next start is judged on its own.
		assertTrue(logged("InterstitialAd", "shown ADMOB_INTERSTITIAL_UNIT_ID"));
		ShadowLog.clear();

		// On the second start the promo dialog shows in place of the interstitial.
		eraser = Robolectric.buildActivity(BackgroundManualEraserActivity.class).setup().get();
		AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("InstaEffects Camera Promo", shadowOf(promo).getTitle());
		assertFalse(logged("InterstitialAd", "shown ADMOB_INTERSTITIAL_UNIT_ID"));
		promo.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + eraser.getString(R.string.promo_app_packagename),
				shadowOf(eraser).getNextStartedActivity().getDataString());
	}

	@Test
	public void promoThatCantShowGoesBackOneCount() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(2));
		installPromoApp(eraser);
		ShadowLog.clear();
		// With the promo app installed, a second start shows no dialog and steps the display count
		// back to 1.
		Robolectric.buildActivity(BackgroundManualEraserActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, MarketingHelper.getPromoDisplaysNumber(eraser, false));
		// The installed promo app hides the ads, so no interstitial shows either.
		assertFalse(logged("InterstitialAd", "shown ADMOB_INTERSTITIAL_UNIT_ID"));
	}

	@Test
	public void eachConditionHidesTheAds() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(2));
		assertFalse(eraser.IsAdsHidden());
		// Buying either item alone hides the ads. Clearing the product ids leaves only the store's
		// ownership record to cause it.
		for (String item : new String[] {"full_version", "remove_ads"}) {
			BillingStore.answerBought(eraser);
			eraser.makePurchase(item, false);
			eraser.setProductIds(new ArrayList<String>());
			assertTrue(item, eraser.IsAdsHidden());
			// Clearing the billing_store preferences forgets the ownership, so the ads return;
			// this also resets the store for the next item.
			eraser.getSharedPreferences("billing_store", 0).edit().clear().commit();
			assertFalse(item, eraser.IsAdsHidden());
		}

		// A recorded pack_all product id hides the banner on the next creation.
		eraser.addProductId("pack_all");
		eraser = Robolectric.buildActivity(BackgroundManualEraserActivity.class).setup().get();
		assertEquals(View.GONE, eraser.findViewById(R.id.adView).getVisibility());

		// With no products and nothing owned, an installed promo app alone hides the ads.
		eraser.setProductIds(new ArrayList<String>());
		assertFalse(eraser.IsAdsHidden());
		installPromoApp(eraser);
		assertTrue(eraser.IsAdsHidden());
	}
}
