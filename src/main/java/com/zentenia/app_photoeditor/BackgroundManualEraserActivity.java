/*
 * Lets the user move between up to four photos, draw a selection on each one in an
 * ImageSelectView, and merge them into one result image that is passed to
 * ChooseProcessingActivity. onCreate builds the photo path list from the Uri array in the intent,
 * or else from paths saved in SharedPreferences on an earlier create, and saves the list again.
 * The thumbnail buttons and image touches call createAndConfigurePreview, which decodes the chosen
 * file, moves the highlight and hands the bitmap to the view slot for that index. Saving runs
 * CombinePhotosTask, which reads the masks on the UI thread, writes them as PNG files and combines
 * the photos in the background. The rest decides whether ads show, from resources, billing, stored
 * product ids and a promo-app check.
 */
package com.zentenia.app_photoeditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.photoeditorapps.clonecamera.R;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.zentenia.ad.Banner;
import com.zentenia.billing.BillingActivity;
import com.zentenia.core.ImageProcessing;
import com.zentenia.core.Utils;
import com.zentenia.promo.PromoLoader;
import com.zentenia.views.ImageSelectView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives BillingActivity its layouts, remove-ads id and purchase messages; the drawn selection for
 * each photo lives in the ImageSelectView slots, which use the same 0..3 index as the lists and
 * buttons here.
 */
public class BackgroundManualEraserActivity extends BillingActivity {
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds a dialog only for RATE.
	 */
	private final class Dialogs {
		private static final int RATE = 1;
	}

	/**
	 * Compared in getItemPurchasedNotification and returned by getRemoveAdsPurchaseId, which
	 * IsAdsHidden passes to isItemPurchased.
	 */
	public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";
	/**
	 * Extra key for an array of Uri parcelables; onCreate reads it and CombinePhotosTask writes it
	 * for the next screen.
	 */
	public static final String INTENT_PARAM_URIS = "uris";
	/**
	 * Request code used by showBuyDialog and matched in onActivityResult.
	 */
	public static final int BUY_DIALOG_CODE = 1;
	/**
	 * A purchase of this id is reported with value "2.99"; any other id is reported with "0.99".
	 */
	private static final String PACK_ALL_ID = "pack_all"; 
	/**
	 * Most recently decoded full-size photo; each createAndConfigurePreview call recycles it
	 * before it decodes the next file.
	 */
	public Bitmap mBitmap;
	private Banner banner;
	/**
	 * Set by the first onAdLoaded, so onStart can show the remove-ads button again after an ad has
	 * loaded once.
	 */
	private boolean firstAdRecieved = false;
	private LinearLayout shareMenu;
	private ImageView btnMenuSelect;
	private ImageView btnPhoto1, btnPhoto2, btnPhoto3, btnPhoto4;
	/**
	 * Photo paths by slot: index 0..3 matches btnPhoto1..4 and the view slots; originalFileTypes
	 * holds one flag per entry at the same index.
	 */
	public List<String> originalFileNames;
	private List<Boolean> originalFileTypes;
	/**
	 * Static, but onCreate replaces it with a new helper each time.
	 */
	private static MarketingHelper marketingHelper;
	private ProgressDialog progressBar;
	/**
	 * Lets showPromo do its promo and banner work only on the first onStart of this activity
	 * instance.
	 */
	private boolean isFirstTime = true;
	/**
	 * Taken from the "start_from_camera" extra; onBackPressed uses it to pick its target screen.
	 */
	private boolean returnToCameraActivity = false;
	private ImageView btnBack;
	/**
	 * Slot being edited; it starts at 1 because onCreate loads slot 1 last as the current one.
	 */
	private int photoNumber = 1;
	/**
	 * Shown by lockScreen and hidden by unlockScreen while photos are being combined.
	 */
	private View imgLockScreen;
	private View pbLockScreen;
	private TextView tvHelp;
	private ImageSelectView imageView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketingHelper = new MarketingHelper(this);
        imgLockScreen = findViewById(R.id.imgLockScreen);
        pbLockScreen = findViewById(R.id.pbLockScreen);

		shareMenu = findViewById(R.id.shareMenu);
		btnMenuSelect = findViewById(R.id.btnMenuSelect);
		
    	btnBack = findViewById(R.id.btnBack);
    	btnPhoto1 = findViewById(R.id.btnPhoto1);
    	btnPhoto2 = findViewById(R.id.btnPhoto2);
    	btnPhoto3 = findViewById(R.id.btnPhoto3);
    	btnPhoto4 = findViewById(R.id.btnPhoto4);
    	tvHelp = findViewById(R.id.tvHelp);

        imageView = findViewById(R.id.eraser_image);        
        btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        // Slot 0 always gets the "not editable" hint. Slots 1..3 show the drawing hint only while
        // isPathEmpty is true for that slot. No mask is ever saved for slot 0.
        btnPhoto1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					photoNumber = 0;
					createAndConfigurePreview(photoNumber, originalFileNames.get(photoNumber), true);
					tvHelp.setText(R.string.hint_image_is_not_editable);
					tvHelp.setVisibility(View.VISIBLE);
			}
		});
		btnPhoto2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoNumber = 1;
				createAndConfigurePreview(photoNumber, originalFileNames.get(photoNumber), true);
				if(imageView.isPathEmpty(photoNumber)){
					tvHelp.setText(R.string.hint_start_drawing_to_select_object);
					tvHelp.setVisibility(View.VISIBLE);
				}
				else {
					tvHelp.setVisibility(View.INVISIBLE);
				}
			}
		});
        
        btnPhoto3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoNumber = 2;
				createAndConfigurePreview(photoNumber, originalFileNames.get(photoNumber), true);
				if(imageView.isPathEmpty(photoNumber)){
					tvHelp.setText(R.string.hint_start_drawing_to_select_object);
					tvHelp.setVisibility(View.VISIBLE);
				}
				else {
					tvHelp.setVisibility(View.INVISIBLE);
				}
			}
		});
        
        btnPhoto4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoNumber = 3;
				createAndConfigurePreview(photoNumber, originalFileNames.get(photoNumber), true);
				if(imageView.isPathEmpty(photoNumber)){
					tvHelp.setText(R.string.hint_start_drawing_to_select_object);
					tvHelp.setVisibility(View.VISIBLE);
				}
				else {
					tvHelp.setVisibility(View.INVISIBLE);
				}
			}
		});

        // Each touch reloads the current slot with updateCurBitmap true and then refreshes the
        // hint, so the hint hides as soon as that slot has a path.
        imageView.setOnImageTouchListener(new ImageSelectView.OnImageTouchListener() {
			
			@Override
			public void onImageTouch() {
				createAndConfigurePreview(photoNumber, originalFileNames.get(photoNumber), true);
				if(imageView.isPathEmpty(photoNumber)){
					tvHelp.setText(R.string.hint_start_drawing_to_select_object);
					tvHelp.setVisibility(View.VISIBLE);
				}
				else {
					tvHelp.setVisibility(View.INVISIBLE);
				}
			}
		});

        // Every click starts a separate CombinePhotosTask.
        ImageView imgSaveHdr = findViewById(R.id.imgSaveHdr);
        imgSaveHdr.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new CombinePhotosTask().execute();
            }
        });

        Intent intent = getIntent();
        Parcelable[] imgUris = intent.getParcelableArrayExtra(INTENT_PARAM_URIS);
        // Stored so that onBackPressed can return to CameraPreviewActivity instead of the home
        // screen.
        returnToCameraActivity = intent.getBooleanExtra("start_from_camera", false);
        originalFileNames = new ArrayList<String>();
        originalFileTypes = new ArrayList<Boolean>();
        
        // A MediaStore URI yields its DATA column path and a false type flag. If the query returns
        // no cursor or no row, the URI path is used as-is and flagged true. originalFileTypes stays
        // index-aligned with originalFileNames.
        if ( imgUris != null ) {
        	String[] proj = {MediaStore.Images.Media.DATA};
        	for (Parcelable uri : imgUris) {
            	// managedQuery returns a cursor whose lifecycle the activity manages, so it is not
            	// closed here.
            	Cursor cursor = managedQuery((Uri) uri, proj, null, null, null);
            	if (cursor != null && cursor.moveToFirst()){
	            	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            	originalFileNames.add(cursor.getString(column_index));
	            	originalFileTypes.add(false);
            	}
            	else {
            		originalFileNames.add(((Uri) uri).getPath());
            		originalFileTypes.add(true);
            	}
            }
        }
        else {
        	// With no Uri extra, this reuses the paths saved by saveOriginalFilePath on an earlier
        	// create; it returns null if none were saved, and the list then stays empty.
        	List<String> pathes = getOriginalFilePathes();
        	if (pathes != null ){
	        	for(int i=0; i<pathes.size(); i++){
	        		originalFileNames.add(pathes.get(i));
	        		originalFileTypes.add(false);
	        	}
        	}
        }

        // A button is shown only if a photo exists for its index, and it gets a 125x125 thumbnail
        // of that photo.
        int size = originalFileNames.size();
        if(size > 0) {
        	btnPhoto1.setVisibility(View.VISIBLE);
        	Bitmap thumbnail = Utils.getThumbnailFromPath(originalFileNames.get(0), 125, 125);
        	btnPhoto1.setImageBitmap(thumbnail);
        }
        if(size > 1) {
        	btnPhoto2.setVisibility(View.VISIBLE);
        	Bitmap thumbnail = Utils.getThumbnailFromPath(originalFileNames.get(1), 125, 125);
        	btnPhoto2.setImageBitmap(thumbnail);
        }
        if(size > 2) {
        	btnPhoto3.setVisibility(View.VISIBLE);
        	Bitmap thumbnail = Utils.getThumbnailFromPath(originalFileNames.get(2), 125, 125);
        	btnPhoto3.setImageBitmap(thumbnail);
        }
        if(size > 3) {
        	btnPhoto4.setVisibility(View.VISIBLE);
        	Bitmap thumbnail = Utils.getThumbnailFromPath(originalFileNames.get(3), 125, 125);
        	btnPhoto4.setImageBitmap(thumbnail);
        }

        Log.d("steps", "BackgroundManualEraserActivity show: "+originalFileNames.get(0));
        // Saving here lets a later launch that has no Uri extra reload the same photos.
        saveOriginalFilePath(originalFileNames);
        // Slots 0, 2 and 3 are loaded with updateCurBitmap false. Slot 1 is loaded last with true,
        // so it ends up as the view's current slot. The btnPhoto2 highlight is set again below
        // because createAndConfigurePreview skips the highlight if decoding returns null.
        createAndConfigurePreview(0, originalFileNames.get(0), false);
        if(originalFileNames.size() > 2) {
        	createAndConfigurePreview(2, originalFileNames.get(2), false);
        }
        if(originalFileNames.size() > 3) {
        	createAndConfigurePreview(3, originalFileNames.get(3), false);
        }
        createAndConfigurePreview(1, originalFileNames.get(1), true);
        btnPhoto2.setBackgroundColor(Color.rgb(0, 124, 162));
        
        // Ads load only when IsAdsHidden is false. The remove-ads button appears on the first
        // loaded ad and not on later ones.
        if (!IsAdsHidden()) {
			AdView adView = getAdView();
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (!firstAdRecieved) {
						showRemoveAdsButton();
					}
					firstAdRecieved = true;
				}
	
			});
			adView.loadAd(adRequest);

		}

    }
    
    /**
     * Turns the masks from slots 1..3 into files .mask2/.mask3/.mask4 and combines them with the
     * photos. filesCount is the number of photos merged, from 2 to 4, and slot 0 is the base photo
     * with no mask.
     */
    class CombinePhotosTask extends AsyncTask<Object, Void, Void> {
        private String outFileName;
        private Bitmap bitmapMask1;
        private Bitmap bitmapMask2;
        private Bitmap bitmapMask3;
        private int filesCount;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BackgroundManualEraserActivity.this.lockScreen();
            Log.d("CombinePhotos", "1");
            outFileName = getProcessedFileName();
            Log.d("CombinePhotos", "2");
            bitmapMask1 = imageView.getBitmapMask(1);
            Log.d("CombinePhotos", "3");
            // filesCount starts at 2. It becomes 3 if slot 2 has an operand bitmap, and 4 only if
            // slot 3 also has one. Example: slot 2 empty and slot 3 filled gives 2, and slot 3 is
            // ignored.
            filesCount = 2;
            Log.d("CombinePhotos", "4");
            if(imageView.getOperandBitmap(2) != null){
            	filesCount = 3;
                Log.d("CombinePhotos", "5");
                bitmapMask2 = imageView.getBitmapMask(2);
                Log.d("CombinePhotos", "6");
            }
            if(imageView.getOperandBitmap(3) != null && filesCount == 3){
            	filesCount = 4;
                Log.d("CombinePhotos", "7");
            	bitmapMask3 = imageView.getBitmapMask(3);
                Log.d("CombinePhotos", "8");
            }
            Log.d("CombinePhotos", "9");
        }
        
        @Override
        protected Void doInBackground(Object... param) {
            // Mask file numbers are the slot plus one. The mask from slot 1 goes to .mask2.png and
            // pairs with originalFileNames.get(1).
            String dir = Utils.getFolderPath(getString(R.string.photoFolder))+"/";
            String inFileName1 = originalFileNames.get(0);
            String inFileName2 = originalFileNames.get(1);
        	String inFileMaskName2 = dir+".mask2.png";
        	saveBitmap(bitmapMask1, inFileMaskName2);
            
            // Inputs for photos that are not used stay as empty strings.
            String inFileName3 = "";
            String inFileMaskName3 = "";
            if(filesCount >= 3){
            	inFileName3 = originalFileNames.get(2);
            	inFileMaskName3 = dir+".mask3.png";
            	saveBitmap(bitmapMask2, inFileMaskName3);
            }
            
            String inFileName4 = "";
            String inFileMaskName4 = "";
            if(filesCount >= 4){
            	inFileName4 = originalFileNames.get(3);
            	inFileMaskName4 = dir+".mask4.png";
            	saveBitmap(bitmapMask3, inFileMaskName4);
            }
            
            
            // Gets the count, four photo paths, three mask paths and the output path; entries past
            // filesCount are the empty strings set above.
            ImageProcessing.combineClonePhotos(filesCount, inFileName1, inFileName2, inFileName3, inFileName4, inFileMaskName2, inFileMaskName3, inFileMaskName4, outFileName);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            BackgroundManualEraserActivity.this.unlockScreen();
            Intent intent = new Intent(BackgroundManualEraserActivity.this, ChooseProcessingActivity.class);
            List<Uri> uriList = new ArrayList<Uri>();
            uriList.add(Uri.parse(outFileName));
            intent.putExtra(INTENT_PARAM_URIS, uriList.toArray(new Uri[1]));
            intent.putExtra("start_from_camera", true);
            startActivity(intent);
            finish();
        }
        
    }
    
    /**
     * Writes a PNG, where the quality value has no effect because PNG is lossless. Errors are only
     * printed, so the combine step still runs with whatever file exists at that path.
     */
    private void saveBitmap(Bitmap bmp, String path) {
        OutputStream os;
        try {
            os = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

   // create and configure bitmap for preview
    private void createAndConfigurePreview(int curBitmap, String fileName, boolean updateCurBitmap ) {
        try {
            if (mBitmap != null && mBitmap.isRecycled() == false) {
                mBitmap.recycle();
            }

            // get view dimensions, falling back to screen dimensions
            int realWidth = imageView.getWidth();
            int realHeight = imageView.getHeight();

            if(realWidth <= 0)
            	realWidth = getProcImageViewWidth();
            if(realHeight <= 0)
            	realHeight = getProcImageViewHeight();

            mBitmap = BitmapFactory.decodeFile(fileName);
            if(mBitmap != null) {
				if(updateCurBitmap){
					if(curBitmap == 0){
						btnPhoto1.setBackgroundColor(Color.rgb(0, 124, 162));
						btnPhoto2.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto3.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto4.setBackgroundColor(Color.TRANSPARENT);
					}
					if(curBitmap == 1){
						btnPhoto2.setBackgroundColor(Color.rgb(0, 124, 162));
						btnPhoto1.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto3.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto4.setBackgroundColor(Color.TRANSPARENT);
					}
					if(curBitmap == 2){
						btnPhoto3.setBackgroundColor(Color.rgb(0, 124, 162));
						btnPhoto1.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto2.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto4.setBackgroundColor(Color.TRANSPARENT);
					}
					if(curBitmap == 3){
						btnPhoto4.setBackgroundColor(Color.rgb(0, 124, 162));
						btnPhoto1.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto2.setBackgroundColor(Color.TRANSPARENT);
						btnPhoto3.setBackgroundColor(Color.TRANSPARENT);
					}
				}

				imageView.setImageBitmap(curBitmap, mBitmap, updateCurBitmap);
				imageView.invalidate();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	FlurryAgent.logEvent("CreateAndConfigurePreviewError");
        	new ExceptionHandler(e, "CreateAndConfigurePreviewError");
        }
    }
	
	/**
	 * Screen height minus the banner height when the banner is visible. Example: a 1920 px screen
	 * with a visible 150 px banner gives 1770; with the banner GONE it gives 1920.
	 */
	public int getProcImageViewHeight (){
		int bannerHeight = 0;
		AdView adView = getAdView();
		if (adView != null && adView.getVisibility() == View.VISIBLE) {
			bannerHeight = adView.getHeight();
		} 
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		return screenHeight - bannerHeight;
	}

	public int getProcImageViewWidth (){
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	
    @Override
    public void onStart() {
        super.onStart();
        
    	if (IsAdsHidden()) {
			hideAds();
		} else if (firstAdRecieved) {
			showRemoveAdsButton();
		}
        
        FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
        
        rate();
        showPromo();
    }


    /**
     * On the first call, if the stored count is 2, it tries the promo. If the promo cannot show,
     * it stores count minus 1 and falls back to the banner. Any other count on the first call goes
     * straight to the banner, which also requires the resource flag and ads not hidden. Later
     * calls do nothing.
     */
    private void showPromo() {
        int promoDisplayNum = MarketingHelper.getPromoDisplaysNumber(this, isFirstTime);
        if(isFirstTime && promoDisplayNum == 2){
            PromoLoader promoLoader = new PromoLoader(this, "InstaEffects Camera Promo");
            if(!promoLoader.showContent()){
                promoDisplayNum--;
                MarketingHelper.setPromoDisplaysNumber(getApplicationContext(), promoDisplayNum);
                if(isFirstTime && getResources().getBoolean(R.bool.use_admob_banner) && !IsAdsHidden()){
                    Banner.show(this);
                    Banner.loadBanner(this, 1, getString(R.string.adUnitIdInterstitial), false);
                }
            }
        }
        else if(isFirstTime && getResources().getBoolean(R.bool.use_admob_banner) && !IsAdsHidden()){
            Banner.show(this);
            Banner.loadBanner(this, 1, getString(R.string.adUnitIdInterstitial), false);
        }
        isFirstTime = false;
    }

    /**
     * updateRateCondition runs before showRate(10) decides whether to show the dialog. Any
     * Throwable is caught so the rate prompt can never stop onStart.
     */
    private void rate() {
		try {
			if (marketingHelper != null) {
				marketingHelper.updateRateCondition();
				if (marketingHelper.showRate(10)) {
					showDialog(Dialogs.RATE);
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
			new ExceptionHandler(e, "ShowRate");
		}
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case Dialogs.RATE:
			if (marketingHelper != null)
				dlg = marketingHelper.createRateDialog(getString(R.string.rateTitle),
						getPackageName());

			break;
		default:
			break;
		}
		return dlg;
	}


    @Override
    public void onBackPressed() {
        Intent intent = null;

        if (returnToCameraActivity) {
        	intent = new Intent(BackgroundManualEraserActivity.this, CameraPreviewActivity.class);
        	startActivity(intent);
            finish();
        }
        else {
        	intent = new Intent(BackgroundManualEraserActivity.this, SplashActivity.getHomeScreenClass(this.getApplicationContext()));
        	startActivity(intent);
            finish();
        }
    }
    
	/**
	 * The root, portrait and landscape layouts all return the same resource, so orientation does
	 * not change the layout.
	 */
	@Override
	protected int getRootLayout() {
		return R.layout.activity_background_manual_eraser;
	}
	
	@Override
	protected int getPortraitLayout() {
		return R.layout.activity_background_manual_eraser;
	}

	@Override
	protected int getLandscapeLayout() {
		return R.layout.activity_background_manual_eraser;
	}

	@Override
	protected String getFlurryKey() {
		
		return getString(R.string.flurryApiKey);
	}

	@Override
	protected void onItemPurchased(String itemId, boolean isBought) {
		if (isBought) {
			try {
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), getString(R.string.appsFlyerKey), "Purchase", PACK_ALL_ID.equals(itemId) ? "2.99" : "0.99");
            } catch (Exception e) {
                e.printStackTrace();
            }
			
			addProductId(itemId);
			
			hideAds();
		}
	}

	private void hideAds() {
		FlurryAgent.logEvent("Hide Ads");
		AdView adView = getAdView();
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		hideRemoveAdsButton();
	}

	private AdView getAdView() {
		return findViewById(R.id.adView);
	}

	@Override
	protected String getItemPurchasedNotification(String itemId,
			boolean isBought) {
		// Gives a message only for the remove-ads id; any other id gets an empty string.
		return REMOVE_ADS_PUCHASE_ID.equals(itemId) ? (isBought ? getString(R.string.remove_ads_purchased_ok)
				: getString(R.string.remove_ads_purchased_error))
				: "";
	}

	@Override
	protected String getBillingUnavailableNotification() {
		return getString(R.string.remove_ads_purchased_error);
	}

	@Override
	protected String getBString() {
		return null;
	}
	
	@Override
	protected View getRemoveAdsButton() {
		// No remove-ads button when isSamsungStoreVersion is true.
		return isSamsungStoreVersion() ? null : findViewById(R.id.remove_ads);
	}

	public boolean isSamsungStoreVersion() {
		// getIdentifier returns 0 when the bool resource does not exist, and that is treated as
		// false.
		int id = getResources().getIdentifier("samsung_store", "bool", getPackageName());
		return id == 0 ? false : getResources().getBoolean(id);
	}
	

	@Override
	protected String getRemoveAdsPurchaseId() {
		return REMOVE_ADS_PUCHASE_ID;
	}
    
    /**
     * Stores the count as "pathCount" and each path as "path"+i. If 4 paths are saved and then 2,
     * keys path2 and path3 remain, but the reader stops at the count.
     */
    public void saveOriginalFilePath(List<String> pathes){
        SharedPreferences sPref = getSharedPreferences("originalfilepath", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("pathCount", pathes.size());
        for(int i=0; i<pathes.size(); i++){
        	String key = "path"+i;
        	String val = pathes.get(i);
            ed.putString(key, val);
        }
        ed.commit();
    }
    
    /**
     * Returns null rather than an empty list when the count is 0. A missing key is read as "".
     */
    public List<String> getOriginalFilePathes(){
        SharedPreferences sPref = getSharedPreferences("originalfilepath", MODE_PRIVATE);
        int pathCount = sPref.getInt("pathCount", 0);
        if(pathCount == 0)
        	return null;
        List<String> pathes = new ArrayList<String>();
        for(int i=0; i<pathCount; i++){
        	String key = "path"+i;
        	String val = sPref.getString(key, "");
        	pathes.add(val);
        }
        
        return pathes;
    }
    
    /**
     * Uses the same count-plus-indexed-keys layout as saveOriginalFilePath, under its own
     * preferences file.
     */
    public void setProductIds(List<String> productIds){
        SharedPreferences sPref = getSharedPreferences("productIds", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("ProductIdsCount", productIds.size());
        for(int i=0; i<productIds.size(); i++){
        	String key = "productId"+i;
        	String val = productIds.get(i);
            ed.putString(key, val);
        }
        ed.commit();
    }

    
    /**
     * Appends without checking for duplicates, so recording the same id twice stores it twice.
     */
    public void addProductId(String productId){
    	List<String> productIds = getProductIds();
    	productIds.add(productId);
    	setProductIds(productIds);
    }
    
    public List<String> getProductIds(){
        SharedPreferences sPref = getSharedPreferences("productIds", MODE_PRIVATE);
        List<String> productIds = new ArrayList<String>();
        int count = sPref.getInt("ProductIdsCount", 0);
        for(int i=0; i<count; i++){
        	String key = "productId"+i;
        	String val = sPref.getString(key, "");
        	productIds.add(val);
        }
        return productIds;
    }
    
    /**
     * The raw cast needs productIds to really be an ArrayList; any other List type throws
     * ClassCastException.
     */
    public void showBuyDialog(List<String> productIds){
    	Intent intent = new Intent(this, FacebookActivity.class);
    	intent.putStringArrayListExtra("productIds", (ArrayList)productIds);
    	startActivityForResult(intent, BUY_DIALOG_CODE);
    }

    /**
     * True if any one of six conditions holds. Evaluation stops at the first true one, so the
     * promo package lookup and the preferences read only run when the earlier checks are all
     * false.
     */
    public boolean IsAdsHidden(){
		return !getResources().getBoolean(R.bool.show_ads)  
				|| isFullVersion() 
				|| isItemPurchased(this, getRemoveAdsPurchaseId())
				|| MarketingHelper.isTrialPeriod(this)
				|| isPromoAppInstalled()
				|| getProductIds().size() > 0;
    }

	/**
	 * A positive result is cached in preferences and returned on every later call. A negative
	 * result is not cached, so the package is looked up again on each call.
	 */
	public boolean isPromoAppInstalled() {
		if(isPromoAppAlreadyChecked())
			return true;
		
		int id = getResources().getIdentifier("promo_app_packagename", "string", getPackageName());
		if(id == 0)
			return false;
		String packageName = getResources().getString(id);
		if(packageName == null || packageName.equals(""))
			return false;
		
		  Intent promoAppIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		  boolean isAvailable = promoAppIntent != null;
		  if(isAvailable == true){
			  SharedPreferences sPref = getSharedPreferences("promo_app", MODE_PRIVATE);
			  SharedPreferences.Editor ed = sPref.edit();
			  ed.putBoolean("promo_app_installed", true);
			  ed.commit();
		  }
		  return isAvailable;
	}
	
	public boolean isPromoAppAlreadyChecked() {
		SharedPreferences sPref = getSharedPreferences("promo_app", MODE_PRIVATE);
		return sPref.getBoolean("promo_app_installed", false);
	}


	/**
	 * Shows the overlay and progress views while CombinePhotosTask runs; onPostExecute calls
	 * unlockScreen.
	 */
	public void lockScreen(){
		imgLockScreen.setVisibility(View.VISIBLE);
		pbLockScreen.setVisibility(View.VISIBLE);
	}

	public void unlockScreen(){
		imgLockScreen.setVisibility(View.INVISIBLE);
		pbLockScreen.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == BUY_DIALOG_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					Log.d("ads", "hideAds on ActivityResult");
					hideAds();
				} catch(Exception e) {
					Utils.reportFlurryEvent("facebook session exception", e.toString());
					e.printStackTrace();
				}
			}
			if (resultCode == 1) {
				try {
					String productId = data.getStringExtra("productId");
					makePurchase(productId, false);
					FlurryAgent.logEvent("unlock app by purchase");
				} catch(Exception e) {
					Utils.reportFlurryEvent("facebook session exception", e.toString());
					e.printStackTrace();
				}
			} 
		}
	}

    /**
     * A fixed name, so each combine overwrites the previous result in the photo folder.
     */
    public String getProcessedFileName() {
        return Utils.getFolderPath(getString(R.string.photoFolder)) + "/" + "result.jpg";
    }

}
