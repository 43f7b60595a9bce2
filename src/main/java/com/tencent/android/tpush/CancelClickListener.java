/*
 * Dialog button handler that cancels the dialog when the button is pressed.
 */
package com.tencent.android.tpush;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TPushActivity activity;
    
    CancelClickListener(TPushActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also fires any cancel listener set on the dialog, unlike dismiss().
        dialog.cancel();
    }

}
