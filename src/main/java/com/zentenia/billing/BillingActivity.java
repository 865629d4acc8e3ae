/*
 * Gives a store-backed activity its buy flow. makePurchase asks BillingStore to buy, lets the
 * subclass react through onItemPurchased, then shows the subclass's message as a long toast.
 * Ownership questions go straight to BillingStore, so isFullVersion reflects whatever the store
 * has recorded for the full-version item.
 */
package com.zentenia.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.vending.billing.BillingStore;

/**
 * An activity that sells in-app items through the store. Subclasses give the layout, the remove-ads
 * button and item, and the notifications shown after a purchase.
 */
public abstract class BillingActivity extends Activity {
	/**
	 * The item id whose ownership isFullVersion checks.
	 */
	private static final String FULL_VERSION_ID = "full_version";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView runs before getRemoveAdsButton is asked, so a subclass can look the
		// button up in its layout there.
		setContentView(getRootLayout());
		// May be null. A layout without the button is allowed, and onCreate and the show and hide
		// helpers all skip it then.
		View removeAdsButton = getRemoveAdsButton();
		if (removeAdsButton != null) {
			removeAdsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button always buys the subclass's remove-ads item as a non-subscription.
					makePurchase(getRemoveAdsPurchaseId(), false);
				}
			});
		}
	}

	public void showRemoveAdsButton() {
		View removeAdsButton = getRemoveAdsButton();
		if (removeAdsButton != null) {
			removeAdsButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideRemoveAdsButton() {
		View removeAdsButton = getRemoveAdsButton();
		if (removeAdsButton != null) {
			removeAdsButton.setVisibility(View.GONE);
		}
	}

	/** Buys the item; a subscription is bought like any other item. */
	public void makePurchase(String itemId, boolean isSubscription) {
		String notification;
		// When the store can't be reached, no purchase is tried and onItemPurchased isn't called;
		// only the unavailable message is shown.
		if (BillingStore.isReachable(this)) {
			boolean isBought = BillingStore.purchase(this, itemId);
			// Runs for a bought and for a failed purchase alike, with isBought telling which. In
			// AdsTest, a purchase the store doesn't answer as bought shows the error text.
			onItemPurchased(itemId, isBought);
			notification = getItemPurchasedNotification(itemId, isBought);
		} else {
			notification = getBillingUnavailableNotification();
		}
		// A null or empty message shows no toast, so a subclass can stay silent for some items.
		if (!TextUtils.isEmpty(notification)) {
			Toast.makeText(this, notification, Toast.LENGTH_LONG).show();
		}
	}

	public boolean isItemPurchased(Context context, String itemId) {
		return BillingStore.isOwned(context, itemId);
	}

	public boolean isFullVersion() {
		return isItemPurchased(this, FULL_VERSION_ID);
	}

	protected abstract int getRootLayout();

	protected abstract int getPortraitLayout();

	protected abstract int getLandscapeLayout();

	protected abstract String getFlurryKey();

	protected abstract void onItemPurchased(String itemId, boolean isBought);

	protected abstract String getItemPurchasedNotification(String itemId, boolean isBought);

	protected abstract String getBillingUnavailableNotification();

	protected abstract String getBString();

	protected abstract View getRemoveAdsButton();

	protected abstract String getRemoveAdsPurchaseId();
}
