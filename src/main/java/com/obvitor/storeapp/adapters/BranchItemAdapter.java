/*
 * Lists store branches as tappable cards, and a tap switches the whole app to that branch before
 * moving on to the next screen. The tap writes the branch's server address, key and name into
 * shared static constants. It then fetches the branch's settings, which fill AppController's
 * shared setting model, display flags, home-page layout codes and optional delivery polygon.
 * Whether or not that succeeds, it subscribes to push topics and requests the group list, and that
 * request's callbacks choose login, main, or a location check against the polygon that may open
 * the map picker. The Context must be an Activity, since several paths cast it to finish the
 * screen or request permissions.
 */
package com.obvitor.storeapp.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.LoginActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.SupermarketMapActivity;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import utils.Constants;

import static com.obvitor.storeapp.utilities.Constants.DEBUG;
import static com.obvitor.storeapp.utilities.Constants.FALSE;
import static com.obvitor.storeapp.utilities.Constants.FROM_SPLASH;
import static com.obvitor.storeapp.utilities.Constants.GET_SETTING_APP;
import static com.obvitor.storeapp.utilities.Constants.GROUPS_LINK;
import static com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN;
import static com.obvitor.storeapp.utilities.Constants.LOG_TAG;
import static com.obvitor.storeapp.utilities.Constants.PARENT_ID;
import static com.obvitor.storeapp.utilities.Constants.SP_GROUPS;
import static com.obvitor.storeapp.utilities.Constants.SP_NEVER_SHOW_MAP_ON_START;
import static com.obvitor.storeapp.utilities.Constants.TRUE;
import static com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT;
import static utils.Constants.API_KEY;
import static utils.Constants.APP_NAME;
import static utils.Constants.AddToQuickCart;
import static utils.Constants.CALL_LINK;
import static utils.Constants.ForceLogin;
import static utils.Constants.HAS_ADDRESS_RANGE;
import static utils.Constants.INITIALIZATION_VECTOR;
import static utils.Constants.IS_SUPER_MARKET;
import static utils.Constants.PRODUCT_LIST_TYPE;
import static utils.Constants.ShowFreeShippingProgressBar;
import static utils.Constants.ShowPrvPrice;
import static utils.Constants.ShowPrvPriceMainPage;
import static utils.Constants.UPDATE_LINK;
import static utils.Constants.WEB_SERVER;

/**
 * Serves as its own network listener for the group request and as a location listener so GPS
 * updates can be requested. Apart from its two fields, everything it changes lives in static
 * constants and AppController, so one tap affects the whole app.
 */
public class BranchItemAdapter extends RecyclerView.Adapter<BranchItemAdapter.ViewHolder> implements Interfaces.NetworkListeners, LocationListener {

    /**
     * Branches shown, one card each; a position captured at bind time indexes this list again when
     * the card is tapped.
     */
    List<BranchModel> modelList;
    /**
     * Used for resources, dialogs, system services and starting activities; several paths cast it
     * to Activity.
     */
    Context context;

    public BranchItemAdapter(List<BranchModel> modelArrayList, Context context) {
        this.modelList = modelArrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_allgroups_top_grid_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The colour is set on every bind, so a recycled row never keeps a colour set elsewhere.
        holder.lbl_group_name.setTextColor(context.getResources().getColor(R.color.black));
        try {
            // A branch with no name shows its subdomain instead; any exception while reading the
            // name falls back the same way.
            if (modelList.get(position).getName() == null) {
                holder.lbl_group_name.setText(
                        modelList.get(position).getSubDomain());
            } else {
                holder.lbl_group_name.setText(
                        modelList.get(position).getName());
            }
        }catch (Exception e){
            holder.lbl_group_name.setText(
                    modelList.get(position).getSubDomain());
        }

        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (modelList.get(position).getUrl().contains("http://") || modelList.get(position).getUrl().contains("https://")) {
                    if (modelList.get(position).getUrl().contains("/")) {
                        // WEB_SERVER is static, so every later request in the app goes to the
                        // chosen branch's server.
                        WEB_SERVER = modelList.get(position).getUrl();
                    } else {
                        WEB_SERVER = modelList.get(position).getUrl() + "/";
                    }
                } else {
                    if (modelList.get(position).getUrl().contains("/")) {
                        WEB_SERVER = "http://" + modelList.get(position).getUrl();
                    } else {
                        WEB_SERVER = "http://" + modelList.get(position).getUrl() + "/";
                    }
                }

                // These statics are assigned before the calls below. initial() builds its push
                // topic from API_KEY, so it must already hold this branch's key.
                API_KEY = modelList.get(position).getApiKey();
                INITIALIZATION_VECTOR = modelList.get(position).getSecretKey();
                APP_NAME = modelList.get(position).getName();
                com.obvitor.storeapp.utilities.Constants.setConstants();
                // Settings are fetched only after the branch's address and keys are in place.
                getSettingApp();
            }


        });

        // a reused row shows no picture of its last branch
        Picasso.with(context).cancelRequest(holder.group_image);
        holder.group_image.setImageResource(R.drawable.ic_no_image);
        // Null or empty image keeps the placeholder; a failed load also shows it through error().
        if (modelList.get(position).getImage() != null && !modelList.get(position).getImage().equals("")) {

            Picasso.with(context).load(modelList.get(position).getImage())
                    .error(R.drawable.ic_no_image).placeholder(R.drawable.ic_no_image).into(holder.group_image);

        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the three views once per holder and applies the bold font there, so binding only
     * sets text, colour and image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView groupCV;
        TextView lbl_group_name;
        ImageView group_image;

        ViewHolder(View item_view) {
            super(item_view);
            groupCV = (CardView) item_view.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) item_view.findViewById(R.id.lbl_group_name);
            group_image = (ImageView) item_view.findViewById(R.id.group_image);

            lbl_group_name.setTypeface(AppController.BoldFontiran);

        }

    }

    /**
     * Loads the chosen branch's settings, applies them, then calls initial(). Every outcome (good
     * response, bad status, parse failure, network error) dismisses the progress dialog and
     * reaches initial(), except offline, where a dialog offers retry or exit instead.
     */
    private void getSettingApp() {
        // GET_SETTING_APP is read when this runs, after the branch's constants were set in the
        // click handler.
        String request_url = GET_SETTING_APP;

        if (DEBUG)
            Log.e(LOG_TAG, "url: " + request_url);

        // Shown before the request is queued; each branch below dismisses it.
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("")
                .setContentText("در حال بارگذاری اطلاعات لطفا صبر کنید...")
                .show();

        StringRequest sr = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (DEBUG)
                            Log.e(LOG_TAG, "response: " + response);

                        try {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<FeedBackModel<SettingModel>>() {
                            }.getType();
                            // The response must parse as a FeedBackModel wrapping one
                            // SettingModel; a parse error or null result lands in the outer catch
                            // and takes the fallback path.
                            FeedBackModel<SettingModel> feedBackModel = gson.fromJson(response, type);

                            if (feedBackModel.getStatus() == 1) {
                                sweetAlertDialog.dismiss();

                                // Replaces the shared setting model, so other screens read this
                                // branch's settings from AppController.
                                AppController.settingModel = feedBackModel.getValue();

                                try {
                                    // A failure inside setConstants is only logged, so the layout
                                    // parsing below still runs.
                                    setConstants(AppController.settingModel);
                                }catch (Exception e){
                                    Log.e("tag", e.getMessage());
                                }

                                // Both lists are cleared so codes from an earlier branch are not
                                // carried over.
                                AppController.order_app.clear();
                                AppController.selected_group.clear();
                                // template entries starting with 8 carry a group id in parentheses
                                if (AppController.settingModel.getTemplate().contains("/")) {
                                    // With slashes, each entry is one code and may have several
                                    // digits. Example: "1/8(5)/2" gives order_app [1,8,2] and
                                    // selected_group [5]; for "8(5)", closeIndex is 3,
                                    // substring(1,3) is "(5", and removing the bracket leaves 5.
                                    AppController.listTemplate = AppController.settingModel.getTemplate().split("/");

                                    for (int i = 0; i < AppController.listTemplate.length; i++) {

                                        if (Integer.parseInt("" + AppController.listTemplate[i].charAt(0)) == 8) {
                                            AppController.order_app.add(Integer.parseInt("" + AppController.listTemplate[i].charAt(0)));
                                            int closeIndex = AppController.listTemplate[i].indexOf(")");
                                            AppController.selected_group.add(Integer.parseInt("" + AppController.listTemplate[i].substring(1, closeIndex).
                                                    replace("(", "").replace(")", "")));
                                        } else {
                                            // An entry not starting with 8 is parsed whole, so
                                            // "12" becomes code 12; a non-numeric entry throws and
                                            // takes the fallback path.
                                            AppController.order_app.add(Integer.parseInt("" + AppController.listTemplate[i]));
                                        }
                                    }
                                } else {
                                    // Without slashes, each character is a single-digit code. The
                                    // length is read again on each pass because the template is
                                    // shortened below.
                                    for (int i = 0; i < AppController.settingModel.getTemplate().length(); i++) {

                                        // Example: "18(5)2". At i=1, closeIndex is 4,
                                        // substring(2,4) is "(5", which yields group 5. The
                                        // template becomes "18"+"2" = "182", so i=2 reads '2'.
                                        // Result: order_app [1,8,2], selected_group [5].
                                        if (Integer.parseInt("" + AppController.settingModel.getTemplate().charAt(i)) == 8) {
                                            AppController.order_app.add(Integer.parseInt("" + AppController.settingModel.getTemplate().charAt(i)));
                                            int closeIndex = AppController.settingModel.getTemplate().indexOf(")");
                                            AppController.selected_group.add(Integer.parseInt("" + AppController.settingModel.getTemplate().substring(i + 1, closeIndex).
                                                    replace("(", "").replace(")", "")));
                                            String template = AppController.settingModel.getTemplate();
                                            // Cutting out "(…)" keeps the next character after the
                                            // 8 a layout digit, so the loop never parses a bracket
                                            // or group digit as a code.
                                            AppController.settingModel.setTemplate(template.substring(0, i + 1) + template.substring(closeIndex + 1, template.length()));
                                        } else {
                                            AppController.order_app.add(Integer.parseInt("" + AppController.settingModel.getTemplate().charAt(i)));
                                        }
                                    }
                                }

                                AppController.settingModel.getSpalshScreen().replaceAll(" ", "%20");

                                // A null flag leaves both price flags at their previous values.
                                if (AppController.settingModel.getShowPreviusPrice() != null) {
                                    ShowPrvPrice = AppController.settingModel.getShowPreviusPrice();
                                    ShowPrvPriceMainPage = AppController.settingModel.getShowPreviusPrice();
                                }

                                // a colour the server did not send falls back to the app's own
                                if (AppController.settingModel.getGradientColor1() == null || AppController.settingModel.getGradientColor1().equals("") ||
                                        AppController.settingModel.getGradientColor1().length() < 3) {
                                    AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                                }
                                if (AppController.settingModel.getGradientColor2() == null || AppController.settingModel.getGradientColor2().equals("") ||
                                        AppController.settingModel.getGradientColor2().length() < 3) {
                                    AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                                }
                                if (AppController.settingModel.getStatusBarColor() == null || AppController.settingModel.getStatusBarColor().equals("") ||
                                        AppController.settingModel.getStatusBarColor().length() < 3) {
                                    AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                                }
                                if (AppController.settingModel.getHcolor() == null || AppController.settingModel.getHcolor().equals("") ||
                                        AppController.settingModel.getHcolor().length() < 3) {
                                    AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                                }


                                initial();


                            } else if (feedBackModel.getStatus() != 1) {
                                sweetAlertDialog.dismiss();
                                AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                                AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                                AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                                AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                                AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                                AppController.settingModel.setColor2(context.getString(R.string.gradient1));
                                AppController.order_app.add(9);
                                AppController.order_app.add(1);
                                AppController.order_app.add(2);
                                initial();
                            }

                        } catch (Exception e) {
                            sweetAlertDialog.dismiss();
                            AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                            AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                            AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                            AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                            AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                            AppController.settingModel.setColor2(context.getString(R.string.gradient1));
                            AppController.order_app.add(9);
                            AppController.order_app.add(1);
                            AppController.order_app.add(2);
                            initial();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sweetAlertDialog.dismiss();
                AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                AppController.settingModel.setColor2(context.getString(R.string.gradient1));
                AppController.order_app.add(9);
                AppController.order_app.add(1);
                AppController.order_app.add(2);
                initial();
            }
        });

        // Uses VOLLEY_TIME_OUT as the timeout, with Volley's default retry count and backoff.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued only when online. Otherwise a retry button calls this method again
        // with a new progress dialog, and exit finishes the hosting activity.
        if (Snippets.isOnline(context)){
            AppController.getInstance().addToRequestQueue(sr, "request");
        }else {
            sweetAlertDialog.dismiss();
            SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText(context.getString(R.string.error))
                    .setContentText(context.getString(R.string.connection_error))
                    .setConfirmText(context.getString(R.string.retry))
                    .setCancelText(context.getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            getSettingApp();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }


    }


    /**
     * Copies branch settings into shared static flags. A null or zero value leaves a flag
     * unchanged, so a flag from a previously chosen branch survives if the new branch omits it.
     */
    public void setConstants(SettingModel settingModel){


        if (settingModel.getAndroidDownloadLink() != null) {
            UPDATE_LINK = settingModel.getAndroidDownloadLink();
        }

        // Zero counts as "not sent", so the current list layout is kept.
        if(settingModel.getListDisplayType() != 0 ){
            PRODUCT_LIST_TYPE = settingModel.getListDisplayType();
        }

        if (settingModel.getForceLogin() != null) {
            ForceLogin = settingModel.getForceLogin();
        }


        if (settingModel.getCallForPriceLink() != null) {
            CALL_LINK = settingModel.getCallForPriceLink();
        }

        if (settingModel.getAddToQuickCart() != null) {
            AddToQuickCart = settingModel.getAddToQuickCart();
        }

        if (settingModel.getShowFreeShippingProgressBar() != null) {
            ShowFreeShippingProgressBar = settingModel.getShowFreeShippingProgressBar();
        }

        if (settingModel.getShopSuperMarket() != null){
            IS_SUPER_MARKET = settingModel.getShopSuperMarket();
        }

        // address range is a "/"-separated list of "lng,lat" points
        if (settingModel.getAppAddressRange() == null || settingModel.getAppAddressRange().equals("0")) {
            // Null or "0" turns the delivery-area check off; AppController.mapPointModels is then
            // left as it was.
            HAS_ADDRESS_RANGE = false;
        }else {
            HAS_ADDRESS_RANGE = true;
            // A new list is made before parsing, so points from an earlier branch are dropped.
            AppController.mapPointModels = new ArrayList<>();
            String[] all_points = settingModel.getAppAddressRange().split("/");
            for (int i=0; i<all_points.length; i++){
                String[] point = all_points[i].split(",");
                // Each point is "lng,lat" and LatLng takes latitude first, so the indices are
                // swapped. Example: "51.4,35.7" becomes LatLng(35.7, 51.4).
                AppController.mapPointModels.add(new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0])));
            }
        }
    }




    /**
     * Subscribes to the general "news" topic and a branch topic, then requests the group list. Its
     * result arrives through onResponse, onError or onOffline of this adapter.
     */
    private void initial() {
        if (AppController.isNetworkAvailable()) {

            FirebaseMessaging.getInstance().subscribeToTopic("news");
            // Example: key "ab" and app id "cd" give topic "AB_CD", so each branch's devices get
            // their own pushes.
            String topicName = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);

            // This adapter is the listener and GROUPS_LINK is also the request code passed back to
            // the callbacks.
            NetworkRequests.getRequest(GROUPS_LINK, this, GROUPS_LINK);

        } else {
            // Offline: retry calls this method again, and exit finishes the hosting activity.
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(context.getString(R.string.error))
                    .setContentText(context.getString(R.string.connection_error))
                    .setConfirmText(context.getString(R.string.retry))
                    .setCancelText(context.getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            initial();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }
    }


    /**
     * Delivery polygon used for the inside-area test; setUpLocationManager refills it on each run.
     */
    List<LatLng> latLngs = new ArrayList<>();

    @Override
    public void onResponse(String response, String Request_code) {
        Gson gson = new Gson();
        Type type = new TypeToken<FeedBackModel<GroupModel>>() {
        }.getType();

        try {
            FeedBackModel<GroupModel> feedBackModel = gson.fromJson(response, type);

            if (feedBackModel.getStatus() == 1) {
                Snippets.setSP(SP_GROUPS, JSON.toJSONString(feedBackModel.getValueList()));
            }

            // ForceLogin takes priority: when set, the map is never shown here and only the saved
            // login state decides.
            if (ForceLogin) {

                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    openMainActivity();
                } else {
                    openLoginActivity();
                }
            } else {

                // With ForceLogin off and at least one polygon point, one of the two tests below
                // is always true, so openMapActivity runs whatever SP_NEVER_SHOW_MAP_ON_START
                // holds.
                if (HAS_ADDRESS_RANGE && AppController.mapPointModels.size() != 0) {
                    if (AppController.mapPointModels.size() > 0 && Snippets.getSP(SP_NEVER_SHOW_MAP_ON_START).equals(FALSE)) {
                        openMapActivity();
                    } else if (AppController.mapPointModels.size() > 0) {
                        openMapActivity();
                    } else if (ForceLogin) {

                        if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                            openMainActivity();
                        } else {
                            openLoginActivity();
                        }
                    } else {
                        openMainActivity();
                    }
                } else {
                    openMainActivity();
                }
            }
        } catch (Exception e) {
            // A response that fails to parse follows the same routing as a network error.
            onError(null, Request_code);
        }
    }

    @Override
    public void onError(VolleyError error, String Request_code) {
        if (ForceLogin) {

            if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();
            }
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onOffline(String Request_code) {

        if (ForceLogin) {

            if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * PARENT_ID 0 and FROM_SPLASH true are passed so MainActivity opens at the top level. The
     * current activity is not finished here, unlike the map paths.
     */
    private void openMainActivity() {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(PARENT_ID, 0);
        i.putExtra(FROM_SPLASH, true);
        context.startActivity(i);
    }

    /**
     * Same extras as openMainActivity, sent to the login screen.
     */
    private void openLoginActivity() {
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra(PARENT_ID, 0);
        i.putExtra(FROM_SPLASH, true);
        context.startActivity(i);
    }


    /**
     * On Android 6.0 and later both location permissions must already be granted before the check
     * runs. Otherwise they are requested with code 10, and the answer goes to the hosting
     * activity's permission callback. Older versions grant them at install, so the check runs
     * directly.
     */
    private void openMapActivity() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            setUpLocationManager();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setUpLocationManager();
        }
    }


    /**
     * Checks whether the device's last known location lies inside the delivery polygon. Inside
     * goes to login or main. Outside, unknown, or any exception opens SupermarketMapActivity with
     * "for_main" and finishes this screen. GPS off shows a prompt instead.
     */
    public void setUpLocationManager() {
        // Cleared first so a repeated call does not add the polygon twice.
        latLngs.clear();
        if (HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0) {
            latLngs.addAll(AppController.mapPointModels);
        }


        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Registers this adapter for GPS updates with no time or distance limit. The
                // callbacks below are empty, so only the last known location below drives the
                // decision.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location location = null;
                    List<String> providers = locationManager.getProviders(true);
                    // Takes the last known location of the first enabled provider that has one;
                    // later providers are not queried once one is found.
                    for (String locationProvider : providers) {
                        if (location == null) {
                            location = locationManager.getLastKnownLocation(locationProvider);
                        }
                    }
                    if (location != null) {

                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // inside the delivery area: go on, otherwise let the user pick a location on the map
                        if (PolyUtil.containsLocation(latLng, latLngs, false) && HAS_ADDRESS_RANGE) {

                            if (ForceLogin) {

                                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                                    openMainActivity();
                                } else {
                                    openLoginActivity();
                                }
                            } else {
                                openMainActivity();
                            }
                        } else {
                            Intent i = new Intent(context, SupermarketMapActivity.class);
                            i.putExtra("for_main", true);
                            context.startActivity(i);
                            ((Activity) context).finish();
                        }


                    } else {
                        // no location known yet: let the user pick one on the map
                        Intent i = new Intent(context, SupermarketMapActivity.class);
                        i.putExtra("for_main", true);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    // Not cancelable, so the user can only open the location settings; the check
                    // is not run again from here.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                    pDialog.setConfirmText("روشن کردن");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.hide();
                            context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a SecurityException from the location calls, falls back to the
            // map picker so the user can still choose a location.
            Intent i = new Intent(context, SupermarketMapActivity.class);
            i.putExtra("for_main", true);
            context.startActivity(i);
            ((Activity) context).finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


}
