package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.view.View;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;

/**
 * Asks the user to accept the agreements; a tap on Agree or notAgree closes it and goes to the
 * listener.
 */
public class AgreementDialog extends Dialog {
    public AgreementDialog(final View.OnClickListener listener) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setContentView(R.layout.agreement_dialog);
        View.OnClickListener close = v -> {
            dismiss();
            listener.onClick(v);
        };
        findViewById(R.id.Agree).setOnClickListener(close);
        findViewById(R.id.notAgree).setOnClickListener(close);
    }
}
