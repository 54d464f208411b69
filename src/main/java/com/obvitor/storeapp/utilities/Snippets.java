/*
 * Gathers stateless static helpers for hashing, downloads, connectivity, view animation, fonts,
 * preferences, screen measurement and image tinting. The only shared state is the preferences file
 * named by Constants.SP_FILE_NAME_BASE, which getSP reads and setSP writes through
 * AppController.applicationContext, so that context must be set before either runs. The animation
 * helpers catch exceptions and then force the view visible and fully opaque, so a failed animation
 * never leaves it hidden.
 */
package com.obvitor.storeapp.utilities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitor.storeapp.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Snippets {
    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null if MD5 is unavailable.
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking first avoids sign extension: byte 0xA7 is the int 0xFFFFFFA7, & 0xf0
                // gives 0xA0 and >> 4 gives 10, written 'a', then the low nibble 7 gives '7'.
                hexString.append(Character.forDigit((messageDigest[i] & 0xf0) >> 4, 16));
                hexString.append(Character.forDigit((messageDigest[i] & 0x0f), 16));
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void downloadFile(String url, String fileTitle, Context context) {
        // A folder named after the app is created under the external storage root; the download
        // itself is placed under the public Downloads directory.
        File direct = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));

        if (!direct.exists()) {
            direct.mkdirs();
        }
        DownloadManager mgr = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // The request may use Wi-Fi, mobile data and roaming, shows a notification while running
        // and after completion, and is saved as Downloads/app name/title plus the file name
        // guessed from the URL.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true).setTitle(fileTitle + " " + url)
                .setDescription(fileTitle)
                .setVisibleInDownloadsUi(true)
                .setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, context.getResources().getString(R.string.app_name) + "/" + fileTitle + " " + URLUtil.guessFileName(url, null, null))


                .allowScanningByMediaScanner();

        // enqueue returns an ID at once and the system service downloads in the background; the ID
        // is discarded, so callers cannot track progress.
        mgr.enqueue(request);

    }

    public static boolean isOnline(Context cntx) {
        ConnectivityManager cm = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a connection still being set up counts as
        // online.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Shows the view with a combined fade and slide when showSlide is true, otherwise slides it
     * out and then removes it from layout.
     */
    public static void showSlideUp(final View view, boolean showSlide, Context context) {
        try {
            if (showSlide) {
                Animation slideUpRefresh = AnimationUtils.loadAnimation(context, R.anim.slide_in_animation_vertical);
                Animation fadeUpRefresh = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast);
                // true makes both animations share one interpolator, and setFillAfter keeps the
                // final frame once the set ends.
                AnimationSet slideUpSet = new AnimationSet(true);
                slideUpSet.addAnimation(fadeUpRefresh);
                slideUpSet.addAnimation(slideUpRefresh);
                slideUpSet.setFillAfter(true);
                view.startAnimation(slideUpSet);
                fadeUpRefresh.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            // The view may still be GONE with alpha 0 from an earlier hide, so it
                            // is restored as the animation starts.
                            if (view.getVisibility() != View.VISIBLE) {
                                view.setVisibility(View.VISIBLE);
                            }
                            view.setAlpha(1);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                Animation slideDownRefresh = AnimationUtils.loadAnimation(context, R.anim.slide_out_animation);
                view.startAnimation(slideDownRefresh);
                slideDownRefresh.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The no-argument Handler binds to the calling thread's Looper, and
                        // posting runs the change after this callback returns.
                        Handler myHandler = new Handler();
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // GONE drops the view from layout, and alpha 0 keeps it
                                    // invisible if something later makes it visible without a
                                    // show.
                                    view.setVisibility(View.GONE);
                                    view.setAlpha(0);
                                } catch (Exception e) {

                                }
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } catch (Exception e) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1);
        }
    }

    /**
     * Fades over time milliseconds. Fading in makes the view visible first; fading out ends with
     * alpha 0 while the view stays VISIBLE and keeps its layout space.
     */
    public static void showFade(final View view, boolean show, int time) {

        try {
            AlphaAnimation fade;
            if (show) {
                fade = new AlphaAnimation(0.0f, 1.0f);
            } else {
                fade = new AlphaAnimation(1.0f, 0.0f);
            }

            fade.setDuration(time);
            // With fill-after off the animation's alpha is dropped at the end, so the view shows
            // its own alpha property, set in the listeners.
            fade.setFillAfter(false);
            if (show) {
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            if (view.getVisibility() != View.VISIBLE) {
                                view.setVisibility(View.VISIBLE);
                            }
                            view.setVisibility(View.VISIBLE);
                            view.setAlpha(1);
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
            } else {
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Handler myHandler = new Handler();
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    view.setAlpha(0);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            fade.setDuration(time);
            view.startAnimation(fade);
        } catch (Exception e) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1);
        }


    }

    /**
     * All four typefaces are loaded from assets on every call, and normal and number use the same
     * file.
     */
    public static void setFontForActivity(View v) {
        // get Typefaces
        Typeface normalFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/theme.ttf"); // put in fonts directory
        Typeface boldFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/themebold.ttf"); // put in fonts directory
        Typeface lightFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/theme_light.ttf");
        Typeface numberFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/theme.ttf"); // put in fonts directory

        // set font
        setFontRecursive(v, normalFont, boldFont, lightFont, numberFont);
    }

    private static void setFontRecursive(View v, Typeface normalFont, Typeface boldFont, Typeface lightFont, Typeface numberFont) {
        // EditText extends TextView, so the cast holds for both.
        if ((v instanceof TextView) || (v instanceof EditText)) {
            // The tag is compared with equals to "bold", "light" and "number"; a null or any other
            // tag gets the normal font.
            if (((TextView) v).getTag() != null && ((TextView) v).getTag().equals("bold")) {
                ((TextView) v).setTypeface(boldFont);
            } else if (((TextView) v).getTag() != null && ((TextView) v).getTag().equals("light")) {
                ((TextView) v).setTypeface(lightFont);
            } else if (((TextView) v).getTag() != null && ((TextView) v).getTag().equals("number")) {
                ((TextView) v).setTypeface(numberFont);
            } else {
                ((TextView) v).setTypeface(normalFont);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                setFontRecursive(child, normalFont, boldFont, lightFont, numberFont);
            }
        }
    }

    public static String getSP(String key) {
        SharedPreferences sp = AppController.applicationContext.getSharedPreferences(Constants.SP_FILE_NAME_BASE, Context.MODE_PRIVATE);
        // A missing key returns Constants.FALSE, a string, so callers compare strings rather than
        // read a boolean.
        return sp.getString(key, Constants.FALSE);
    }

    public static void setSP(String key, String val) {
        SharedPreferences sp = AppController.applicationContext.getSharedPreferences(Constants.SP_FILE_NAME_BASE, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // Writes into the same file getSP reads, so the new value is returned by the next getSP
        // for that key.
        spe.putString(key, val);
        spe.apply();
        spe.commit();
    }

    public static int dpToPixels(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values: density 2.0 and 10.3
        // dp give 20.6 + 0.5 = 21.1, so 21 pixels.
        return (int) (dp * scale + 0.5f);
    }

    public static int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // size.x is the width in pixels reported by Display.getSize for the default display.
        return size.x;
    }

    public static void setColorFilter(int color, ImageView imageView) {

        // colour channels go into the translation column of the matrix
        float cR = (float) ((color & 0xff0000) / 0xffff);
        float cG = (float) ((color & 0x00ff00) / 0x00ff);
        float cB = (float) (color & 0x0000ff);

        // A 4x5 row-major matrix: the three colour rows ignore the source and output only the
        // constants, while the alpha row passes source alpha through. Each pixel thus takes one
        // solid colour and the image's shape stays.
        float[] colorMatrix = {0, 0, 0, 0, cR, 0, 0, 0, 0, cG, 0, 0, 0, 0, cB, 0, 0, 0, 1, 0};
        try {
            // If the ImageView has no drawable the call throws, the empty catch swallows it and
            // the image is left as it was.
            imageView.getDrawable().setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } catch (Throwable t) {
        }
    }
}
