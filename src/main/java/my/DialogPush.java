/*
 * Turns a push payload into an on-screen action. Listeners call setJson to copy the payload's keys
 * into static fields and then start this activity, whose onCreate reads those fields. For that
 * reason setJson must run before the activity is created, and a later payload overwrites an
 * earlier one. Depending on type, onCreate opens url in another app, shows a layout of optional
 * text, images and a button, or hands off to ExitScreen. It also stores ads_type under the
 * preference key that ExitScreen reads to choose its ad network.
 */
package my;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.rayanteam.hdcamera.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DialogPush extends Activity {
    public static String url = "";
    public static String type = "";
    public static String matn_bala = "";
    public static String matn = "";
    public static String title = "";
    public static String ads_btn_title = "";
    public static String url_ax = "";
    public static String toast_text = "";
    public static String icon = "";
    public static String ads_type = "";
    public static String set_package = "";
    public static String finish = "";
    public static String package_name = "";
    /**
     * Defaults to the string false; OneSignalListener compares it with true to decide whether the
     * default notification is also shown.
     */
    public static String show_noti = "false";

    /**
     * Fetches one image URL off the main thread and sets it on the given view; on any failure the
     * bitmap is null and the view's image is cleared.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new
                        URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Missing keys become empty strings, except show_noti, which becomes false; if a lookup
     * throws, assignments stop there and the later fields keep the previous payload's values.
     */
    public static void setJson(JSONObject notiData) {
        try {
            Log.i("json", notiData.toString());


            type = notiData.has("type") ? notiData.getString("type") : "";
            icon = notiData.has("icon") ? notiData.getString("icon") : "";
            toast_text = notiData.has("toast_text") ? notiData.getString("toast_text") : "";
            title = notiData.has("title") ? notiData.getString("title") : "";
            matn_bala = notiData.has("matn_bala") ? notiData.getString("matn_bala") : "";
            url_ax = notiData.has("url_ax") ? notiData.getString("url_ax") : "";
            url = notiData.has("url") ? notiData.getString("url") : "";
            matn = notiData.has("matn") ? notiData.getString("matn") : "";
            ads_btn_title = notiData.has("ads_btn_title") ? notiData.getString("ads_btn_title") : "";
            ads_type = notiData.has("ads_type") ? notiData.getString("ads_type") : "";
            set_package = notiData.has("set_package") ? notiData.getString("set_package") : "";
            package_name = notiData.has("package_name") ? notiData.getString("package_name") : "";
            finish = notiData.has("finish") ? notiData.getString("finish") : "";
            show_noti = notiData.has("show_noti") ? notiData.getString("show_noti") : "false";
            /*
            finish: for all message if you want the app does not open , put it on ok.
             */
        } catch (Exception e) {
        }
    }


    /**
     * Stored under myads in the Prefs file, the same key ExitScreen.ads_state reads with tapsell
     * as its default; apply writes asynchronously.
     */
    public void setAdsType(String myads) {
        SharedPreferences pref = getSharedPreferences("Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("myads", myads);
        Log.i("myads", myads);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (!ads_type.isEmpty()) {
                setAdsType(ads_type);
            }
            if (!toast_text.isEmpty()) {
                Toast.makeText(getApplicationContext(), toast_text, Toast.LENGTH_LONG).show();
            }

            // Example: type telegram opens url with any app that handles it and closes this
            // activity, while type dialog keeps the activity open to show the layout unless finish
            // is ok.
            List<String> actions = Arrays.asList("telegram", "bazaar", "web");
            if (actions.contains(type)) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
                finish();
            } else if (type.equals("instagram")) {
                // Same as the generic case but restricted to one app package; if that app is
                // missing, the ActivityNotFoundException handler below closes the activity.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)).setPackage("com.instagram.android"));
                finish();
            } else if (type.equals("set_package")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(package_name));
                finish();
            } else if (type.equals("dialog")) {
                showDialog();
            } else if (type.equals("my_ads")) {
                showMyAds();
            }
            // Runs after every branch, so finish set to ok closes even a dialog that was just
            // shown; an unknown or empty type without it leaves an activity with no content view
            // open.
            if (finish.equals("ok")) {
                finish();
            }
        } catch (ActivityNotFoundException activityNotFound) {
            // Reached when no installed app can open the intent, including when the package
            // restriction names an app that is not installed.
            finish();
        }
    }

    /**
     * Starts ExitScreen with my_buttons set to hide, which makes ExitScreen hide its button row
     * and finish instead of showing its rating dialog; this activity closes right away.
     */
    private void showMyAds()  {
        /*
         type: my_ads
         */
        setContentView(R.layout.my_exit_screen);
        Intent intent = new Intent(getApplicationContext(), ExitScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("my_buttons", "hide");
        startActivity(intent);
        finish();
    }

    private void showDialog() {
        /*
         type: dialog
          */
        setContentView(R.layout.my_other);
        // These locals shadow the static fields of the same names, so the code below reads the
        // payload through qualified names such as DialogPush.title.
        TextView title = findViewById(com.onesignal.R.id.title);
        TextView matn = findViewById(R.id.matn);
        TextView matn_bala = findViewById(R.id.matn_bala);
        Button ads_btn = findViewById(R.id.ads_btn);
        ImageView exit = findViewById(R.id.exit);
        ImageView ads_img = findViewById(R.id.ads_img);
        ImageView icon = findViewById(com.onesignal.R.id.icon);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit ends the whole app process, not just this activity.
                System.exit(0);
                finish();
            }
        });
        ads_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDialog();
            }
        });
        ads_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDialog();
            }
        });

        // Every view starts hidden and reappears only if its payload field is non-empty, so a
        // payload with only a title shows just the title.
        ads_img.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        ads_btn.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        matn.setVisibility(View.GONE);
        matn_bala.setVisibility(View.GONE);

        // The image and icon downloads run as separate background tasks, and each view is made
        // visible before its image arrives.
        if (!url_ax.isEmpty()) {
            ads_img.setVisibility(View.VISIBLE);
            new DownloadImageFromInternet(ads_img).execute(url_ax);
        }
        if (!DialogPush.icon.isEmpty()) {
            icon.setVisibility(View.VISIBLE);
            new DownloadImageFromInternet(icon).execute(DialogPush.icon);
        }
        if (!ads_btn_title.isEmpty()) {
            ads_btn.setVisibility(View.VISIBLE);
            ads_btn.setText(ads_btn_title);
        }
        if (!DialogPush.title.isEmpty()) {
            title.setVisibility(View.VISIBLE);
            title.setText(DialogPush.title);
        }
        if (!DialogPush.matn.isEmpty()) {
            matn.setVisibility(View.VISIBLE);
            matn.setText(DialogPush.matn);
        }
        if (!DialogPush.matn_bala.isEmpty()) {
            matn_bala.setVisibility(View.VISIBLE);
            matn_bala.setText(DialogPush.matn_bala);
        }
        Dialog d = new Dialog(DialogPush.this);
        d.setContentView(R.layout.my_other);

    }

    /**
     * Opens url in any app that handles it, logs when none does, then ends the process in either
     * case.
     */
    private void onClickDialog() {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            Log.e("DialogPush", "no app opens " + url);
        }
        System.exit(0);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
