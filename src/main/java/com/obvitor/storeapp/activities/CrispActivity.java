/*
 * Displays the activity_crisp layout and adds no behaviour of its own beyond the standard activity
 * lifecycle.
 */
package com.obvitor.storeapp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvitor.storeapp.R;

public class CrispActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crisp);
    }
}
