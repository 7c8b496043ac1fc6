package com.ixtavia.wifi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixtavia.ledble.R;

// SHELL: made real by the BLE issue.
public class EditColorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_color);
    }
}
