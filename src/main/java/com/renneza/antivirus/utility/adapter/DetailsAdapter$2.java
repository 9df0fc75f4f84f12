/*
 * Dialog click listener whose onClick throws a NullPointerException for every button, whatever the
 * dialog or the button index.
 */
package com.renneza.antivirus.utility.adapter;

import android.content.DialogInterface;

    class DetailsAdapter$2 implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            throw new NullPointerException();
        }
    }
