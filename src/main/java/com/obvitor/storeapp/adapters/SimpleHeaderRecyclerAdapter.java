/*
 * Shows a list of store branches under an optional header and, when a branch is tapped, points the
 * app at that branch's server and starts it up. A tap writes the branch's URL and keys into the
 * shared constants. getSettingApp then fetches the app settings, parses the home-screen template
 * into AppController lists and falls back to resource defaults on any failure. Each settings
 * outcome except the offline dialog then calls initial, which subscribes to push topics and
 * requests the product groups through the NetworkListeners callbacks. Those callbacks pick the
 * next screen (login, main or map) from ForceLogin, the stored login flag and the parsed address
 * range. The context must be an Activity, because several paths cast it in order to finish it.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.lang.reflect.Type;
import java.util.ArrayList;

import utils.Constants;

public class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Interfaces.NetworkListeners {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private LayoutInflater mInflater;
    /**
     * Branch rows. List position p shows mItems.get(p - 1), because position 0 is taken by the
     * header.
     */
    private ArrayList<BranchModel> mItems;
    private View mHeaderView;
    /**
     * Used to inflate dialogs and to start activities, and cast to Activity wherever the screen
     * has to be finished.
     */
    Context context;

    public SimpleHeaderRecyclerAdapter(Context context, ArrayList<BranchModel> items, View headerView) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        this.mHeaderView = headerView;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header. getItemCount and the p - 1 mapping in onBindViewHolder both
        // rely on this.
        if (position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            return mItems.size();
        }
        // Adds one slot for the header, so 3 branches give a count of 4.
        return mItems.size() + 1/*the header*/;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the view passed to the constructor instead of inflating one.
        // Item rows inflate item_branches without attaching it, because RecyclerView attaches rows
        // itself.
        if (viewType == VIEW_TYPE_HEADER) return new HeaderViewHolder(mHeaderView);
        else return new ItemViewHolder(mInflater.inflate(R.layout.item_branches, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header holders have nothing to bind.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.textView.setText(mItems.get(position - 1).getName());
            itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItems.get(position - 1).getUrl().contains("http://") || mItems.get(position - 1).getUrl().contains("https://"))
                        Constants.WEB_SERVER = mItems.get(position - 1).getUrl();
                    else
                        Constants.WEB_SERVER = "http://" + mItems.get(position - 1).getUrl();
                    // The branch's API key and secret key replace the shared API key and
                    // initialization vector.
                    Constants.API_KEY = mItems.get(position - 1).getApiKey();
                    Constants.INITIALIZATION_VECTOR = mItems.get(position - 1).getSecretKey();
                    // Runs after the three assignments above and before getSettingApp reads
                    // GET_SETTING_APP from the utilities Constants class.
                    com.obvitor.storeapp.utilities.Constants.setConstants();

                    getSettingApp();
                }
            });
        }
    }


    /**
     * Fetches the settings for the selected branch behind a progress dialog. When offline, it
     * shows a retry/exit dialog instead: retry calls this method again and exit finishes the
     * activity.
     */
    private void getSettingApp() {
        String url = com.obvitor.storeapp.utilities.Constants.GET_SETTING_APP;
        if (com.obvitor.storeapp.utilities.Constants.DEBUG)
            Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("")
                .setContentText("در حال بارگذاری اطلاعات لطفا صبر کنید...")
                .show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                            Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "response: " + response);
                        try {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic SettingModel argument so Gson can
                            // build FeedBackModel<SettingModel>. A malformed response throws, and
                            // a null result fails at getStatus; both end in the catch below and
                            // take the default path.
                            Type type = new TypeToken<FeedBackModel<SettingModel>>() {
                            }.getType();
                            FeedBackModel<SettingModel> feedBackModel = gson.fromJson(response, type);
                            // Status 1 marks success. Only on this path are the server settings
                            // adopted and the progress dialog dismissed.
                            if (feedBackModel.getStatus() == 1) {
                                sweetAlertDialog.dismiss();
                                AppController.settingModel = feedBackModel.getValue();
                                try {
                                    // A failure while applying the optional constants is logged
                                    // and does not stop the template parsing below.
                                    setConstants(AppController.settingModel);
                                } catch (Exception ex) {
                                    Log.e("tag", ex.getMessage());
                                }
                                // Both lists are cleared so that tapping another branch does not
                                // append to the previous branch's layout.
                                AppController.order_app.clear();
                                AppController.selected_group.clear();

                                // Entries separated by "/" are one code each, and an entry
                                // starting with 8 also carries a group id in parentheses. For
                                // example, "9/8(12)/1" adds 9, 8 and 1 to order_app and 12 to
                                // selected_group: for "8(12)", closeIndex is 4, substring(1, 4) is
                                // "(12", and removing "(" leaves 12. Other entries are parsed
                                // whole, so they may have several digits.
                                if (AppController.settingModel.getTemplate().contains("/")) {
                                    AppController.listTemplate = AppController.settingModel.getTemplate().split("/");
                                    for (int i = 0; i < AppController.listTemplate.length; i++) {
                                        if (Integer.parseInt((AppController.listTemplate[i].charAt(0)) + "") == 8) {
                                            AppController.order_app.add(Integer.parseInt((AppController.listTemplate[i].charAt(0)) + ""));
                                            int closeIndex = AppController.listTemplate[i].indexOf(")");
                                            AppController.selected_group.add(Integer.parseInt((AppController.listTemplate[i].substring(1, closeIndex)).replace("(", "").replace(")", "") + ""));
                                        } else
                                            AppController.order_app.add(Integer.parseInt((AppController.listTemplate[i]) + ""));
                                    }
                                } else {
                                    // Without "/", each character is one code. For "98(12)1": i=0
                                    // adds 9; i=1 adds 8, reads 12 from substring(2, 5) and
                                    // rewrites the template to "981"; i=2 sees '1' and adds 1, and
                                    // the loop stops at the new length of 3.
                                    for (int i = 0; i < AppController.settingModel.getTemplate().length(); i++) {
                                        if (Integer.parseInt((AppController.settingModel.getTemplate().charAt(i)) + "") == 8) {
                                            AppController.order_app.add(Integer.parseInt((AppController.settingModel.getTemplate().charAt(i)) + ""));
                                            int closeIndex = AppController.settingModel.getTemplate().indexOf(")");
                                            AppController.selected_group.add(Integer.parseInt((AppController.settingModel.getTemplate().substring(i + 1, closeIndex)).replace("(", "").replace(")", "") + ""));
                                            // Cuts the parenthesised id out of the template. After
                                            // the cut, the next character is a code again, and the
                                            // next indexOf(")") finds the next 8's own bracket.
                                            AppController.settingModel.setTemplate(AppController.settingModel.getTemplate().substring(0, i + 1) + AppController.settingModel.getTemplate().substring(closeIndex + 1, AppController.settingModel.getTemplate().length()));
                                        } else {
                                            AppController.order_app.add(Integer.parseInt((AppController.settingModel.getTemplate().charAt(i)) + ""));
                                        }
                                    }
                                }


                                AppController.settingModel.getSpalshScreen().replaceAll(" ", "%20");
                                // When the server sends the previous-price flag, it drives both
                                // the product list and the main page setting.
                                if (AppController.settingModel.getShowPreviusPrice() != null) {
                                    Constants.ShowPrvPrice = AppController.settingModel.getShowPreviusPrice();
                                    Constants.ShowPrvPriceMainPage = AppController.settingModel.getShowPreviusPrice();
                                }

                                // A colour that is null, empty or shorter than 3 characters is
                                // replaced with the default from string resources. The same rule
                                // applies to the three checks below.
                                if (AppController.settingModel.getGradientColor1() == null || AppController.settingModel.getGradientColor1().equals("") || AppController.settingModel.getGradientColor1().length() < 3) {
                                    AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                                }
                                if (AppController.settingModel.getGradientColor2() == null || AppController.settingModel.getGradientColor2().equals("") || AppController.settingModel.getGradientColor2().length() < 3) {
                                    AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                                }
                                if (AppController.settingModel.getStatusBarColor() == null || AppController.settingModel.getStatusBarColor().equals("") || AppController.settingModel.getStatusBarColor().length() < 3) {
                                    AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                                }
                                if (AppController.settingModel.getHcolor() == null || AppController.settingModel.getHcolor().equals("") || AppController.settingModel.getHcolor().length() < 3) {
                                    AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                                }

                                initial();
                            } else if (feedBackModel.getStatus() != 1) {
                                // A non-success status uses the resource colours and appends codes
                                // 9, 1 and 2 to order_app. The list is not cleared first, and
                                // startup still continues.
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
                            // Any exception on the success path, such as a template character that
                            // is not a digit, takes the same defaults. Codes already added to
                            // order_app stay ahead of 9, 1 and 2.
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
            public void onErrorResponse(VolleyError e) {
                // A request that still fails after its retry also gets the defaults, so startup
                // goes on without server settings.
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
        // Uses VOLLEY_TIME_OUT with one retry and a backoff multiplier of 1.0, so the retry waits
        // just as long as the first attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT,
                1, 1.0f));

        // The request is queued only when the device reports a connection. Otherwise the user
        // chooses between retrying this method and closing the activity.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(stringRequest, "request");
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(context.getString(R.string.error))
                    .setContentText(context.getString(R.string.connection_error))
                    .setConfirmText(context.getString(R.string.retry))
                    .setCancelText(context.getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            getSettingApp();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Copies each optional setting into utils.Constants only when it is present. A null field, or
     * a list display type of 0, keeps the current value.
     */
    public void setConstants(SettingModel settingModel) {
        if (settingModel.getAndroidDownloadLink() != null)
            Constants.UPDATE_LINK = settingModel.getAndroidDownloadLink();
        if (settingModel.getListDisplayType() != 0) {
            Constants.PRODUCT_LIST_TYPE = settingModel.getListDisplayType();
        }
        if (settingModel.getForceLogin() != null) {
            Constants.ForceLogin = settingModel.getForceLogin();
        }
        if (settingModel.getCallForPriceLink() != null) {
            Constants.CALL_LINK = settingModel.getCallForPriceLink();
        }
        if (settingModel.getAddToQuickCart() != null) {
            Constants.AddToQuickCart = settingModel.getAddToQuickCart();
        }
        if (settingModel.getShowFreeShippingProgressBar() != null) {
            Constants.ShowFreeShippingProgressBar = settingModel.getShowFreeShippingProgressBar();
        }
        if (settingModel.getShopSuperMarket() != null) {
            Constants.IS_SUPER_MARKET = settingModel.getShopSuperMarket();
        }
        // A null range or "0" turns the address range off. Otherwise each "/"-separated pair is
        // appended to AppController.mapPointModels.
        if (settingModel.getAppAddressRange() == null || settingModel.getAppAddressRange().equals("0")) {
            Constants.HAS_ADDRESS_RANGE = false;
        } else {
            Constants.HAS_ADDRESS_RANGE = true;
            // points are "lng,lat" pairs separated by "/"
            String data = settingModel.getAppAddressRange();
            String[] points = data.split("/");
            for (int j = 0; j < points.length; j++) {
                String[] point = points[j].split(",");
                // The order is swapped because the second number is the latitude, so "51.3,35.7"
                // becomes LatLng(35.7, 51.3). A pair without a comma throws, and getSettingApp
                // catches and logs that.
                AppController.mapPointModels.add(new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0])));
            }
        }
    }

    /**
     * Subscribes to push topics and requests the product groups, which leads to the navigation
     * callbacks. When no network is available, it offers retry (call this again) or exit instead.
     */
    private void initial() {
        if (AppController.isNetworkAvailable() == true) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            // The per-shop topic is the upper-cased API key and app id joined by "_", so "ab12"
            // and "x9" give "AB12_X9".
            String topic = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();
            FirebaseMessaging.getInstance().subscribeToTopic(topic);

            // The groups URL is also passed as the tag, so this adapter's onResponse, onError and
            // onOffline receive it.
            NetworkRequests.getRequest(com.obvitor.storeapp.utilities.Constants.GROUPS_LINK, this, com.obvitor.storeapp.utilities.Constants.GROUPS_LINK);
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(context.getString(R.string.error))
                    .setContentText(context.getString(R.string.connection_error))
                    .setConfirmText(context.getString(R.string.retry))
                    .setCancelText(context.getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            initial();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }
    }


    @Override
    public void onResponse(String response, String tag) {
        Gson gson = new Gson();
        Type type = new TypeToken<FeedBackModel<GroupModel>>() {
        }.getType();
        try {
            FeedBackModel<GroupModel> feedBackModel = gson.fromJson(response, type);
            // The group list is cached as a JSON string under SP_GROUPS only on status 1. The
            // navigation below runs whatever the status.
            if (feedBackModel.getStatus() == 1) {
                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_GROUPS, JSON.toJSONString(feedBackModel.getValueList()));
            }
            // With ForceLogin on, the stored login flag alone chooses between the main screen and
            // the login screen.
            if (Constants.ForceLogin) {
                if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                    openMainActivity();
                } else {
                    openLoginActivity();
                }
            } else {
                // The map screen opens only when the range is on and at least one point was
                // parsed. Otherwise the main screen opens.
                if (Constants.HAS_ADDRESS_RANGE == true && AppController.mapPointModels.size() != 0) {
                    if (AppController.mapPointModels.size() > 0) {
                        openMapActivity();
                    }
                } else {
                    openMainActivity();
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Uses the same login check as onResponse but has no map branch, so a failed groups
        // request never opens the map.
        if (Constants.ForceLogin) {
            if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();
            }
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onOffline(String tag) {
        // Offline routing matches onError.
        if (Constants.ForceLogin) {
            if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Starts the main screen with PARENT_ID 0 and FROM_SPLASH true, then finishes the hosting
     * activity so the back button does not return to it.
     */
    private void openMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.PARENT_ID, 0);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.FROM_SPLASH, true);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * Uses the same extras and finishing as openMainActivity, but opens the login screen.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.PARENT_ID, 0);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.FROM_SPLASH, true);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * Unlike the other two, leaves the current activity running and passes only for_main = true.
     */
    private void openMapActivity() {
        Intent intent = new Intent(context, SupermarketMapActivity.class);
        intent.putExtra("for_main",true);
        context.startActivity(intent);
    }

    /**
     * Expects item_branches to contain a TextView with the id android.R.id.text1. The app font is
     * set once per holder, not on every bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(android.R.id.text1);
            textView.setTypeface(AppController.Fontiran);
        }
    }

    /**
     * Wraps the header view supplied by the caller, unchanged.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
