/*
 * Hosts a five-tab light-control screen for a BLE group and forwards every control command from
 * the tabs to the shared NetConnectBle instance. initView builds the tab strip; each indicator
 * pairs with a sub-tab whose view is swapped into one content container when its tab is clicked.
 * onResume, onPause and onDestroy are passed on to every sub-tab, while activity results go only
 * to the sub-tab last shown. Most setters forward only while isLightOpen is true, and speed and
 * brightness are also saved to preferences so initView can reload them.
 */
package com.ixtavia.ble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.BaseProgressActivity;
import com.common.uitl.LogUtil;
import com.common.uitl.SharePersistent;
import com.welvolin.spi.net.NetExceptionInterface;
import com.ixtavia.ble.net.NetConnectBle;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.bean.MyColor;
import com.ixtavia.wifi.view.frame.BleSingleTabInidcatorView;
import com.ixtavia.wifi.view.frame.BleSubTabView;
import com.ixtavia.wifi.view.frame.BleTab;
import com.ixtavia.wifi.view.tab.BleSubTabCT;
import com.ixtavia.wifi.view.tab.BleSubTabDM;
import com.ixtavia.wifi.view.tab.BleSubTabMusic;
import com.ixtavia.wifi.view.tab.BleSubTabRGB;
import com.ixtavia.wifi.view.tab.BleSubTabTimer;

import java.util.ArrayList;

public class MainBleActivity extends BaseProgressActivity implements NetExceptionInterface {

    private BleTab mTab;
    private LinearLayout mLinearLayoutTab;
    private RelativeLayout mRelativeLayoutContainer;
    private BleSingleTabInidcatorView musicView;
    private Animation scaleAnimation;
    /**
     * Gates the colour, dim, mode, speed, DIY, brightness and colour-temperature setters below;
     * while it is false their calls are dropped without reaching the connection. The power and
     * timer methods ignore it.
     */
    public boolean isLightOpen = true;
    /**
     * The 1 holds only until initView reloads the value stored under brightnessKey; setBrightNess
     * keeps this field and the stored value in step.
     */
    public int brightness = 1;
    private String brightnessKey = "brightnesskey";
    /**
     * Reloaded from preferences under speedKey in initView and kept in step by setSpeed.
     */
    public int speed = 1;
    private String speedKey = "speedkey";
    /**
     * Sub-tab of the most recently clicked indicator, null until a click sets it; only this
     * sub-tab receives onActivityResult.
     */
    private BleSubTabView currentSubTab;
    private NetConnectBle netConnectBle;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_main_tab);
        // A missing "group" extra yields null, which is passed on to the connection as is; the
        // group is set before any tab can send a command.
        groupName = getIntent().getStringExtra("group");
        netConnectBle = NetConnectBle.getInstance();
        // Registers this activity as the connection's exception callback, so reported failures end
        // up in onException, where they are only logged.
        netConnectBle.setExceptionCallBack(this);
        netConnectBle.setGroupName(groupName);
        LogUtil.i("ble", "receive Tag:" + groupName);
        brightness = SharePersistent.getInt(this, brightnessKey);
        speed = SharePersistent.getInt(this, speedKey);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.layout_scale);
        mLinearLayoutTab = findLinearLayout(R.id.linearLayoutTab);
        mRelativeLayoutContainer = findRelativeLayout(R.id.relativeLayoutContent);
        mTab = new BleTab(this);
        // The order of addTab calls fixes each tab's index, so index 0, used by check(0) below, is
        // this RGB tab.
        mTab.addTab(new BleSingleTabInidcatorView(this, R.drawable.tab_reg, R.drawable.btn_tab_reg_check_flash, R.string.tab_reg,
                new BleSubTabRGB(this)));
        mTab.addTab(new BleSingleTabInidcatorView(this, R.drawable.tab_dim, R.drawable.btn_tab_dm_check_flash, R.string.tab_dm,
                new BleSubTabDM(this)));

        mTab.addTab(new BleSingleTabInidcatorView(this, R.drawable.tab_ct, R.drawable.btn_tab_ct_check_flash, R.string.tab_ct,
                new BleSubTabCT(this)));

        // Kept in a field so the click handler can reach the music sub-tab whichever tab is
        // clicked.
        musicView = new BleSingleTabInidcatorView(this, R.drawable.tab_music, R.drawable.btn_tab_music_check_flash, R.string.tab_music, new BleSubTabMusic(this));
        mTab.addTab(musicView);
        // This tab's drawables and label come from the com.welvolin.wifi R class, not the app's
        // own R.
        mTab.addTab(new BleSingleTabInidcatorView(this, com.welvolin.wifi.R.drawable.tab_timer,
                com.welvolin.wifi.R.drawable.btn_tab_timer_check_flash, com.welvolin.wifi.R.string.tab_timer,
                new BleSubTabTimer(this)));

        mTab.setOnTabClickListener(new BleTab.OnTabClickListener() {
            @Override
            public void onClick(BleSingleTabInidcatorView indicator) {
                indicator.getView().startAnimation(scaleAnimation);
                currentSubTab = indicator.getSubTab();
                // Emptying the container first leaves only the chosen tab's view shown.
                mRelativeLayoutContainer.removeAllViews();
                View tabView = indicator.getTabContentView();

                // A view can have only one parent, so if the content view is still attached
                // somewhere that parent is emptied first, otherwise addView below would throw
                // IllegalStateException; the cast requires that parent to be a RelativeLayout.
                ViewParent vg = tabView.getParent();

                if (vg != null) {
                    RelativeLayout rp = (RelativeLayout) vg;
                    rp.removeAllViews();
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mRelativeLayoutContainer.addView(tabView, lp);
                // onShow runs only after the view is attached to the container.
                indicator.getSubTab().onShow();

                // Runs on every click, including a click on the music tab itself, so pauseMusic
                // and pauseVolum are called whenever any tab is chosen.
                BleSubTabMusic view = (BleSubTabMusic) musicView.getSubTab();
                view.pauseMusic();
                view.pauseVolum();

            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayoutTab.addView(mTab.getView(), lp);
        // Selects index 0, the RGB tab, as the starting tab.
        mTab.check(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every sub-tab is resumed, not only the one on screen; onPause and onDestroy below do the
        // same.
        ArrayList<BleSingleTabInidcatorView> tabs = mTab.getTabs();
        for (BleSingleTabInidcatorView tabInidcatorView : tabs) {
            tabInidcatorView.getSubTab().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArrayList<BleSingleTabInidcatorView> tabs = mTab.getTabs();
        for (BleSingleTabInidcatorView tabInidcatorView : tabs) {
            tabInidcatorView.getSubTab().onPause();
        }
    }


    /**
     * Forwards the turn-on command and returns false whatever happens; close does the same for
     * turning off.
     */
    public boolean open() {
        netConnectBle.turnOn();
        return false;
    }

    public boolean close() {
        netConnectBle.turnOff();
        return false;
    }

    /**
     * Timer calls are not gated by isLightOpen, so timers can be set while the light is marked
     * off.
     */
    public void turnOnOffTimerOn(int onOrOff) {

        netConnectBle.turnOnOffTimerOn(onOrOff);
    }

    public void timerOn(int hour, int minute, int model) {
        netConnectBle.timerOn(hour, minute, model);
    }


    public void turnOnOffTimerOff(int onOrOff) {

        netConnectBle.turnOnOrOffTimerOff(onOrOff);
    }


    public void timerOff(int hour, int minute) {
        netConnectBle.timerOff(hour, minute);
    }

    public void setRgb(int r, int g, int b) {
        if (isLightOpen) {
            netConnectBle.setRgb(r, g, b);
        }

    }

    public void setDim(int dim) {
        if (isLightOpen) {
            netConnectBle.setDim(dim);
        }

    }

    public void setDimModel(int dimModel) {

        if (isLightOpen) {
            netConnectBle.setDimModel(dimModel);
        }
    }

    public void setRegMode(int model) {
        if (isLightOpen) {
            netConnectBle.setRgbMode(model);
        }
    }

    /**
     * The field and the stored preference change only while the light is open; otherwise the last
     * saved speed stays and nothing is sent.
     */
    public void setSpeed(int speed) {
        if (isLightOpen) {
            this.speed = speed;
            SharePersistent.savePreference(this, speedKey, this.speed);
            netConnectBle.setSpeed(speed);
        }
    }

    public void setDiy(ArrayList<MyColor> colors, int style) {
        if (isLightOpen) {
            netConnectBle.setDiy(colors, style);
        }

    }

    /**
     * Same order as setSpeed: field, then preference, then command, all skipped while the light is
     * marked off.
     */
    public void setBrightNess(int brightness) {

        if (isLightOpen) {
            this.brightness = brightness;
            SharePersistent.savePreference(this, brightnessKey, this.brightness);
            netConnectBle.setBrightness(brightness);
        }
    }


    public void setCT(int warm, int cool) {
        if (isLightOpen) {
            netConnectBle.setColorWarm(warm, cool);
        }

    }


    public void setCTModel(int model) {
        if (isLightOpen) {
            netConnectBle.setColorWarmModel(model);
        }
    }


    /**
     * Connection errors are only logged; no retry or message is shown to the user.
     */
    @Override
    public void onException(Exception e) {
        LogUtil.e("ble", "esg:" + e.getMessage());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArrayList<BleSingleTabInidcatorView> tabs = mTab.getTabs();
        for (BleSingleTabInidcatorView tabInidcatorView : tabs) {
            tabInidcatorView.getSubTab().onDestroy();
        }
    }


    public String getGroupName() {
        return groupName;
    }


    /**
     * Results go only to the last shown sub-tab; if none has been shown yet they are dropped after
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentSubTab != null) {
            currentSubTab.onActivityResult(requestCode, resultCode, data);
        }
    }
}
