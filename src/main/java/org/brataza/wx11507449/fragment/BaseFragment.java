/*
 * Gives fragments one loading dialog and a short toast. showDialog builds the dialog on first use
 * and reuses it on later calls. dismissDialog acts only while the dialog is showing, so calling it
 * before any show does nothing.
 */
package org.brataza.wx11507449.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.Toast;

import org.brataza.wx11507449.R;

/**
 * Fragment 基类：加载框和提示
 */
public class BaseFragment extends Fragment {
    private Dialog dialog;

    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.xlg_loading_dialog);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void Showtosat(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
