/*
 * Click handler that passes the email address and context fixed at construction to DialogHelper's
 * email dialog; the clicked view plays no part.
 */
package com.ixlador.listener;

import android.content.Context;
import android.view.View;

import com.ixlador.util.DialogHelper;

public class EmailButtonListener implements View.OnClickListener {

    String email;
    Context context;

    public EmailButtonListener(String email, Context context) {
        this.email = email;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        DialogHelper.showEmailDialog(context, email);
    }
}
