/*
 * Click handler that asks DialogHelper to show its SMS dialog for the stored phone number, using
 * the context given at construction.
 */
package com.ixlador.listener;

import android.content.Context;
import android.view.View;

import com.ixlador.util.DialogHelper;

public class SMSButtonListener implements View.OnClickListener {

    String phoneNumber;
    Context context;

    public SMSButtonListener(String phoneNumber, Context context) {
       this.phoneNumber = phoneNumber;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        DialogHelper.showSMSPhoneDialog(context, phoneNumber);
    }
}
