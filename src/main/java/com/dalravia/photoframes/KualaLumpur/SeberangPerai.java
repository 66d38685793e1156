/*
 * Shows the finished image and offers ways to share it, while loading ads around it. onCreate puts
 * AppConfig.finalBitmap on screen and keeps the intent extras; every share path attaches the file
 * whose path is the "FinalURI" extra. onCreate also starts two Facebook Audience Network loads, an
 * interstitial and a native ad, and both report back to this activity. onAdLoaded and onError tell
 * the two ads apart by placement id. A failed interstitial falls back to an AdMob interstitial
 * that shows itself once loaded, and a failed native ad falls back to an AdMob native express view
 * placed in templateContainer.
 */
package com.dalravia.photoframes.KualaLumpur;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;
import java.util.List;

/**
 * The activity is its own click listener for the share buttons, the profile image and the back
 * button. It is also the Facebook listener for both the interstitial and the native ad, so every
 * ad callback must branch on the ad's placement id.
 */
public class SeberangPerai extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

	ImageView profileImage, whatsappButton, facebookButton, instaButton,
			snapchatButton, moreAppButton;
	/**
	 * Set from the launching intent in onCreate. The share code calls get("FinalURI").toString(),
	 * so if that extra is absent the call throws, the surrounding catch takes it, and no share
	 * starts.
	 */
	Bundle extras;

	/**
	 * Created only in loadAdMobInterstitial, which runs only after the Facebook interstitial
	 * reports an error.
	 */
	public InterstitialAd adMobInterstitial;
	private com.facebook.ads.InterstitialAd facebookInterstitial;

	ImageView addImage;
	LinearLayout templateContainer;
	NativeExpressAdView adView;
	/**
	 * Static and assigned in onCreate. onAdLoaded renders this field rather than the ad passed in,
	 * so it draws whichever instance was assigned last.
	 */
	public static NativeAd nativeAd;

	/**
	 * Assigned in onCreate. SingleIn loads its animation with it, so SingleIn can run only after
	 * some instance has been created.
	 */
	private static Context appContext;

	/**
	 * Shared by all SingleIn calls, and each call replaces it with a freshly loaded animation.
	 */
	private static Animation slideInAnimation;


	/*
	 * Single Direction In Animation Method
	 */
	public static void SingleIn(final View view) {

		// A new Animation is loaded on each call, so overlapping calls on different views each get
		// their own end callback.
		slideInAnimation = AnimationUtils.loadAnimation(appContext,
				R.anim.holder_bottom_fast);
		view.startAnimation(slideInAnimation);
		// The listener is attached after startAnimation. When the animation ends, the view is made
		// visible, so a view that starts hidden appears only once it has slid in.
		slideInAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Detaches the listener so the shared static animation no longer holds
						// this view through it.
						slideInAnimation.setAnimationListener(null);
						view.clearAnimation();
						view.setVisibility(View.VISIBLE);

					}
				});
	}

	// Share Apps to Other social Media Options
	private void shareApp() {
		try {

			// A generic send with a wildcard type. This is the untargeted share used for "more
			// apps" and as the fallback when a targeted app is missing.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("*/*");
			// The store link is built from the running package name; for a package "a.b" the text
			// ends in "?id=a.b".
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Download App From here : https://play.google.com/store/apps/details?id="
									+ getPackageName());
			// The image goes as a file Uri built from the "FinalURI" path string.
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(extras.get("FinalURI").toString())));
			startActivity(Intent.createChooser(shareIntent, "Share Image!"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadFacebookInterstitial() {

		// A new ad object is made on each call. Its placement id is what onAdLoaded and onError
		// compare against to recognise it.
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.facebookPlacementId);

		// Set a listener to get notified on changes or when the user interact
		// with the ad.

		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();

	}


    @Override
    public void onAdLoaded(Ad ad) {
        // Both Facebook ads share this listener. Prefixing with "" turns the AppConfig id into a
        // String so equals can compare it with the placement id.
        if (ad.getPlacementId().equals(""+AppConfig.facebookPlacementId)){
            Log.e("Interstitial Ad","Loaded");
        } else if (ad.getPlacementId().equals(""+AppConfig.fbNativeId)){
            // Renders the native ad as the 300-dp-tall template, hides the addImage placeholder
            // and appends the ad view to templateContainer.
            View adView = NativeAdView.render(SeberangPerai.this, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad","Loaded");
            addImage.setVisibility(View.GONE);
            templateContainer.addView(adView);
        }

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        if (ad.getPlacementId().equals(""+AppConfig.facebookPlacementId)) {

            Log.e("Interstitial Ad", "Error");
            // Falls back to an AdMob interstitial, which shows itself as soon as it loads.
            loadAdMobInterstitial();

        } else if (ad.getPlacementId().equals(""+AppConfig.fbNativeId)) {

            Log.e("Native Ad", "Error");

            // The fallback is an AdMob native express view, matching the parent's width and
            // requested at 360x320 dp, with the configured test device added to the request.
            adView = new NativeExpressAdView(SeberangPerai.this);
            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adView.setAdSize(new AdSize(360, 320));
            adView.setAdUnitId("" + AppConfig.nativeAdUnitId);

            AdRequest request = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build();

            adView.loadAd(request);
            // The listener is set after loadAd is called. On success it replaces everything in
            // templateContainer, so only the AdMob view stays there.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int arg0) {
                    super.onAdFailedToLoad(arg0);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Any exception while swapping the views is ignored, and the placeholder stays
                    // as it was.
                    try {
                        addImage.setVisibility(View.GONE);
                        templateContainer.removeAllViews();
                        templateContainer.addView(adView); // adding Inside Layer
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {

                    }
                }
            });
        }
    }


    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

        if (ad.getPlacementId().equals(""+AppConfig.facebookPlacementId)){

            Log.e("Interstitial Ad","Displayed");
        } else if (ad.getPlacementId().equals(""+AppConfig.fbNativeId)){

            Log.e("Native Ad","Displayed");
        }

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    public void loadAdMobInterstitial() {
        try {
            // Builds a new interstitial on every call, so repeated Facebook errors each start a
            // separate AdMob load.
            adMobInterstitial = new InterstitialAd(SeberangPerai.this);
            adMobInterstitial.setAdUnitId(AppConfig.interstitialAdUnitId);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int arg0) {

                super.onAdFailedToLoad(arg0);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad the moment it finishes loading, with no further trigger from the
                // user.
                showAdMobInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

	public void showAdMobInterstitial() {

		try {
			// Shows the ad only once it has loaded. Any exception, including a missing instance,
			// is swallowed.
			if (adMobInterstitial.isLoaded()) {
				adMobInterstitial.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and opens a new SubangJaya with the slide transition, instead of
		// relying on the back stack.
		super.onBackPressed();
		finish();
		startActivity(new Intent(SeberangPerai.this, SubangJaya.class));
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Ids without a case do nothing.
		switch (v.getId()) {

		case R.id.profile_image:

			// Opens Klang on top of this screen without finishing it.
			Intent myIntent = new Intent(SeberangPerai.this, Klang.class);
			startActivity(myIntent);

			break;

		case R.id.imgButtonImage:

			// Unlike onBackPressed, this path sets no transition override.
			finish();
			startActivity(new Intent(SeberangPerai.this, SubangJaya.class));
			break;

		case R.id.imgInsta:
			try {
				Intent instaIntent = new Intent(Intent.ACTION_SEND);
				instaIntent.setType("*/*");
				// setPackage limits the send to one app. If that app is missing, startActivity
				// throws ActivityNotFoundException, and the catch shows a toast and falls back to
				// shareApp.
				instaIntent.setPackage("com.instagram.android");
				instaIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				instaIntent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.fromFile(new File(extras.get("FinalURI")
								.toString())));

				try {
					startActivity(Intent
							.createChooser(instaIntent, "Share Image!"));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(SeberangPerai.this,
							"Instagram have not been installed.",
							Toast.LENGTH_LONG).show();
					shareApp();

				}

			} catch (Exception e) {

			}
			break;

		// Snap chat Share Options
		case R.id.imgSnapchat:
			try {
				Intent snapchatIntent = new Intent(Intent.ACTION_SEND);
				snapchatIntent.setType("*/*");
				// Same targeted pattern as the Instagram case, including the shareApp fallback.
				snapchatIntent.setPackage("com.snapchat.android");
				snapchatIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				snapchatIntent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.fromFile(new File(extras.get("FinalURI")
								.toString())));
				try {
					startActivity(Intent.createChooser(snapchatIntent,
							"Share Image!"));

				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(SeberangPerai.this,
							"Snapchat have not been installed.",
							Toast.LENGTH_LONG).show();
					shareApp();

				}

			} catch (Exception e) {

			}

			break;

		// Other App Share Options
		case R.id.imgMoreApp:

			shareApp();
			break;

		// Whatsapp Share Options
		case R.id.imgWhatsup:
			try {
				Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
				whatsAppIntent.setType("*/*");
				// Same targeted send as above.
				whatsAppIntent.setPackage("com.whatsapp");
				whatsAppIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				whatsAppIntent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.fromFile(new File(extras.get("FinalURI")
								.toString())));

				try {
					startActivity(Intent.createChooser(whatsAppIntent,
							"Share Image!"));
				} catch (android.content.ActivityNotFoundException ex) {
					// Unlike the two cases above, a missing app here only shows the toast and
					// opens no fallback share.
					Toast.makeText(SeberangPerai.this,
							"Whatsapp have not been installed.",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {

			}
			break;

		case R.id.imgfacebook:

			try {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("*/*");
				Uri uri = Uri.fromFile(new File(extras.get("FinalURI")
						.toString()));

				share.putExtra(
						Intent.EXTRA_TEXT,
						"Download App From here : https://play.google.com/store/apps/details?id="
								+ getPackageName());
				share.putExtra(android.content.Intent.EXTRA_STREAM, uri);

				// Lists every activity that can handle the untargeted send, so the code can pick
				// the installed Facebook app by package prefix.
				List<ResolveInfo> resInfos = getPackageManager()
						.queryIntentActivities(share, 0);

				// Target the Facebook app if it is installed
				for (ResolveInfo info : resInfos) {

					// The first package whose lower-cased name starts with the prefix wins, and
					// the loop stops there.
					if (info.activityInfo.packageName.toLowerCase().startsWith(
							"com.facebook.katana")) {

						share.setPackage(info.activityInfo.packageName);

						break;
					}
				}

				// Started without a chooser. If no match was found the intent stays untargeted and
				// the system resolves it.
				startActivity(share);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_image);

        // The SDK is initialised before the test device is registered and before any Facebook ad
        // is created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(this);

		AdSettings.addTestDevice(AppConfig.facebookTestDevice);
		//Loading Ads
		loadFacebookInterstitial();

		Display getOrient = getWindowManager().getDefaultDisplay();

		// Screen width in pixels, used for the square layout size below.
		int width = getOrient.getWidth();

		whatsappButton = (ImageView) findViewById(R.id.imgWhatsup);
		facebookButton = (ImageView) findViewById(R.id.imgfacebook);

		instaButton = (ImageView) findViewById(R.id.imgInsta);
		snapchatButton = (ImageView) findViewById(R.id.imgSnapchat);

		moreAppButton = (ImageView) findViewById(R.id.imgMoreApp);

		addImage = (ImageView) findViewById(R.id.addImage);
		templateContainer = (LinearLayout) findViewById(R.id.template_Container);

		whatsappButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		instaButton.setOnClickListener(this);
		snapchatButton.setOnClickListener(this);
		moreAppButton.setOnClickListener(this);

		ImageView btnBack = (ImageView) findViewById(R.id.imgButtonImage);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		TextView txtHeader = (TextView) findViewById(R.id.txtHeaderName);

		// Getting Intents
		extras = getIntent().getExtras();

		profileImage = (ImageView) findViewById(R.id.profile_image);
		profileImage.setOnClickListener(this);

		// Must be set before SingleIn is used from anywhere.
		appContext = SeberangPerai.this;

		// A square whose side is 45% of the width. Multiplying before dividing keeps the
		// precision, e.g. 1080*45/100 = 486 px.
		RelativeLayout.LayoutParams frontImage_lp = new RelativeLayout.LayoutParams(
				width * 45 / 100, width * 45 / 100);
		frontImage_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		try {
			// Setting image on Imageview
			profileImage.setImageBitmap(AppConfig.finalBitmap);


			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 1000);

            // Listens through this activity, and its fbNativeId placement id routes the callbacks
            // to the native-ad branches. Any exception here is printed and the screen stays
            // without an ad.
            nativeAd = new NativeAd(this, AppConfig.fbNativeId);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
