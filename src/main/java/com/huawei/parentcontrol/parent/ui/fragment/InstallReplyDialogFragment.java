/*
 * Shows an alert for a child's app install request, with the requester's name, the app name and an
 * optional icon. These values are read in onCreate from the arguments that newInstance fills.
 * Agree, refuse and cancelling the dialog are each forwarded to the ReplyDialogListener found on
 * the host context. The fragment passes itself to each call, so the host can tell which dialog
 * answered.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Dialog fragment that shows the reply dialog for a child's install request.
 */
public class InstallReplyDialogFragment extends DialogFragment {
    private static final String TAG = "InstallReplyDialogFragment";

    /**
     * Set in onAttach only when the host context implements ReplyDialogListener; both buttons and
     * the cancel callback call it.
     */
    private ReplyDialogListener mListener;

    private String mDisplayName;

    private String mAppName;

    private Bitmap mAppIcon;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof ReplyDialogListener) {
                mListener = (ReplyDialogListener) context;
            }
        } catch (ClassCastException e) {
            Logger.error(TAG, "onAttach -> ClassCaseException.");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog without pressing a button is reported through its own callback.
        mListener.onDialogCancle(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing name falls back to an empty string, and a missing app name falls back to
            // the key text itself.
            mDisplayName = args.getString("install_request_user", "");
            mAppName = args.getString("install_request_app", "install_request_app");
            mAppIcon = args.getParcelable("install_request_app_icon");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with no parent because the builder places it as the dialog's content.
        View view = inflater.inflate(R.layout.dialog_reply_install, null);
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.btn_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                mListener.onDialogPositiveClick(InstallReplyDialogFragment.this);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_refuse), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                mListener.onDialogNegativeClick(InstallReplyDialogFragment.this);
            }
        });
        TextView appName = view.findViewById(R.id.text_app_name);
        // The display name and the app name fill the format string's arguments in that order.
        appName.setText(getResources().getString(R.string.notify_install_request, mDisplayName, mAppName));
        ImageView appIcon = view.findViewById(R.id.image_app_icon);
        // Without an icon, the layout's own image stays in place.
        if (mAppIcon != null) {
            appIcon.setImageBitmap(mAppIcon);
        }
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defers to the base class; the dialog's content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Callbacks for the reply dialog buttons
     */
    public interface ReplyDialogListener {
        /**
         * ReplyDialogListener.onDialogPositiveClick
         * @param dialog dialog
         */
        void onDialogPositiveClick(DialogFragment dialog);

        /**
         * ReplyDialogListener.onDialogNegativeClick
         * @param dialog dialog
         */
        void onDialogNegativeClick(DialogFragment dialog);

        /**
         * ReplyDialogListener.onDialogCancle
         * @param dialog dialog
         */
        void onDialogCancle(DialogFragment dialog);
    }

    /**
     * Creates the dialog for the given install request
     */
    public static InstallReplyDialogFragment newInstance(String displayName, String appName, Bitmap appIcon) {
        // The values travel in the arguments so that onCreate can read them again after
        // recreation; the icon Bitmap is stored as a Parcelable.
        InstallReplyDialogFragment fragment = new InstallReplyDialogFragment();
        Bundle args = new Bundle();
        args.putString("install_request_user", displayName);
        args.putString("install_request_app", appName);
        args.putParcelable("install_request_app_icon", appIcon);
        fragment.setArguments(args);
        return fragment;
    }
}
