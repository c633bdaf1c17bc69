/*
 * Builds a dialog that can't be cancelled and shows a loading layout with a message from the
 * caller.
 */
package com.jalrora.tt.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrora.tt.video.R;

public class LoadingDialogs {
    public static Dialog create(Context activity, String info) {


        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.loading_dialog, null);

        // Only this inner view from the inflated layout becomes the dialog content.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);

        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(info);

        Dialog loadingDialog = new Dialog(activity, R.style.select_vsource_dialog);
        // Because it can't be cancelled, the back key does not close it, and the caller must
        // dismiss it.
        loadingDialog.setCancelable(false);

        // 设置布局文件
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return loadingDialog;
    }
}
