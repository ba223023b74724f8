/*
 * Shows a titled message dialog with a single close button and reports its closing to an optional
 * OnCloseListener. A static reference holds the dialog last shown, and each new call dismisses
 * that dialog first, so this class keeps at most one open. Both the close button and a cancel call
 * the listener and clear that reference. showInfo and showError only supply the title.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.ixvatro.sqmk.android.lib.res.strings.IXVATROStrings;

public class NoticeDialog {

    private static AlertDialog sDlg = null;

    public static void show(Context iContext, String iTitle, String iMessage, OnCloseListener iOnCloseListener) {
        final class CloseClickListener implements AlertDialog.OnCancelListener, AlertDialog.OnClickListener {
            private OnCloseListener mListener;
            private AlertDialog mDlg;

            public CloseClickListener(OnCloseListener iOnCloseListener) {
                mListener = iOnCloseListener;
            }

            private void setDisable(int iId) {
                // getButton returns null for buttons the dialog lacks, which here are the positive
                // and neutral ones.
                View v = mDlg.getButton(iId);
                if (v != null) {
                    v.setEnabled(false);
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Disabled buttons take no further taps while the dialog closes, so one press
                // calls the listener once.
                setDisable(DialogInterface.BUTTON_POSITIVE);
                setDisable(DialogInterface.BUTTON_NEGATIVE);
                setDisable(DialogInterface.BUTTON_NEUTRAL);
                if (mListener != null) {
                    mListener.onClose();
                }
                sDlg = null;
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onClose();
                }
                sDlg = null;
            }
        }

        CloseClickListener listener = new CloseClickListener(iOnCloseListener);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(iContext);
        dlgBuilder.setTitle(iTitle);
        dlgBuilder.setMessage(iMessage);
        dlgBuilder.setNegativeButton(IXVATROStrings.DIALOG_BUTTON_CLOSE(), listener);
        AlertDialog dlg = dlgBuilder.create();
        // mDlg must be set before the dialog is shown, because onClick reads it.
        listener.mDlg = dlg;

        try {
            if(sDlg != null) {
                // dismiss() does not trigger the cancel listener, so the replaced dialog's
                // OnCloseListener is not called.
                sDlg.dismiss();
            }
            sDlg = dlg;
            dlg.setOnCancelListener(listener);
            // Touches outside the dialog do not close it, but the back key still cancels it and
            // reaches onCancel.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        } catch (Exception e) {
            //表示に失敗した場合は何もしない。
        }
    }

    public static void showInfo(Context iContext, String iMessage, OnCloseListener iOnCloseListener) {
        show(iContext, IXVATROStrings.DIALOG_TITLE_INFO(), iMessage, iOnCloseListener);
    }

    public static void showError(Context iContext, String iMessage, OnCloseListener iOnCloseListener) {
        show(iContext, IXVATROStrings.DIALOG_TITLE_ERROR(), iMessage, iOnCloseListener);
    }

    public static interface OnCloseListener {
        public void onClose();
    }
}
