// Stand-in for com.allenliu.versionchecklib (v2.builder.DownloadBuilder), not served on Maven
// Central: shows a dialog with the title and content; confirm opens the download address, cancel
// calls the listener.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allenliu.versionchecklib.callback.OnCancelListener;

public class DownloadBuilder {
    private final UIData uiData;
    private OnCancelListener onCancelListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public void executeMission(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton("确定", (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.getDownloadUrl()))))
                .setNegativeButton("取消", (dialog, which) -> {
                    if (onCancelListener != null) {
                        onCancelListener.onCancel();
                    }
                })
                .show();
    }
}
