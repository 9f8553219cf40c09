/*
 * Shows a dialog listing three numbered steps, each an image paired with a title from the sd_steps
 * string array, and forwards the OK click to a FileHintInterface callback. showDialogChoice builds
 * the adapter and the dialog on first use and reuses them afterwards. The inner adapter fills
 * reused rows through a view holder.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.common.ui.AlertDiagCom;

public class FileHintForSdRootSelect {
    private AlertDiagCom myAlertDiagCom;
    private ListView mHintLv;
    private Context mContext;
    /**
     * Step images in display order. Their count sets the number of rows, and titles is indexed by
     * the same position, so sd_steps needs at least as many entries.
     */
    private int[] ids = {
            R.drawable.pic_step_1,
            R.drawable.pic_step_2,
            R.drawable.pic_step_3
    };
    private HintAdapter mHintAdapter;
    private String[] titles = null;
    private FileHintInterface mFileHintInterface;

    public FileHintForSdRootSelect(Context mContext) {
        this.mContext = mContext;
        titles = mContext.getResources().getStringArray(R.array.sd_steps);
    }

    /**
     * Called when the ok button of the hint dialog is clicked.
     */
    public interface FileHintInterface {
        void CallBackHint();
    }

    /**
     * Set this before the OK button can be clicked, since okListener calls the callback without a
     * null check.
     */
    public void setFileHintInterface(FileHintInterface fileHintInterface) {
        this.mFileHintInterface = fileHintInterface;
    }

    public void showDialogChoice(int title) {
        // A new view is inflated and given the adapter on every call, but the dialog gets a view,
        // a title and buttons only when it is first created, so later calls show the first view
        // and title.
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.hint_dialog, null);
        mHintLv = (ListView) dialogview.findViewById(R.id.hint_lv);
        if (mHintAdapter == null) {
            mHintAdapter = new HintAdapter(mContext, ids);
        }
        mHintLv.setAdapter(mHintAdapter);
        if (myAlertDiagCom == null) {
            myAlertDiagCom = new AlertDiagCom(mContext);
            myAlertDiagCom.setInfo(title, 0, android.R.string.ok, android.R.string.cancel);
            myAlertDiagCom.setView(dialogview);
            myAlertDiagCom.setBtn(okListener, cancelListener);
        }
        // A call while the dialog is already up leaves it as it is.
        if (!myAlertDiagCom.isShowing()) {
            myAlertDiagCom.show();
        }
    }

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int paramInt) {
            mFileHintInterface.CallBackHint();
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int paramInt) {

        }
    };

    private class HintAdapter extends BaseAdapter {
        private Context context;
        private int[] ids;

        public HintAdapter(Context context, int[] ids) {
            this.context = context;
            this.ids = ids;
        }

        @Override
        public int getCount() {
            return ids.length;
        }

        /**
         * Rows are looked up by position only, so no item object or id is exposed.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused by the list; the holder stored as the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.hint_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.mNumTv = (TextView) convertView.findViewById(R.id.step_num_tv);
                holder.mTitleTv = (TextView) convertView.findViewById(R.id.step_title_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(ids[position]);
            // Step numbers are one-based, so position 0 shows "1".
            holder.mNumTv.setText(position + 1 + "");
            holder.mTitleTv.setText(titles[position]);
            return convertView;
        }

        public class ViewHolder {
            ImageView icon;
            TextView mNumTv;
            TextView mTitleTv;
        }
    }
}
