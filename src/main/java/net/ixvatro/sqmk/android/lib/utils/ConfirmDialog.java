/*
 * Shows a yes/no AlertDialog and reports the answer once through OnCloseListener. The show and
 * short showEx overloads fill in the default title and button captions from IXVATROStrings and all
 * forward to the full showEx. The positive button reports true. The negative button and cancelling
 * the dialog report false. Touching outside the dialog does not cancel it.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.ixvatro.sqmk.android.lib.res.strings.IXVATROStrings;

public class ConfirmDialog {

    public static interface OnCloseListener {
        public void onClose(boolean iAnswer);
    }

    /**
     * No extra view is used. The caller's title is combined with the default Yes and No captions.
     */
    public static void show(Context iContext, String iTitle, String iMessage,
                            final OnCloseListener iOnCloseListener) {
        showEx(iContext, iTitle, iMessage, IXVATROStrings.DIALOG_BUTTON_YES(),
                IXVATROStrings.DIALOG_BUTTON_NO(), null, iOnCloseListener);
    }

    public static void show(Context iContext, String iMessage,
                            final OnCloseListener iOnCloseListener) {
        showEx(iContext, IXVATROStrings.DIALOG_TITLE(), iMessage,
                IXVATROStrings.DIALOG_BUTTON_YES(), IXVATROStrings.DIALOG_BUTTON_NO(),
                null, iOnCloseListener);
    }

    public static void showEx(Context iContext, String iMessage,
                              View iExtraView, final OnCloseListener iOnCloseListener) {
        showEx(iContext, IXVATROStrings.DIALOG_TITLE(), iMessage,
                IXVATROStrings.DIALOG_BUTTON_YES(), IXVATROStrings.DIALOG_BUTTON_NO(),
                iExtraView, iOnCloseListener);
    }

    public static void showEx(Context iContext, String iTitle,
                              String iMessage, String iYesCaption, String iNoCaption,
                              View iExtraView, final OnCloseListener iOnCloseListener) {

        // One instance serves each button, and the mPositive flag fixes the answer it reports. The
        // negative instance also serves as the cancel listener.
        class CloseClickListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

            private boolean mPositive = false;
            private OnCloseListener mListener = null;
            private AlertDialog mDlg = null;
            private View mView = null;

            public CloseClickListener(OnCloseListener iOnCloseListener,
                                      boolean iPositive, View iView) {
                mListener = iOnCloseListener;
                mPositive = iPositive;
                mView = iView;
            }

            private void setDisable(int iId) {
                View v = mDlg.getButton(iId);
                if( v != null ) v.setEnabled(false);
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Disables every button and the extra view before reporting, so the dialog takes
                // no further input once an answer is given. Buttons that getButton does not return
                // are skipped.
                setDisable( AlertDialog.BUTTON_POSITIVE );
                setDisable( AlertDialog.BUTTON_NEGATIVE );
                setDisable( AlertDialog.BUTTON_NEUTRAL );

                if (mView != null) {
                    mView.setEnabled(false);
                }
                if (mListener != null) {
                    mListener.onClose(mPositive);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, for example with the back key, always reports false, and only when a
                // listener was given.
                if (mListener != null) {
                    mListener.onClose(false);
                }
            }

        }

        CloseClickListener positive = new CloseClickListener(iOnCloseListener, true, iExtraView);
        CloseClickListener negative = new CloseClickListener(iOnCloseListener, false, iExtraView);

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(iContext);
        dlgBuilder.setTitle(iTitle);
        dlgBuilder.setMessage(iMessage);
        dlgBuilder.setPositiveButton(iYesCaption, positive);
        dlgBuilder.setNegativeButton(iNoCaption, negative);

        AlertDialog dlg = dlgBuilder.create();

        if (iExtraView != null) {
            dlg.setView(iExtraView);
        }

        // The listeners are created before the dialog exists, so they receive it here, after
        // create and before show, for setDisable to use.
        positive.mDlg = dlg;
        negative.mDlg = dlg;
        // Reuses the negative listener, so a cancel is reported the same way as pressing No.
        dlg.setOnCancelListener(negative);
        dlg.setCanceledOnTouchOutside(false);

        dlg.show();
    }

}
