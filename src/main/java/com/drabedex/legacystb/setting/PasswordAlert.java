/*
 * Each press of OK compares the typed PIN with the one saved in the app preferences and reports
 * the result to a PwdAlertListener. A press of cancel goes to onNo.
 */
package com.drabedex.legacystb.setting;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.legacystb.MyApp;
import com.drabedex.legacystb.R;

/**
 * Parental PIN prompt. onYes runs only for the saved PIN; a wrong or empty PIN is reported in the
 * prompt, which stays open. Callers dismiss it.
 */
public class PasswordAlert extends Dialog {

    public interface PwdAlertListener {
        void onNo();

        void onYes();
    }

    /**
     * Both button handlers read this at click time, so it must be set before the first press.
     */
    private PwdAlertListener listener;

    public PasswordAlert(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);
        EditText txtPassword = findViewById(R.id.txt_password);
        TextView txtError = findViewById(R.id.txt_error);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String pin = txtPassword.getText().toString();
            if (TextUtils.isEmpty(pin)) {
                txtError.setText("Please enter the PIN");
                txtError.setVisibility(View.VISIBLE);
            } else if (pin.equals(MyApp.instance.pref.getPassword())) {
                listener.onYes();
            } else {
                txtError.setText("Wrong PIN");
                txtError.setVisibility(View.VISIBLE);
                // Only a wrong PIN clears the field, so the next attempt starts from an empty
                // entry.
                txtPassword.setText("");
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> listener.onNo());
    }

    public void setListener(PwdAlertListener listener) {
        this.listener = listener;
    }
}
