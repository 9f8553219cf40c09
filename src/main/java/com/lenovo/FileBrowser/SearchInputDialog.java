/*
 * Shows a search prompt through AlertDiagCom as soon as it is constructed, using the view inflated
 * from R.layout.searchinput. On OK it reads the expression and the case and whole-match checkboxes
 * and hands them to the onSearchListener, while Cancel has no handler. The listener has to be set
 * before the user presses OK, or the input is dropped.
 */
package com.lenovo.FileBrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.lenovo.common.ui.AlertDiagCom;

public class SearchInputDialog extends Dialog  implements DialogInterface
{
	private View mDialogview = null;
    private onSearchListener mSearchListener = null;
	private AlertDiagCom mAlertDiagCom;
	
	public SearchInputDialog(Context context) {
		super(context);
			mDialogview = LayoutInflater.from(context)
					.inflate(R.layout.searchinput, null);
			
			mAlertDiagCom = new AlertDiagCom(context);
			mAlertDiagCom.setInfo(R.string.File_search,0,android.R.string.ok,android.R.string.cancel);

			mAlertDiagCom.setView(mDialogview);
			mAlertDiagCom.setBtn(searchOkListener,null);

			mAlertDiagCom.show();
	}
    public void setOnSearchListener(onSearchListener sl){
    	mSearchListener = sl;
    }
    public interface onSearchListener{
    	public void onSearch(String expr,boolean bAllMatch,boolean bCaseSense);
    }
	/**
	 * Reads the checkboxes and text from the view inflated in the constructor, so it sees what the
	 * user entered; with no listener set, the input is discarded.
	 */
	private DialogInterface.OnClickListener searchOkListener 
		= new DialogInterface.OnClickListener() 
	{
			public void onClick(DialogInterface dialog, int which) 
			{
				dismiss();
				if(mSearchListener != null){
					CheckBox casecb = (CheckBox) mDialogview.findViewById(R.id.searchcase);
					boolean bCaseSense = casecb.isChecked();
					CheckBox allcb = (CheckBox) mDialogview.findViewById(R.id.searchall);
					boolean bAllMatch = allcb.isChecked();
					EditText exprEdit = (EditText) mDialogview.findViewById(R.id.searchedit);
					String expr = exprEdit.getText().toString();
					mSearchListener.onSearch(expr, bAllMatch, bCaseSense);
				}
			}
	};
}
