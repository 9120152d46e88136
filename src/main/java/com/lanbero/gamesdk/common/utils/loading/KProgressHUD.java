/*
 * Builds a modal loading dialog entirely in code, using the activity context AppSDK holds when
 * create() runs. Its content is a translucent black box holding a spinner and a hidden label. The
 * setters change that dialog and return the same instance for chaining, and show and dismiss pass
 * straight to it.
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;

/**
 * A loading dialog: a spinner and an optional label over the dimmed screen.
 */
public class KProgressHUD {
    public enum Style {SPIN_INDETERMINATE}

    private final Dialog dialog;
    private final TextView label;

    private KProgressHUD() {
        dialog = new Dialog(AppSDK.getInstance().getActContext());
        LinearLayout layout = new LinearLayout(dialog.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(dialog.getContext()));
        label = new TextView(dialog.getContext());
        label.setTextColor(Color.WHITE);
        // Starts hidden, so a HUD without setLabel shows only the spinner.
        label.setVisibility(TextView.GONE);
        layout.addView(label);
        dialog.setContentView(layout);
        // Not cancelable, so the back key doesn't close it; only dismiss() does.
        dialog.setCancelable(false);
        // A transparent window background means only the translucent black box is drawn, not the
        // dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create() {
        return new KProgressHUD();
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(TextView.VISIBLE);
        return this;
    }

    public KProgressHUD setDimAmount(float amount) {
        dialog.getWindow().setDimAmount(amount);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
