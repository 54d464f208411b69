/*
 * Lists the user's messages. onCreate styles the toolbar, then fill_with_data queues a GET to the
 * notification link and fill_list attaches an adapter over the shared messageList. When the
 * response carries status 1, its value list is appended to messageList and the adapter is told to
 * redraw; a parse error, another status or a network error leaves the list empty with nothing
 * shown.
 */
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.MessageListAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MessageModel;
import com.obvitor.storeapp.utilities.AppController;

import java.lang.reflect.Type;
import java.util.ArrayList;

import utils.Constants;

public class MessageBoxActivity extends AppCompatActivity {


    RecyclerView list_messages;
    MessageListAdapter messageListAdapter;
    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * Shared by the adapter and the response callback; the callback appends to this same instance,
     * so it must not be replaced after fill_list.
     */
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

        // The request is queued before the adapter exists; this works because Volley delivers the
        // response on the main thread, after onCreate has returned and fill_list has set
        // messageListAdapter.
        fill_with_data();
        fill_list();

        AppController.changeStatusBarColor_ToolbarColor(MessageBoxActivity.this,toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }


    private void initialView() {
        toolbar_title.setTypeface(AppController.Fontiran);

        // With a toolbar logo the title stays INVISIBLE, keeping its space in the layout.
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
        // No retry policy is set, so Volley's default timeout and retry count apply, and no online
        // check is made first.
        StringRequest request = new StringRequest(Request.Method.GET, com.obvitor.storeapp.utilities.Constants.CHECK_NOTIFICATION_LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<FeedBackModel<MessageModel>>() {
                }.getType();
                FeedBackModel<MessageModel> feedBackModel = null;
                try {
                    feedBackModel = new Gson().fromJson(response, type);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                    // Items are appended, not replaced, so each call of fill_with_data adds the
                    // server list again.
                    messageList.addAll(feedBackModel.getValueList());
                    messageListAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored: the list stays as it was and the user sees no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(request, "request");
    }

    private void BindViewControl() {
    }

    /**
     * Sets the toolbar to a left-to-right gradient from color2 to color1 and, on API 21 and above,
     * the status bar to color1.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()),Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradient.setCornerRadius(0f);

        toolbar.setBackground(gradient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
