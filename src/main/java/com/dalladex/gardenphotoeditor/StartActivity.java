package com.dalladex.gardenphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start screen: offers the four kinds of template and opens CategoryActivity on the one
 * chosen.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        findViewById(R.id.portrait_frame).setOnClickListener(this);
        findViewById(R.id.portrait_bg).setOnClickListener(this);
        findViewById(R.id.landscape_frame).setOnClickListener(this);
        findViewById(R.id.landscape_bg).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button's id name is the category name CategoryActivity expects.
        startActivity(new Intent(this, CategoryActivity.class)
                .putExtra("categoryname", getResources().getResourceEntryName(view.getId())));
    }
}
