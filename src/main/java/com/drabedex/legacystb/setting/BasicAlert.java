/*
 * Builds a title-less dialog from dialog_basic and fills the title and message once, at
 * construction. The two buttons report to an AlertListener that is given later through
 * setListener. setButtons, or its alias setButtonsName, relabels both buttons; until one is
 * called, the buttons keep the labels from the layout.
 */
package com.drabedex.legacystb.setting;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.legacystb.R;

/**
 * Message alert with a yes and a no button. An empty title or button label hides that view.
 */
public class BasicAlert extends Dialog {

    private final Button btnYes;
    private final Button btnNo;
    private AlertListener listener;

    public BasicAlert(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_basic);
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(title);
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.txt_message)).setText(message);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        // The lambdas read the field at click time, so setListener may come after construction but
        // must come before the first click.
        btnYes.setOnClickListener(v -> listener.onYes());
        btnNo.setOnClickListener(v -> listener.onNo());
    }

    public void setButtons(String yesLabel, String noLabel) {
        setLabel(btnYes, yesLabel);
        setLabel(btnNo, noLabel);
    }

    public void setButtonsName(String yesLabel, String noLabel) {
        setButtons(yesLabel, noLabel);
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    /**
     * TextUtils.isEmpty is also true for null, so setButtons("OK", null) or setButtons("OK", "")
     * leaves only the yes button.
     */
    private void setLabel(Button button, String label) {
        button.setText(label);
        button.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
