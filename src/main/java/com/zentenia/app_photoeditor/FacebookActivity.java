/*
 * Lets the user pick one product from a list the caller passes in and hands the choice back
 * through the activity result. AdsTest starts it from the eraser's buy dialog and feeds its result
 * back.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

/** The buy dialog: a button for each product id; a tap returns result 1 with that productId. */
public class FacebookActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The caller must supply the productIds list. An empty list gives an empty screen with no
		// way to return a product.
		for (final String productId : getIntent().getStringArrayListExtra("productIds")) {
			Button button = new Button(this);
			button.setText(productId);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result code is 1, not RESULT_OK (-1), so the receiver must test for 1.
					setResult(1, new Intent().putExtra("productId", productId));
					finish();
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}
}
