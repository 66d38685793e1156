/*
 * Builds the app's home menu: a logo and a three-by-three grid of image buttons, sized and placed
 * as fractions of the display width. Each tap goes to one of three places: another fragment in the
 * main container, another screen, or a helper in AppConfig. onCreateView binds the views first and
 * then lays them out, because layoutViews reads the fields that bindViews fills. A smart banner ad
 * is requested during binding and is inserted into its container only once it has loaded.
 */
package com.dalravia.photoframes.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalravia.photoframes.KualaLumpur.Klang;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.AppConfig;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in code during binding; it is added to adContainer only after a successful load.
     */
    AdView bannerAd;
    RelativeLayout adContainer;

    ImageView logoImage;
    ImageView threedButton;
    ImageView twodButton;
    ImageView photoFrameButton;
    ImageView photoEditorButton;
    ImageView myWorkButton;
    ImageView adButton;
    ImageView rateUsButton;
    ImageView privacyButton;
    ImageView moreAppsButton;

    /**
     * Positions everything as integer percentages of the display width, truncated by integer
     * division. With width 1080 the logo is 518 px square with 86 px margins, each button is 237
     * px wide, the columns sit at x 108, 421 and 723, and the rows sit at y 615, 928 and 1252.
     * Rows are placed by width as well, so the grid keeps its proportions at any screen height;
     * height is only logged. Must run after bindViews, or the view fields are null.
     */
    private void layoutViews() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        Log.e("width", "" + width);
        Log.e("hight", "" + height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(48 * width / 100, 48 * width / 100);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(width * 8 / 100, width * 8 / 100, width * 8 / 100, width * 8 / 100);
        logoImage.setLayoutParams(params);

        // One params object is shared by all nine buttons, so any later change to it changes every
        // button's width.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(22 * width / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        threedButton.setLayoutParams(p);
        twodButton.setLayoutParams(p);
        photoFrameButton.setLayoutParams(p);
        photoEditorButton.setLayoutParams(p);
        myWorkButton.setLayoutParams(p);
        adButton.setLayoutParams(p);
        rateUsButton.setLayoutParams(p);
        privacyButton.setLayoutParams(p);
        moreAppsButton.setLayoutParams(p);

        threedButton.setX(width * 10 / 100);
        threedButton.setY(width * 57 / 100);

        twodButton.setX(width * 39 / 100);
        twodButton.setY(width * 57 / 100);

        photoFrameButton.setX(width * 67 / 100);
        photoFrameButton.setY(width * 57 / 100);

        photoEditorButton.setX(width * 10 / 100);
        photoEditorButton.setY(width * 86 / 100);

        myWorkButton.setX(width * 39 / 100);
        myWorkButton.setY(width * 86 / 100);

        adButton.setX(width * 67 / 100);
        adButton.setY(width * 86 / 100);

        rateUsButton.setX(width * 10 / 100);
        rateUsButton.setY(width * 116 / 100);

        privacyButton.setX(width * 39 / 100);
        privacyButton.setY(width * 116 / 100);

        moreAppsButton.setX(width * 67 / 100);
        moreAppsButton.setY(width * 116 / 100);
    }

    /**
     * Looks up every view and sends all nine button clicks to onClick, then creates the banner and
     * starts its request.
     */
    private void bindViews(View v) {

        logoImage = (ImageView) v.findViewById(R.id.logo);
        threedButton = (ImageView) v.findViewById(R.id.threed);
        twodButton = (ImageView) v.findViewById(R.id.twod);
        photoFrameButton = (ImageView) v.findViewById(R.id.photoframe);
        photoEditorButton = (ImageView) v.findViewById(R.id.photoeditor);
        myWorkButton = (ImageView) v.findViewById(R.id.mywork);
        adButton = (ImageView) v.findViewById(R.id.ad);
        rateUsButton = (ImageView) v.findViewById(R.id.rateus);
        privacyButton = (ImageView) v.findViewById(R.id.privacy);
        moreAppsButton = (ImageView) v.findViewById(R.id.moreapp);

        threedButton.setOnClickListener(this);
        twodButton.setOnClickListener(this);
        photoFrameButton.setOnClickListener(this);
        photoEditorButton.setOnClickListener(this);
        myWorkButton.setOnClickListener(this);
        adButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);

        adContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);

        bannerAd = new AdView(getActivity());
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppConfig.testDeviceId)
                .build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    // Clearing the container first means a later successful load replaces the
                    // banner instead of adding a second one.
                    adContainer.removeAllViews();
                    adContainer.addView(bannerAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses the action by the tapped view's id. Fragment targets replace the contents of
     * MainContainer and are added to the back stack, so Back returns to this menu. Ids without a
     * case do nothing.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.threed:
                fragmentManager.beginTransaction().replace(R.id.MainContainer, new HomeFragment()).addToBackStack(null).commit();
                break;

            case R.id.twod:
                fragmentManager.beginTransaction().replace(R.id.MainContainer, new TwoDFramesFragment()).addToBackStack(null).commit();
                break;

            case R.id.photoframe:
                fragmentManager.beginTransaction().replace(R.id.MainContainer, new HomeFragment2()).addToBackStack(null).commit();
                break;

            case R.id.photoeditor:
                // The static mode fields are set before openGallery is called; this path uses
                // launchTarget 4, while the 2D frames screen uses 2, both with cropMode 1.
                SubangJaya.launchTarget = 4;
                SubangJaya.cropMode = 1;
                SubangJaya.openGallery();
                break;

            case R.id.mywork:
                startActivity(new Intent(getActivity(), Klang.class));
                // The slide transition is applied right after startActivity so it animates the
                // switch to Klang.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.ad:
                // Opens a fixed store listing in whatever app handles ACTION_VIEW for that URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sampledev.businesscardcreator")));
                break;

            case R.id.rateus:
                // Rating and more-apps both hand the hosting activity to AppConfig helpers.
                AppConfig.rateApp(getActivity());
                break;

            case R.id.privacy:
                fragmentManager.beginTransaction().replace(R.id.MainContainer, new PrivacyPolicyFragment()).addToBackStack(null).commit();
                break;

            case R.id.moreapp:
                AppConfig.openMoreApps(getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Binding must come before layout. An exception from either is printed, and the inflated
        // view is still returned, possibly unpositioned.
        try {
            bindViews(view);
            layoutViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
