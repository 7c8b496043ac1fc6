/*
 * Builds the BLE timer tab. Two toggles arm or disarm the on and off timers by sending 1 or 0.
 * Tapping either time row opens a 24-hour picker preset to the current time; the picked time is
 * shown as hour:minute text and sent at once. The on timer is sent with the model index last
 * chosen from the timer_model list.
 */
package com.ixtavia.wifi.view.tab;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.common.uitl.NumberHelper;
import com.ixtavia.ble.MainBleActivity;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.view.frame.BleSubTabView;

import java.util.Calendar;

/**
 * The lamps' on and off timers: each is switched by its toggle and set by picking a time; the on
 * timer also carries a model from R.array.timer_model.
 */
public class BleSubTabTimer extends BleSubTabView {

    private TextView textViewOnTime;
    private TextView textViewOffTime;
    private TextView textViewModelText;
    /**
     * Names from R.array.timer_model: a position in the list dialog is an index into this array
     * and becomes model.
     */
    private String[] models;
    // No initializer: initView runs first and shows model 0.
    private int model;

    public BleSubTabTimer(MainBleActivity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        mContentView = createView(R.layout.sub_tab_ble_timer);
        textViewOnTime = (TextView) findViewById(R.id.textViewOnTime);
        textViewOffTime = (TextView) findViewById(R.id.textViewOffTime);
        textViewModelText = (TextView) findViewById(R.id.textViewModelText);
        models = mActivity.getResources().getStringArray(R.array.timer_model);
        textViewModelText.setText(models[model]);
        ((ToggleButton) findViewById(R.id.toggleOn)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A toggle sends only the enable flag; the time goes separately through
                        // timerOn or timerOff when one is picked.
                        mActivity.turnOnOffTimerOn(isChecked ? 1 : 0);
                    }
                });
        ((ToggleButton) findViewById(R.id.toggleOff)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mActivity.turnOnOffTimerOff(isChecked ? 1 : 0);
                    }
                });
        findViewById(R.id.linearLayoutTimerOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        textViewOnTime.setText(timeText(hour, minute));
                        // Sends model as it stands when the time is picked.
                        mActivity.timerOn(hour, minute, model);
                    }
                });
            }
        });
        findViewById(R.id.linearLayoutTimerOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        textViewOffTime.setText(timeText(hour, minute));
                        mActivity.timerOff(hour, minute);
                    }
                });
            }
        });
        textViewModelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity).setItems(models, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing a model only stores the index and updates the label. It reaches
                        // the lamp with the next on-time pick.
                        model = which;
                        textViewModelText.setText(models[which]);
                    }
                }).show();
            }
        });
    }

    private void pickTime(TimePickerDialog.OnTimeSetListener listener) {
        Calendar now = Calendar.getInstance();
        // The final true makes the picker 24-hour, so hour reaches the listener as 0 to 23. The
        // picker opens at the current hour and minute.
        new TimePickerDialog(mActivity, listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    private static String timeText(int hour, int minute) {
        return NumberHelper.LeftPad_Two_Zero(hour) + ":" + NumberHelper.LeftPad_Two_Zero(minute);
    }

    @Override
    public void onShow() {
    }
}
