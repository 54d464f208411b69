package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.MessageListAdapter;
import com.obvitor.storeapp.model.MessageModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;

import utils.Constants;

public class MessageBoxActivity extends AppCompatActivity {


    RecyclerView list_messages;
    MessageListAdapter messageListAdapter;
    Toolbar toolbar;
    TextView toolbar_title;

    ArrayList<MessageModel> messageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Language
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        list_messages = (RecyclerView) findViewById(R.id.list_messages);

        initialView();
        BindViewControl();

        fill_with_data();
        fill_list();

        AppController.changeStatusBarColor_ToolbarColor(MessageBoxActivity.this,toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }


    private void initialView() {
        toolbar_title.setTypeface(AppController.Fontiran);

        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

    }

    private void fill_list() {
        messageListAdapter = new MessageListAdapter(messageList,MessageBoxActivity.this);
       list_messages.setLayoutManager(new LinearLayoutManager(MessageBoxActivity.this));
       list_messages.setAdapter(messageListAdapter);
    }

    private void fill_with_data() {
        MessageModel model = new MessageModel();
        model.setTitle("پیام جدید");
        model.setDesc("لورم ایپسوم یا طرح‌نما به متنی آزمایشی و بی‌معنی در صنعت چاپ، صفحه‌آرایی و طراحی گرافیک گفته می‌شود. طراح گرافیک از این متن به عنوان عنصری از ترکیب بندی برای پر کردن صفحه و ارایه اولیه شکل ظاهری و کلی طرح سفارش گرفته شده استفاده می نماید");
        model.setType(1);
        messageList.add(model);
        messageList.add(model);
        MessageModel model2 = new MessageModel();
        model2.setTitle("پیام جدید");
        model2.setDesc("یک لینک جدید");
        model2.setType(2);
        messageList.add(model2);
        MessageModel model3 = new MessageModel();
        model3.setTitle("پیام جدید");
        model3.setDesc("یک دسته بندی جدید");
        model3.setType(3);
        messageList.add(model3);
    }

    private void BindViewControl() {
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()),Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradient.setCornerRadius(0f);

        toolbar.setBackground(gradient);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
