package com.ixtavia.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import com.common.uitl.Tool;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.bean.MyColor;

import java.util.ArrayList;

/**
 * Six fixed colour blocks; a tap chooses or drops one, and Save returns the chosen ones, in the
 * order chosen, as the extra "color" (an ArrayList of MyColor).
 */
public class EditColorActivity extends Activity {
    private static final int[] VIEW_IDS = {R.id.viewColor1, R.id.viewColor2, R.id.viewColor3,
            R.id.viewColor4, R.id.viewColor5, R.id.viewColor6};
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA};

    private final ArrayList<Integer> chosen = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_color);
        for (int i = 0; i < VIEW_IDS.length; i++) {
            final Integer color = COLORS[i];
            View view = findViewById(VIEW_IDS[i]);
            showColor(view, color, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!chosen.remove(color)) {
                        chosen.add(color);
                    }
                    showColor(v, color, chosen.contains(color));
                }
            });
        }
        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty palette would leave the music tab nothing to pick from.
                if (chosen.isEmpty()) {
                    Tool.ToastShow(EditColorActivity.this, R.string.single_click_select_color);
                    return;
                }
                ArrayList<MyColor> colors = new ArrayList<MyColor>();
                for (int color : chosen) {
                    colors.add(new MyColor(Color.red(color), Color.green(color), Color.blue(color)));
                }
                setResult(RESULT_OK, new Intent().putExtra("color", colors));
                finish();
            }
        });
    }

    /**
     * A chosen block is drawn with a white frame and is selected.
     */
    private static void showColor(View view, int color, boolean isChosen) {
        GradientDrawable block = new GradientDrawable();
        block.setColor(color);
        if (isChosen) {
            block.setStroke(8, Color.WHITE);
        }
        view.setBackground(block);
        view.setSelected(isChosen);
    }
}
