/*
 * AlertDialog builder using the Holo light theme. Its setMessage variants put the text in a
 * styled, padded TextView, centered unless a gravity is given, and install it as the dialog's
 * custom view instead of using the standard message area. Each setMessage returns the builder
 * typed as PaycoLoginAlertDialogBuilder so calls can chain. create and show hand straight to the
 * base builder.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;

public class PaycoLoginAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Used by setMessage to build the message TextView and to read the padding dimensions.
     */
    Context context;

    public PaycoLoginAlertDialogBuilder(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        this.context = context;
    }

    @Override
    public AlertDialog create() {
        return super.create();
    }

    @Override
    public AlertDialog show() {
        return super.show();
    }

    /**
     * Narrows the return type so a message given by resource id chains as this builder; gravity
     * defaults to centered.
     */
    @Override
    public PaycoLoginAlertDialogBuilder setMessage(int messageId) {
        return setMessage(messageId, Gravity.CENTER);
    }

    public PaycoLoginAlertDialogBuilder setMessage(int messageId, int gravity) {
        TextView messageView = new TextView(context);
        messageView.setTextAppearance(context, R.style.com_pridalio_android_paycologin_alert_dialog_text_T1);
        messageView.setText(messageId);
        messageView.setGravity(gravity);

        messageView.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_left),
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_top),
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_right),
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_bottom));
        // The TextView is installed through setView, so a later setView call on this builder
        // replaces the message.
        super.setView(messageView);

        return this;
    }

    /**
     * This is an overload, not an override: a String argument resolves here, while a CharSequence
     * that is not a String reaches the base setMessage and gets none of this styling.
     */
    public PaycoLoginAlertDialogBuilder setMessage(String message) {
        return setMessage(message, Gravity.CENTER);
    }

    public PaycoLoginAlertDialogBuilder setMessage(String message, int gravity) {
        TextView messageView = new TextView(context);
        messageView.setTextAppearance(context, R.style.com_pridalio_android_paycologin_alert_dialog_text_T1);
        messageView.setText(message);
        messageView.setGravity(gravity);

        messageView.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_left),
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_top),
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_right),
                context.getResources().getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_bottom));
        super.setView(messageView);

        return this;
    }

}
