/*
 * Manages loading dialogs through one shared instance: showDialog opens a new progress dialog on
 * each call and queues it, and dismissDialog closes the oldest queued one, so paired calls close
 * dialogs in the order they opened. A separate static slot holds at most one loading dialog with
 * text, shown and cleared by its own pair of static methods. createDesignDialog builds, but does
 * not show, a non-cancelable dialog from any layout.
 */
package com.valvavan.khaosapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavan.khaosapp.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Iterator;

public class DialogUtil {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static DialogUtil dialogUtil;
    /**
     * Oldest dialog first; only dialogs opened by showDialog are added here.
     */
    private ArrayList<Dialog> dialogs = new ArrayList<>();
    private static Dialog textLoadingDialog;

    public static synchronized DialogUtil getInstance() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }

    public void showDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A dialog cancelled with the back key leaves the list, so dismissDialog closes a shown one.
        loadingDialog.setOnCancelListener(dialog -> dialogs.remove(dialog));
        loadingDialog.getWindow().setContentView(R.layout.mydialog_progressbar);
        loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loadingDialog.show();
        VdsAgent.showDialog(loadingDialog);
        dialogs.add(loadingDialog);
    }

    /**
     * Shows the loading dialog with a text only if none is held; repeated calls do nothing until
     * dismissDialogText clears the reference.
     */
    public static void showDialogText(Context context, String text) {
        if (textLoadingDialog == null) {
            textLoadingDialog = new Dialog(context, R.style.loading_dialog2);
            textLoadingDialog.setCancelable(true);
            textLoadingDialog.setCanceledOnTouchOutside(false);
            textLoadingDialog.getWindow().setContentView(R.layout.mydialog_progressbar);
            ((TextView) textLoadingDialog.findViewById(R.id.tv_loading_text)).setText(text);
            textLoadingDialog.show();
            VdsAgent.showDialog(textLoadingDialog);
        }
    }

    // 每次只关闭最早显示的一个对话框
    public void dismissDialog(Context context) {
        if (!dialogs.isEmpty()) {
            Iterator<Dialog> iterator = dialogs.iterator();
            if (iterator.hasNext()) {
                Dialog dialog = iterator.next();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Removed even when the entry is null, so each call shrinks the list by exactly
                // one.
                iterator.remove();
            }
        }
    }

    public static void dismissDialogText(Context context) {
        if (textLoadingDialog != null) {
            textLoadingDialog.dismiss();
            // Clearing the reference lets the next showDialogText create a new dialog with new
            // text.
            textLoadingDialog = null;
        }
    }

    /**
     * @Description 创建自定布局的dialog
     */
    public static Dialog createDesignDialog(Context context, int designLayoutId) {
        Dialog customProgressDialog = new Dialog(context, R.style.loading_dialog);
        // The caller must show and dismiss the returned dialog itself, since it is not tracked
        // here and the back key does not cancel it.
        customProgressDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View frameView = layoutInflater.inflate(designLayoutId, null);
        customProgressDialog.setContentView(frameView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return customProgressDialog;
    }
}
