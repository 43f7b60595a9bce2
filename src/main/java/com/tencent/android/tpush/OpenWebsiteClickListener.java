/*
 * Dialog button handler that opens a fixed web address in whichever app handles ACTION_VIEW for
 * it.
 */
package com.tencent.android.tpush;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenWebsiteClickListener implements DialogInterface.OnClickListener {
    final TPushActivity activity;
    
    OpenWebsiteClickListener(TPushActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("http://www.demo-site.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the viewer in its own task. If no app can handle the Intent,
        // startActivity throws ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
