/*
 * Password-recovery screen whose shown code only sets up the view. It applies the configured
 * locale, inflates the layout, and finds the email and cellphone inputs and the resend button. It
 * then sets the shared font on them and colors the toolbar and status bar through AppController.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;

import utils.Constants;

public class ForgetPasswordActivity extends AppCompatActivity {
    TextInputLayout til_resend_email,til_resend_cellphone;
    EditText edt_resend_email,edt_resend_cellphone;

    Button btn_resend_password;
    Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate and setContentView, so the layout inflates with
        // strings for the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),
                getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // Every view must be found here before initialView runs, because initialView dereferences
        // each of them.
        til_resend_email=(TextInputLayout)findViewById(R.id.til_resend_email);
        til_resend_cellphone=(TextInputLayout)findViewById(R.id.til_resend_cellphone);
        edt_resend_email=(EditText)findViewById(R.id.edt_resend_email);
        edt_resend_cellphone=(EditText)findViewById(R.id.edt_resend_cellphone);

        btn_resend_password=(Button)findViewById(R.id.btn_resend_password);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // initialView depends on the fields assigned above, and the toolbar coloring needs the
        // toolbar reference found just before.
        initialView();
        AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
    }

    private void initialView() {

        // Each input layout and edit text gets the same shared font, so hints and typed text
        // render in one typeface.
        til_resend_email.setTypeface(AppController.Fontiran);
        til_resend_cellphone.setTypeface(AppController.Fontiran);

        edt_resend_email.setTypeface(AppController.Fontiran);
        edt_resend_cellphone.setTypeface(AppController.Fontiran);

        btn_resend_password.setTypeface(AppController.Fontiran);


        // INVISIBLE rather than GONE, so the title keeps its space in the toolbar while the logo
        // is shown.
        if (Constants.ShowLogoInToolbar)
            toolbar_title.setVisibility(View.INVISIBLE);


    }

    private void changeStatusBarColor_ToolbarColor() {

        // Change Color Status Bar and Toolbar
        int[] gradientColor = new int[2];
        gradientColor[0] = Color.parseColor(AppController.settingModel.getColor2());
        gradientColor[1] =  Color.parseColor(AppController.settingModel.getColor1());

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColor);

        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();


            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }
}
