package com.drabedex.legacystb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.drabedex.legacystb.R;

/**
 * Audio delay dialog. The delay is in milliseconds (the players store it times 1000 for
 * LibVLC); each + or - press reports the new delay to the listener.
 */
public class OSDDlg extends Dialog {

    public interface DelayListener {
        void onDelayChanged(OSDDlg dialog, long delay);
    }

    private static final long STEP = 50;

    private long delay;

    public OSDDlg(Context context, long currentDelay, DelayListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_osd);
        delay = currentDelay;
        TextView txtDelay = findViewById(R.id.txt_delay);
        txtDelay.setText(delay + " ms");
        findViewById(R.id.btn_minus).setOnClickListener(v -> {
            delay -= STEP;
            txtDelay.setText(delay + " ms");
            listener.onDelayChanged(this, delay);
        });
        findViewById(R.id.btn_plus).setOnClickListener(v -> {
            delay += STEP;
            txtDelay.setText(delay + " ms");
            listener.onDelayChanged(this, delay);
        });
    }
}
