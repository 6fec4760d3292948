/*
 * Shows an exit screen that tries to fill a native ad slot, falling back across two ad networks
 * and then a rating dialog. onCreate reads the preferred network from the Prefs file written by
 * DialogPush. It loads a Tapsell ad when that value is tapsell and a Magnet ad otherwise. Every
 * load failure goes through errorShowAds, which advances the state counter: the first failure
 * tries the other network, the second shows the rating dialog, and any later one closes the
 * activity. The ad area stays hidden until a network reports an ad, while two image buttons open
 * store pages through explicit intents.
 */
package my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetNativeContentAd;
import com.magnetadservices.sdk.MagnetNativeViewBinder;
import com.magnetadservices.sdk.MagnetSDK;

import ir.rayanteam.hdcamera.R;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoader;

public class ExitScreen extends Activity {
    /**
     * Static and re-read from preferences in each onCreate; errorShowAds compares it with the
     * first network to pick the other one.
     */
    static String adNetwork;
    private int state = 1; // ad attempts (1, 2), rate dialog (3)
    private AlertDialog.Builder builder;
    /**
     * Set when launched with my_buttons set to hide, as DialogPush does; it makes showRate finish
     * instead of showing the dialog.
     */
    private boolean fromDialogPush = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_exit_screen);
        state = 1;
        // Must follow setContentView, since it looks up views in that layout, and must precede the
        // my_buttons check below, which may hide the row it just showed.
        setDefultExitScreenLayout();
        Intent intent = getIntent();
        fromDialogPush = false;
        if (intent.hasExtra("my_buttons") && intent.getStringExtra("my_buttons").equals("hide")) {
            LinearLayout ln = findViewById(R.id.my_buttons);
            ln.setVisibility(View.GONE);
            fromDialogPush = true;
        }
        // Sets adNetwork before the log and the comparison below read it.
        ads_state();
        Log.e("state", adNetwork);
        // Any stored value other than tapsell, in any letter case, goes to Magnet first.
        if (adNetwork.equalsIgnoreCase("tapsell")) {
            showNativeAdTapsel();
        } else {
            showNativeAdMagnet();
        }
        ImageView otherApp = findViewById(R.id.otherAppImg);
        otherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherApp();
            }
        });
        ImageView voteApp = findViewById(R.id.voteAppImg);
        voteApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voteApp();
            }
        });
    }

    /**
     * Opens the store entry for Settings.Package_Name in the app named by setPackage; if that app
     * is absent, the error is logged and nothing else happens.
     */
    private void voteApp() {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + Settings.Package_Name));
        intent.setPackage("com.farsitel.bazaar");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Bazaar", "not installed");
        }
    }

    /**
     * Same pattern as voteApp, but opens the by-author collection page for Settings.DEVELOPER_ID.
     */
    private void otherApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + Settings.DEVELOPER_ID));
        intent.setPackage("com.farsitel.bazaar");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Bazaar", "not installed");
        }
    }

    /**
     * Returns nothing; the result goes into the static adNetwork, which defaults to tapsell when
     * no value has ever been stored.
     */
    void ads_state() {
        SharedPreferences pref = getSharedPreferences("Prefs", MODE_PRIVATE);
        adNetwork = pref.getString("myads", "tapsell");


    }

    private void showNativeAdMagnet() {
        MagnetNativeViewBinder viewBinder = null;
        try {
            // Maps the SDK's ad fields to the view IDs inside my_native_content.
            viewBinder = new MagnetNativeViewBinder.Builder()
                    .iconImageId(R.id.imageview).adIndicativeId(R.id.ad_indicative).titleId(R.id.title_native)
                    .descriptionId(R.id.text_native).callToActionId(R.id.button6).imageId(R.id.imageView2).build();
        } catch (Exception e) {
            Log.e("Magnet Native", e.getMessage());
        }
        // The inflated layout is handed to the ad object to fill, and load receives the unit ID
        // from Settings along with the frNative container.
        RelativeLayout nativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_native_content, null);
        MagnetNativeContentAd magnetNativeContentad = MagnetNativeContentAd.create(this);
        magnetNativeContentad.buildNativeAdView(nativeLayout, viewBinder);
        FrameLayout frNative = findViewById(R.id.frNative);
        MagnetSDK.getSettings().setTestMode(Settings.magnetTestMode);
        magnetNativeContentad.load(Settings.AdUnitID, frNative);
        magnetNativeContentad.setAdLoadListener(new MagnetAdLoadListener() {
            @Override
            public void onPreload(int i, String s) {

            }

            @Override
            public void onReceive() {
                // Reveals the ad area that setDefultExitScreenLayout hid.
                LinearLayout ln = findViewById(R.id.exit_layout);
                ln.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFail(int i, String s) {
                // Counts as one failed attempt in the fallback sequence.
                errorShowAds();
            }
        });
    }

    /**
     * Worked example with tapsell stored: the first failure gives state 2 and tries Magnet; if
     * Magnet also fails, state becomes 3 and the rating dialog appears; any further call gives 4
     * or more and finishes. A stored value that is neither tapsell nor magnet starts no second
     * load at state 2.
     */
    private void errorShowAds() {
        state++;
        if (state >= 4) {
            finish();
        } else if (state == 3) {
            showRate();
        } else {
            Log.e("state", String.valueOf(state));
            if (adNetwork.equalsIgnoreCase("tapsell")) {
                Log.e("state", "showNativeAdMagnet " + adNetwork);
                showNativeAdMagnet();
            } else if (adNetwork.equalsIgnoreCase("magnet")) {
                Log.e("state", "showNativeAdTapsel " + adNetwork);
                showNativeAdTapsel();
            }
        }
    }

    private void showNativeAdTapsel() {
        LinearLayout adParent = findViewById(R.id.adParent);
        // Initializes the SDK before every load, including a fallback load reached from
        // errorShowAds.
        Tapsell.initialize(this, "YOUR_TAPSELL_APP_KEY");
        new TapsellNativeBannerAdLoader.Builder()
                .setContentViewTemplate(ir.tapsell.sdk.R.layout.tapsell_content_banner_ad_template)
                .setAppInstallationViewTemplate(ir.tapsell.sdk.R.layout.tapsell_app_installation_banner_ad_template)
                .loadAd(this,
                        "YOUR_TAPSELL_ZONE_ID", adParent,
                        new TapsellNativeBannerAdLoadListener() {
                            @Override
                            public void onNoAdAvailable() {
                                // Each failure callback advances the fallback before logging, so a
                                // no-ad, no-network or error result all count the same.
                                errorShowAds();
                                Log.e("Tapsell", "No Native Banner Ad Available!");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }

                            @Override
                            public void onNoNetwork() {
                                errorShowAds();
                                Log.e("Tapsell", "No Network Available");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                errorShowAds();
                                Log.e("Tapsell", "Error: " + error);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }

                            @Override
                            public void onRequestFilled(View nativeBannerAdView, ViewGroup parent) {
                                Log.e("Tapsell", "Native Banner AdView Available");
                                // Tints the filled ad view, attaches it to the parent container
                                // passed back by the loader, then shows exit_layout, as the Magnet
                                // path does.
                                nativeBannerAdView.setBackgroundColor(Color.rgb(255, 255, 220));
                                parent.addView(nativeBannerAdView);
                                nativeBannerAdView.findViewById(R.id.tapsell_nativead_description).setSelected(true);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                LinearLayout ln = findViewById(R.id.exit_layout);
                                ln.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Reached only at state 3 of errorShowAds. A screen opened from DialogPush closes here;
     * otherwise a three-button dialog is built in which every button and cancel close the
     * activity, and two of the buttons first open the vote or other-apps store pages.
     */
    private void showRate() {
        try {

            if (fromDialogPush) {
                Log.e("fromDialogPush", "fromDialogPush");
                finish();
            } else {
                // The themed constructor does not exist below Honeycomb, so the default builder is
                // used there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(ExitScreen.this);
                } else {
                    builder = new AlertDialog.Builder(ExitScreen.this, AlertDialog.THEME_HOLO_LIGHT);
                }
                builder.setTitle("\u062a\u0634\u06a9\u0631");
                builder.setMessage("\u062a\u0634\u06a9\u0631 \u0628\u0627\u0628\u062a \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647\u060c \u062e\u0648\u0634\u062d\u0627\u0644 \u0645\u06cc\u0634\u0645 \u0646\u0638\u0631\u062a\u0648\u0646 \u0631\u0648 \u062b\u0628\u062a \u06a9\u0646\u06cc\u062f");
                builder.setPositiveButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNeutralButton("\u0633\u0627\u06cc\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        otherApp();
                        finish();
                    }
                });
                builder.setNegativeButton("\u062b\u0628\u062a \u0646\u0638\u0631", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        voteApp();
                        finish();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            Log.e("Exception", "showRate");
            finish();
        }
    }

    /**
     * Hides the ad area until an ad arrives and shows the button row; onCreate may hide the row
     * again afterwards.
     */
    public void setDefultExitScreenLayout() {

        LinearLayout exit_layout = findViewById(R.id.exit_layout);
        LinearLayout my_buttons = findViewById(R.id.my_buttons);
        exit_layout.setVisibility(View.GONE);
        my_buttons.setVisibility(View.VISIBLE);
    }

}
