/*
 * Shows two numeric password dialogs for the safe box: setSafeBoxPassword asks for a new password
 * twice and saves it, and inputSafeBoxPassword checks one entry against the saved one. Each
 * builder inflates its layout into member fields that the OK listeners read, so the listeners act
 * on the dialog built most recently. Outcomes reach the listener given to the constructor: true
 * after a valid OK, false on cancel. Invalid input shows an error toast and reports nothing.
 */
package com.lenovo.safebox;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

public class SafeboxDialog {
    private Context mContext;
    
    private EditText mEditTextInput1;
    private EditText mEditTextInput2;
    
    private safeboxDialogSetListener msafeboxDialogSetListener;
    
    public interface safeboxDialogSetListener {
        public void OnResult(boolean isSuc);
    }

    private DialogInterface.OnClickListener inputPasswordOkListener = new
        DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            String value1 = mEditTextInput1.getText().toString();
            String sPassword = FileSharedPreference.getSafeBoxPassword(mContext);
            // The stored value was passed through encryptDirPath when it was set, so
            // decryptDirPath is applied to it before the comparison.
            String sPasswordN = SafeBoxCommon.decryptDirPath(sPassword);
            
            boolean bIsResult = false;
            // Accepted only if the entry is non-empty, exactly FileGlobal.SPASSWORDLEN characters
            // long and equal to the saved password; otherwise setDialogDismiss gets false and the
            // listener hears nothing.
            if(TextUtils.isEmpty(value1) || (value1.length() != FileGlobal.SPASSWORDLEN) || (!value1.equals(sPasswordN))) {
                Util.ToastFactory.getToast(mContext, R.string.File_PasswordSetInputError);
                Util.setDialogDismiss(dialog, false);
                return;
            }
            
            bIsResult = true;
            Util.setDialogDismiss(dialog, true);
            if(msafeboxDialogSetListener != null) {
                msafeboxDialogSetListener.OnResult(bIsResult);
            }
        }
    };
    
    private DialogInterface.OnClickListener setPasswordOkListener = new
        DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            String value1 = mEditTextInput1.getText().toString();
            String value2 = mEditTextInput2.getText().toString();
            
            boolean bIsResult = false;
            // Both entries must be non-empty, identical and exactly SPASSWORDLEN characters long;
            // two entries of the right length that differ in one digit are rejected.
            if(TextUtils.isEmpty(value2) || TextUtils.isEmpty(value1) ||
               (!value1.equals(value2)) || (value1.length() != FileGlobal.SPASSWORDLEN) || (value2.length() != FileGlobal.SPASSWORDLEN)) {
                Util.ToastFactory.getToast(mContext, R.string.File_PasswordSetInputError);
                Util.setDialogDismiss(dialog, false);
                return;
            }
            
            bIsResult = true;
            Util.setDialogDismiss(dialog, true);
            
            // Saved before the listener is told, so a listener that reads the password sees the
            // new value.
            FileSharedPreference.setSafeBoxPassword(mContext, SafeBoxCommon.encryptDirPath(value1));
            
            if(msafeboxDialogSetListener != null) {
                msafeboxDialogSetListener.OnResult(bIsResult);
            }
        }
    };
    
    private DialogInterface.OnClickListener diolagCancelListener = new
        DialogInterface.OnClickListener() {
        // Shared by both dialogs, so cancel reports false whichever one was shown.
        public void onClick(DialogInterface dialog, int which) {
            if(msafeboxDialogSetListener != null) {
                msafeboxDialogSetListener.OnResult(false);
            }
        }
    };
    
    /**
     * fragmentview must implement safeboxDialogSetListener, or this cast throws
     * ClassCastException.
     */
    public SafeboxDialog(Context context, Object fragmentview) {
        mContext = context;
        msafeboxDialogSetListener = (safeboxDialogSetListener)fragmentview;
    }

    /**
     * Leaves the context and listener null; both dialog methods inflate from mContext, so they
     * need the two-argument constructor.
     */
    public SafeboxDialog() {
    }
    
    public void inputSafeBoxPassword() {
        View dialogview = LayoutInflater.from(mContext).inflate(
                R.layout.safebox_password_input, null);
        mEditTextInput1 = (EditText) dialogview.findViewById(R.id.password_input1);
        // The number class with the password variation gives a digits-only field whose input is
        // masked.
        mEditTextInput1.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_NUMBER);
        mEditTextInput1.requestFocus();
        
        AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
        myAlertDiagCom.setInfo(R.string.File_PasswordInputTitle, 0, android.R.string.ok,
                android.R.string.cancel);
        myAlertDiagCom.setView(dialogview);
        myAlertDiagCom.setBtn(inputPasswordOkListener, diolagCancelListener);
        myAlertDiagCom.show();
    }
    
    public void setSafeBoxPassword() {
        View dialogview = LayoutInflater.from(mContext).inflate(
                R.layout.safebox_password_set, null);
        mEditTextInput1 = (EditText) dialogview.findViewById(R.id.password_input1);
        mEditTextInput2 = (EditText) dialogview.findViewById(R.id.password_input2);
        mEditTextInput1.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        mEditTextInput2.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        
        AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
        myAlertDiagCom.setInfo(R.string.File_PasswordSetTitle, 0, android.R.string.ok,
                android.R.string.cancel);
        myAlertDiagCom.setView(dialogview);
        myAlertDiagCom.setBtn(setPasswordOkListener, diolagCancelListener);
        myAlertDiagCom.show();
    }
}
