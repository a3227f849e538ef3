/*
 * A reusable confirm dialog with a title, OK and cancel buttons and an optional star image, all
 * built from its layout in the constructor. Callers set the title, the button texts and the
 * listeners before showing it, and setting a button also makes it visible. Either button first
 * dismisses the dialog and then calls its own listener, if one was set.
 */
package com.lordavia.soundchanger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.voicechanger.pro.R;

/**
 * 默认的自定义Dialog
 */

public class DefaultDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private Button okButton, cancelButton;
    private ImageView starImageView;
    /**
     * These stay null until the matching setter runs. A click with no listener only dismisses the
     * dialog.
     */
    private View.OnClickListener okListener, cancelListener;

    public DefaultDialog(Context context) {
        this(context, R.style.default_dialog);
    }

    /**
     * Views are looked up once here, so every setter can be called at any time after construction.
     */
    public DefaultDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_default_layout);
        titleView = (TextView) findViewById(R.id.tvTitle);
        okButton = (Button) findViewById(R.id.butOK);
        cancelButton = (Button) findViewById(R.id.butCancel);
        starImageView = (ImageView) findViewById(R.id.dlgIvFiveStar);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Both overrides put the title into the layout's own text view instead of the window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void showStarImage() {
        starImageView.setVisibility(View.VISIBLE);
    }

    public void setOkButton(int textId, View.OnClickListener listener) {
        okButton.setText(textId);
        okButton.setVisibility(View.VISIBLE);
        okListener = listener;
    }

    public void setOkButton(CharSequence text, View.OnClickListener listener) {
        okButton.setText(text);
        okButton.setVisibility(View.VISIBLE);
        okListener = listener;
    }

    /**
     * Cancel has only a string-resource variant. Like OK, setting it also makes the button
     * visible.
     */
    public void setCancelButton(int textId, View.OnClickListener listener) {
        cancelButton.setText(textId);
        cancelButton.setVisibility(View.VISIBLE);
        cancelListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the callback means a listener that opens another dialog does so after
        // this one is gone.
        if(view.getId() == R.id.butOK) {
            dismiss();
            if(okListener != null )
                okListener.onClick(view);
        } else if (view.getId() == R.id.butCancel) {
            dismiss();
            if(cancelListener != null )
                cancelListener.onClick(view);
        }
    }
}
