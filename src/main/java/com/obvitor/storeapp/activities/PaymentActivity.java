/*
 * Shows the payment-method choice for an order and handles the browser's return from payment.
 * Launch extras carry the total and a JSON list of methods, which Gson parses into radio rows; the
 * pay button opens the chosen method's URL in an external viewer. A deep link back into the
 * activity carries a yes/other result that either shows the success panel and resets the cart
 * preferences, or shows an alert. Both outcomes lead to backToMainActivity. The chosen method
 * lives in chosenPayment and chosenPaymentRadioButton, which the row listeners set and the pay
 * button reads.
 */
package com.obvitor.storeapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.RadioButton;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends AppCompatActivity {

    int id, random, total;
    String payment_json;

    //Payment Methods
    RadioGroup paymentMethodsLay;
    List<PaymentMethodModel> paymentMethods;
    Button shopBtn;
    /**
     * Stays null until a row's radio button is checked, and the pay button refuses to proceed
     * while it is null.
     */
    PaymentMethodModel chosenPayment;
    RadioButton chosenPaymentRadioButton;

    Toolbar toolbar;
    TextView totalTitle, totalPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // and getString calls use the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);


        paymentMethodsLay = (RadioGroup) findViewById(R.id.paymentMethodsLay);
        shopBtn = (Button) findViewById(R.id.shopBtn);
        totalTitle = (TextView) findViewById(R.id.totalTitle);
        totalPrice = (TextView) findViewById(R.id.total);
        toolbar = (Toolbar) findViewById(R.id.toolbar);



        Uri data = getIntent().getData();
        if (data != null) {
            // The return link must match the scheme, host and first two path segments from string
            // resources, and it needs at least three path segments because the third is read as
            // the result.
            if (data.getScheme().equals(getString(R.string.intent_scheme)) && data.getHost().equals(getString(R.string.intent_host))
                    && data.getPathSegments().get(0).equals(getString(R.string.intent_path_prefix_without_slash))
                    && data.getPathSegments().get(1).equals(getString(R.string.intent_param_1))) {
                // Only the exact third segment "yes" counts as success; any other value takes the
                // failure branch.
                if (data.getPathSegments().get(2).equals("yes")) { //success
                    findViewById(R.id.paymentMethodsCV).setVisibility(View.GONE);
                    findViewById(R.id.shopBtnLay).setVisibility(View.GONE);
                    Snippets.showFade(findViewById(R.id.paymentSuccessfulLay), true, 1000);
                    // Both cart preferences are set to Constants.FALSE after a successful payment,
                    // so the cart no longer reports saved items or a size.
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);

                    findViewById(R.id.backToMainPage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            backToMainActivity();
                        }
                    });
                } else { //fail
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    alertDialog.setMessage("پرداخت انجام نشده!");
                    alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            backToMainActivity();
                        }
                    });
                    // Cancelling the dialog (back key or touching outside) also returns to the
                    // main screen, so the failure state never leaves the user on this screen.
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            backToMainActivity();
                        }
                    });
                    alertDialog.show();
                }
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent total shows as zero.
            id = extras.getInt("ID");
            random = extras.getInt("random");
            total = extras.getInt("totalprice");
            payment_json = extras.getString("paymentMethods");

            totalPrice.setTypeface(AppController.Fontiran);
            totalPrice.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(total))) + getString(R.string.rial));

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, letting Gson build
            // PaymentMethodModel objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<PaymentMethodModel>>() {
            }.getType();
            paymentMethods = gson.fromJson(payment_json, listType);
            showPaymentMethods();
        }


        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenPayment != null) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The chosen method's relative URL is prefixed with the server address, and
                    // "&ordertype=1" is replaced with "&ordertype=8"; if that substring is absent
                    // the URL is used unchanged.
                    String url = utils.Constants.WEB_SERVER + chosenPayment.getUrl().replace("&ordertype=1", "&ordertype=8");

                    if (Constants.DEBUG) {Log.w(Constants.LOG_TAG, "url: " + url);}
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.choose_a_payment_method), Snackbar.LENGTH_LONG).show();
                }
            }
        });

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        TextView title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar when the logo is shown
        // instead.
        if (utils.Constants.ShowLogoInToolbar) {
            title_toolbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one inflated row per parsed method, wires its radio button, and then reveals the
     * methods card and enables the pay button. Rows whose id matches the excluded list are still
     * built and wired but never added to the group.
     */
    private void showPaymentMethods() {
        if (paymentMethodsLay.getChildCount() > 0) {
            paymentMethodsLay.removeAllViews();
            paymentMethodsLay.removeAllViews();
        }

        for (final PaymentMethodModel payment : paymentMethods) {

            final View newPayMethod = LayoutInflater.from(this).inflate(R.layout.item_payment_method, paymentMethodsLay, false);

            final RadioButton radioBtn = (RadioButton) newPayMethod.findViewById(R.id.radioBtn);
            TextView priceTitle = (TextView) newPayMethod.findViewById(R.id.priceTitle);
            TextView priceValue = (TextView) newPayMethod.findViewById(R.id.priceValue);
            // Each row's price shows the method's extra cost in the same format as the total.
            priceValue.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(payment.getExtraCost()))) + getString(R.string.rial));

            // Name and description are applied only when longer than one character; otherwise the
            // layout's default text stays.
            if (payment.getName() != null && payment.getName().length() > 1) {
                TextView title = (TextView) newPayMethod.findViewById(R.id.title);
                title.setText(payment.getName());
            }

            if (payment.getDesc() != null && payment.getDesc().length() > 1) {
                TextView desc = (TextView) newPayMethod.findViewById(R.id.desc);
                desc.setText(payment.getDesc());
            }


            // Checking a row's button unchecks the previously chosen one with
            // setCheckedImmediately(false), so only one row stays selected. The listener then
            // fires with isChecked false, and that case is ignored.
            radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        if (chosenPaymentRadioButton != null) {chosenPaymentRadioButton.setCheckedImmediately(false);}
                        chosenPayment = payment;
                        chosenPaymentRadioButton = radioBtn;
                    }
                }
            });

            // Image paths of five characters or fewer are treated as absent. The image slot is
            // then narrowed to one pixel, which collapses it before the row is attached.
            if (payment.getImage() != null && payment.getImage().length() > 5) {
                com.squareup.picasso.Picasso.with(this)
                        .load(utils.Constants.WEB_SERVER + payment.getImage())
                        .into((ImageView) newPayMethod.findViewById(R.id.image));
            } else {
                newPayMethod.findViewById(R.id.image).getLayoutParams().width = 1;
            }

            Snippets.setFontForActivity(newPayMethod);
            // Payment methods with these ids are not shown
            if (!(payment.getId().equals("19") || payment.getId().equals("16") || payment.getId().equals("11")))
                paymentMethodsLay.addView(newPayMethod);
        }

        ((TextView) findViewById(R.id.shopBtn)).setText(getString(R.string.payment));
        // The card is slid up and brought to the front, and only then is the pay button enabled.
        Snippets.showSlideUp(findViewById(R.id.paymentMethodsCV), true, this);
        findViewById(R.id.paymentMethodsCV).bringToFront();
        shopBtn.setEnabled(true);
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops the whole back stack, so back from the main screen
     * cannot return to the cart or payment screens. The extras ask MainActivity for parent id 0
     * and mark the launch as if from the splash screen.
     */
    private void backToMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(Constants.PARENT_ID, 0);
        i.putExtra(Constants.FROM_SPLASH, true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main screen only when the success panel is fully faded in and visible.
        // Otherwise it pops normally, back to the previous screen.
        if (findViewById(R.id.paymentSuccessfulLay).getAlpha() == 1 && findViewById(R.id.paymentSuccessfulLay).getVisibility() == View.VISIBLE) {
            Snippets.showFade(findViewById(R.id.paymentMethodsCV), false, 400);
            backToMainActivity();
        } else {
            super.onBackPressed();
        }
    }

    private void changeStatusBarColor_ToolbarColor() {
        // Color.parseColor throws IllegalArgumentException if either setting string is not a valid
        // colour. The toolbar gradient runs left to right from color2 to color1.
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradient.setCornerRadius(0f);
        toolbar.setBackground(gradient);

        // Window.setStatusBarColor exists from API 21 onwards. The translucent-status flag is
        // cleared and system-bar drawing is enabled so that the colour takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
