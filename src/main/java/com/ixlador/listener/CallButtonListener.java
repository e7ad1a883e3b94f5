/*
 * Click handler that opens the call dialog from DialogHelper for the phone number and context it
 * was given, whichever view was clicked.
 */
package com.ixlador.listener;

import android.content.Context;
import android.view.View;

import com.ixlador.util.DialogHelper;

public class CallButtonListener implements View.OnClickListener {

    String phoneNumber;
    Context context;

    public CallButtonListener(String phoneNumber, Context context) {
        this.phoneNumber = phoneNumber;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        DialogHelper.showCallPhoneDialog(context, phoneNumber);
    }
}
