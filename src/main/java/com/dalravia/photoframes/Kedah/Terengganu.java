/*
 * Shows the current bitmap in a GPU image view, lets the user pick a tone-curve filter from a
 * horizontal list, and saves the filtered result as a JPEG before opening the next screen.
 * onCreate wires the views, makes the drawing container a screen-width square and applies the
 * first filter, while list taps reload one shared filter from the tapped item's raw resource.
 * Saving goes through SaveTask: a progress dialog opens first, saveFilteredImage and saveBitmap
 * run in the background, and the dialog closes afterwards. Static ad helpers share the static
 * context, and Facebook and AdMob interstitials each fall back to the other when loading fails.
 */
package com.dalravia.photoframes.Kedah;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.filter.FilterAdapter;
import com.dalravia.photoframes.filter.FilterItem;
import com.dalravia.photoframes.filter.FilterRepository;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class Terengganu extends AppCompatActivity implements View.OnClickListener{
	
	/**
	 * Inclusive on both ends: for 1000000 and 5000000, nextInt(4000001) yields 0 to 4000000, and
	 * adding min gives 1000000 to 5000000.
	 */
	private int randomInt(int min, int max) {
		int randomNum = new Random().nextInt((max - min) + 1) + min;
		return randomNum;
	}

	public static HListView curveList;
	GPUImageView gpuImageView;

	RelativeLayout drawingContainer;
	
	// Ad Container Layout
	static RelativeLayout adContainer;
	/**
	 * Position of the filter last applied from the list; the reset dialog sets it back to 0.
	 */
	int selectedIndex = 0;
	
	// Images Button =====================================
	public static ImageView resetButton, buttonImage;

	/**
	 * Taken from AppConfig.currentBitmap in loadImage and handed to the adapter for the list
	 * entries.
	 */
	private Bitmap bitmap;
	List<FilterItem> items;
	/**
	 * One tone-curve filter instance, reloaded in place from a different curve resource whenever
	 * the choice changes.
	 */
	GPUImageToneCurveFilter filter;
	ProgressDialog progressDialog;

	private static int screenWidth;
	private static int screenHeight;

	String emptyText = "";
	/**
	 * Set first in onCreate; the static ad methods, showProgress, the reset dialog and
	 * saveBitmap's intent all depend on it.
	 */
	static Context context;

	// Interstitial Ad ==================================================================
	private static InterstitialAd mInterstitialAd;
	public static int adCount = 0;
	private static com.facebook.ads.InterstitialAd fbInterAd;

	/**
	 * Puts a banner into adContainer only when adCount is 2, replacing any earlier view once it
	 * loads, and requests a Facebook interstitial whenever adCount is divisible by 7, including 0.
	 */
	public static void refreshAds() {
		if (adCount == 2) {
			try {
				final AdView adView = new AdView(context);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(AppConfig.bannerAdUnitId);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AppConfig.testDeviceId).build();
				adView.loadAd(adRequest);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						try {
							adContainer.removeAllViews();
							adContainer.addView(adView);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (adCount % 7 == 0)
			loadFacebookAd();
	}

	/**
	 * Any exception, including one from a not-yet-created mInterstitialAd, is swallowed, so the
	 * call simply does nothing.
	 */
	public static void showInterstitial() {
		try {
			if (mInterstitialAd.isLoaded())
				mInterstitialAd.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Must run after items and bitmap are set, since the adapter is built from both.
	 */
	private void setupCurveList() {
		final FilterAdapter adapter = new FilterAdapter(this, items, bitmap);
		curveList.setAdapter(adapter);
		AdapterView.OnItemClickListener mOnPhotoClicked = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Tapping the entry that is already selected does nothing: no filter reload and no
				// ad refresh.
				if (adapter.getSelectedIndex() != position) {
					adapter.setSelectedIndex(position);
					selectedIndex = position;
					// The one filter is reloaded with the tapped item's raw resource and set on
					// the view again.
					filter.setFromCurveFileInputStream(getResources().openRawResource(
							items.get(position).getResId()));
					gpuImageView.setFilter(filter);
					refreshAds();
				}
			}

		};
		curveList.setOnItemClickListener(mOnPhotoClicked);
	}

	private void initFilter() {
		filter = new GPUImageToneCurveFilter();
		// Requires a non-empty items list; the first entry's curve is the default shown on open
		// and after a reset.
		filter.setFromCurveFileInputStream(getResources().openRawResource(items.get(0).getResId()));
		gpuImageView.setFilter(filter);
	}

	// Facebook Add ==============================================================
	private static void loadFacebookAd() {
		// A new interstitial is created on each call and shown as soon as it finishes loading.
		fbInterAd = new com.facebook.ads.InterstitialAd(context, AppConfig.facebookPlacementId);
		fbInterAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				fbInterAd.show();
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// On a Facebook failure the AdMob interstitial is tried instead.
				loadInterstitialAd();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}
		});
		fbInterAd.loadAd();
	}

	/** Load Interstitial Ads **/
	private static void loadInterstitialAd() {
		try {
			// Only creation is guarded; the load request below runs even if creation threw.
			mInterstitialAd = new InterstitialAd(context);
			mInterstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
		} catch (NullPointerException npe) {
		} catch (Exception ex) {
		}
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AppConfig.testDeviceId).build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// An AdMob failure falls back to Facebook, so the two providers keep retrying each
				// other.
				loadFacebookAd();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				showInterstitial();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();

			}
		});

	}

	/**
	 * Save Bitmap
	 */
	public String saveBitmap(Bitmap bitmap, String name,
			Bitmap.CompressFormat format) {

		// Stays empty, and is returned as such, when a NullPointerException aborts the save or the
		// later steps.
		String photoPath = "";
		try {
			String absolutePath = Environment.getExternalStorageDirectory()
					.toString();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// compress to the format you want, JPEG, PNG...
			bitmap.compress(format, 100, bytes);
			// The folder is created beneath the external storage root on first use, with any
			// missing parent folders.
			File file = new File(absolutePath + "/RLTPhotoFrame/Gallery/");
			if (!file.exists()) {
				file.mkdirs();
			}
			File f = new File(file, name);
			try {
				f.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOutputStream fo = null;
			try {
				fo = new FileOutputStream(f);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				fo.write(bytes.toByteArray());
				fo.close();
				Log.e("Success", "Final Image Saved - " + name);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The dialog is closed here, before the next screen starts.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The next screen gets the bitmap through AppConfig.finalBitmap and the file path
				// through the FinalURI extra, built from the same pieces as the file.
				AppConfig.finalBitmap = bitmap;
				Intent mIntent = new Intent(context, SeberangPerai.class);
				mIntent.putExtra("FinalURI", absolutePath
						+ "/RLTPhotoFrame/Gallery/" + name);
				startActivity(mIntent);
				// Media-store columns describing the file; BUCKET_ID is the hashCode of the
				// lowercased parent folder path.
				ContentValues image = new ContentValues();
				String fine = "04/05/2010";
				String defaultFormat = "dd/MM/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(defaultFormat);
				Date newDate = sdf.parse(fine);
				defaultFormat = "MMMM dd, yyyy";

				sdf = new SimpleDateFormat(defaultFormat);
				String strDate = sdf.format(newDate);
				image.put(Images.Media.TITLE, name);
				image.put(Images.Media.DISPLAY_NAME, name);
				image.put(Images.Media.DESCRIPTION, name);
				image.put(Images.Media.DATE_ADDED, strDate);
				image.put(Images.Media.DATE_TAKEN, "");
				image.put(Images.Media.DATE_MODIFIED, "");
				image.put(Images.Media.MIME_TYPE, "image/*");
				image.put(Images.Media.ORIENTATION, 0);
				File parent = f.getParentFile();
				String path = parent.toString().toLowerCase();
				String name1 = parent.getName().toLowerCase();
				image.put(Images.ImageColumns.BUCKET_ID, path.hashCode());
				image.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, name1);
				image.put(Images.Media.SIZE, f.length());
				image.put(Images.Media.DATA, f.getAbsolutePath());
				// Closing this screen after starting the next removes it from the back stack.
				finish();
				photoPath = f.getPath().toString();
			} catch (NullPointerException npe) {
				Log.e("error", "SAve to disk");
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} catch (NullPointerException npe) {
			Log.e("error", "SAve to disk");
		}

		return photoPath;

	}

	public void initButtons() {
		buttonImage = (ImageView) findViewById(R.id.imgButtonImage);
		resetButton = (ImageView) findViewById(R.id.imgReset);
		resetButton.setVisibility(View.VISIBLE);
		buttonImage.setImageResource(R.drawable.ic_next);
		buttonImage.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		TextView name = (TextView) findViewById(R.id.txtHeaderName);
	}

	public void findViews() {
		gpuImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
		curveList = (HListView) findViewById(R.id.curve_List);
		drawingContainer = (RelativeLayout) findViewById(R.id.drawing_view_container);
		adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
	}

	public void loadImage() {
		bitmap = AppConfig.currentBitmap;
		setupCurveList();
	}

	public void saveFilteredImage() {
		Bitmap finalBitmap, overlayBitmap;
		// Sized to the drawing container, which onCreate sets to a screen-width square.
		finalBitmap = Bitmap.createBitmap(drawingContainer.getWidth(),
				drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		// Uses the drawing cache enabled in onCreate; without it this bitmap is not available.
		Bitmap viewBitmap = drawingContainer.getDrawingCache();
		canvas.drawBitmap(viewBitmap, 0, 0, null);
		try {
			overlayBitmap = gpuImageView.capture();
			// A successful capture replaces the composed bitmap, so the GPU-filtered image is what
			// gets saved; after an interrupt the composed cache image is saved.
			finalBitmap = overlayBitmap;

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Produces names such as photox_1234567.jpg, with the number drawn from 1000000 to
		// 5000000.
		saveBitmap(finalBitmap, "photox_" + randomInt(1000000, 5000000)
				+ ".jpg", Bitmap.CompressFormat.JPEG);
		Log.i("TAG", "Image Created");

	}
	
	public void showProgress() {
		// Not cancelable by back or outside touch, so the user waits until SaveTask or saveBitmap
		// dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curve_filter);
		try {
			// Set before loadFacebookAd, which reads the static context.
			context = this;
			loadFacebookAd();
			// Loaded before loadImage and initFilter, which both index into items.
			items = FilterRepository.getInstance().getFilters();
			findViews();
			initButtons();
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			// Width is used for both sides, so the container is square.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					screenWidth, screenWidth);
			drawingContainer.setLayoutParams(lp);
			gpuImageView.setImage(AppConfig.currentBitmap);

			// Enabled up front so saveFilteredImage can read the container's cached image later.
			drawingContainer.setDrawingCacheEnabled(true);
			drawingContainer.buildDrawingCache();

			loadImage();

			initFilter();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Confirming drops all filter changes, closes this screen and opens SubangJaya with a
		// slide transition; cancel just closes the dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE) 
				.setTitleText("Are you sure?")
				.setContentText("You want to Reset All Changes ...!")
				.setCancelText("No")
				.setConfirmText("Yes")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dlg) {
								dlg.cancel();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dlg) {
								finish();
								Intent mIntent = new Intent(Terengganu.this,
										SubangJaya.class);
								startActivity(mIntent);
								overridePendingTransition(R.anim.right_in,
										R.anim.left_out);
							}
						}).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgReset:
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Are you sure?")
					.setContentText("You want to Reset All Changes ...!")
					.setCancelText("No")
					.setConfirmText("Yes")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog dlg) {
									dlg.cancel();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog dlg) {
									// Reset restores the original bitmap and the first curve
									// without touching the list adapter.
									gpuImageView.setImage(AppConfig.currentBitmap);
									selectedIndex=0;
									initFilter();
									dlg.cancel();
								}
							}).show();
			break;
		case R.id.imgButtonImage:
			buttonImage.setImageResource(R.drawable.ic_next);
			// Saving runs off the UI thread in SaveTask.
			new SaveTask().execute();
			break;
		}

	}

	/**
	 * Raw AsyncTask: doInBackground forwards to runSave and onPostExecute forwards to onSaveDone.
	 */
	private class SaveTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, so the dialog is visible while
			// saving.
			showProgress();
		}

		protected String runSave(Object... params) {
			try {
				saveFilteredImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns null, so onSaveDone receives null and only closes the dialog.
			return null;
		}

		protected void onSaveDone(String f) {
			super.onPostExecute(f);
			// Closes the dialog whether or not the save succeeded.
			progressDialog.dismiss();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return runSave(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onSaveDone((String) result);
		}
	}
}
