package com.iflytek.elpmobile.wordtest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirex.xneu.R;

/**
 * 自定义提醒对话框
 *
 */
public class AlertDialogCustom extends Dialog {
    /**
     * Every constructor calls customInit() before any content is set, because requestWindowFeature
     * only takes effect if it is called before setContentView.
     */
    protected AlertDialogCustom(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        customInit();
    }

    protected AlertDialogCustom(Context context, int theme) {
        super(context, theme);

        customInit();
    }

    protected AlertDialogCustom(Context context) {
        super(context);

        customInit();
    }

    /**
     * Hides the platform title bar, so the layout's own title view is the only title shown.
     */
    private void customInit() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     *
     * This class is used to create an instance of {@link AlertDialogCustom}.
     *
     */
    public static class Builder {
        /**
         * A null value for any string field below means that part is hidden. An empty string still
         * counts as set and is shown.
         */
        private View mContentView;
        private boolean mCancelable = true;

        private String mTitleString;
        private String mMessageString;

        private String mPositiveButtonString;
        private String mNegativeButtonString;

        DialogInterface.OnClickListener mPositiveButtonOnClickListener;
        DialogInterface.OnClickListener mNegativeButtonOnClickListener;

        private AlertDialogCustom mDialog;

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Set the alert dialog's message text. The message will be shown only if
         * there is no view.
         *
         * @param text
         *            The message text.
         * @return This Builder object
         */
        public Builder setMessage(String text) {
            mMessageString = text;
            return this;
        }

        /**
         * Set the alert dialog's message text. The message will be shown only if
         * there is no view.
         *
         * @param strId
         *            The id of the message string resource.
         * @return This Builder object
         */
        public Builder setMessage(int strId) {
            // The resource is resolved right away with the builder's context, so an unknown id
            // fails here and not in create().
            mMessageString = mContext.getString(strId);
            return this;
        }

        /**
         * Set the alert dialog's title text. The title will be hidden if there is
         * no title.
         *
         * @param title
         *            The title text.
         * @return This Builder object
         */
        public Builder setTitle(String title) {
            mTitleString = title;
            return this;
        }

        /**
         * Set the alert dialog's title text. The title will be hidden if there
         * is no title.
         *
         * @param strId
         *            The id of the title string resource.
         * @return This Builder object
         */
        public Builder setTitle(int strId) {
            mTitleString = mContext.getString(strId);
            return this;
        }

        /**
         * Set the alert dialog's view. It replaces the message.
         *
         * @param view
         *            The content view.
         * @return This Builder object
         */
        public Builder setView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Set the text and click listener for the positive button of the alert
         * dialog. The button will be hidden if there is no text.
         *
         * @param text
         *            The positive button text
         * @param onClickListener
         *            The click listener for the positive button.
         * @return This Builder object
         */
        public Builder setPositiveButton(String text,
                DialogInterface.OnClickListener onClickListener) {
            mPositiveButtonString = text;
            mPositiveButtonOnClickListener = onClickListener;
            return this;
        }

        /**
         * Set the text and click listener for the positive button of the alert
         * dialog. The button will be hidden if there is no text.
         *
         * @param strId
         *            The text's string resource for the positive button.
         * @param onClickListener
         *            The click listener for the positive button.
         * @return This Builder object
         */
        public Builder setPositiveButton(int strId,
                DialogInterface.OnClickListener onClickListener) {
            return setPositiveButton(mContext.getString(strId), onClickListener);
        }

        /**
         * Set the text and click listener for the negative button of the alert
         * dialog. The button will be hidden if there is no text.
         *
         * @param text
         *            The negative button text
         * @param onClickListener
         *            The click listener for the negative button.
         * @return This Builder object
         */
        public Builder setNegativeButton(String text,
                DialogInterface.OnClickListener onClickListener) {
            mNegativeButtonString = text;
            mNegativeButtonOnClickListener = onClickListener;
            return this;
        }

        /**
         * Set the text and click listener for the negative button of the alert
         * dialog. The button will be hidden if there is no text.
         *
         * @param strId
         *            The text's string resource for the negative button.
         * @param onClickListener
         *            The click listener for the negative button.
         * @return This Builder object
         */
        public Builder setNegativeButton(int strId,
                DialogInterface.OnClickListener onClickListener) {
            return setNegativeButton(mContext.getString(strId), onClickListener);
        }

        /**
         * Each call builds a new dialog from the current builder state. Only the last one is
         * remembered for show(). A view passed to setView can go into only one dialog, since
         * adding a view that already has a parent throws.
         */
        public Dialog create() {
            final AlertDialogCustom dialog = new AlertDialogCustom(mContext);

            // Init window
            dialog.setContentView(R.layout.alert_dialog_custom);
            dialog.setCancelable(mCancelable);

            // Init title
            final TextView title = (TextView) dialog.findViewById(R.id.title);
            if (mTitleString == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(mTitleString);
            }

            // Init message/view
            final TextView message = (TextView) dialog.findViewById(R.id.message);
            // A content view takes priority. The message text is then hidden even if it was set.
            if (mContentView != null) {
                message.setVisibility(View.GONE);
                LinearLayout content = (LinearLayout) dialog.findViewById(R.id.content);
                content.addView(mContentView);
            } else {
                message.setText(mMessageString);
            }

            // Init buttons
            Button negative = (Button) dialog.findViewById(R.id.negative);
            if (mNegativeButtonString != null) {
                negative.setText(mNegativeButtonString);
                // The listener field is read when the button is clicked, not here, so changing it
                // on the builder after create() changes what this dialog calls.
                negative.setOnClickListener(new OnClickListener(dialog) {

                    @Override
                    public void onClick(View v) {
                        if (mNegativeButtonOnClickListener != null) {
                            // The button index passed is 0 for negative and 1 for positive, not
                            // the DialogInterface.BUTTON_* constants. Callers must compare against
                            // these values.
                            mNegativeButtonOnClickListener.onClick(mAlertDialogCustom, 0);
                        }

                        // The dialog is dismissed after every click, whether or not a listener was
                        // supplied.
                        mAlertDialogCustom.dismiss();
                    }
                });
            } else {
                negative.setVisibility(View.GONE);
            }

            Button positive = (Button) dialog.findViewById(R.id.positive);
            if (mPositiveButtonString != null) {
                positive.setText(mPositiveButtonString);
                positive.setOnClickListener(new OnClickListener(dialog) {

                    @Override
                    public void onClick(View v) {
                        if (mPositiveButtonOnClickListener != null) {
                            mPositiveButtonOnClickListener.onClick(mAlertDialogCustom, 1);
                        }

                        mAlertDialogCustom.dismiss();
                    }
                });
            } else {
                positive.setVisibility(View.GONE);
            }

            mDialog = dialog;
            return dialog;
        }

        /**
         * Does nothing until create() has been called.
         */
        public void show() {
            if (mDialog != null) {
                mDialog.show();
            }
        }

        /**
         * Holds the dialog that each button dismisses and passes to the caller's listener.
         */
        abstract class OnClickListener implements View.OnClickListener {
            AlertDialogCustom mAlertDialogCustom;

            public OnClickListener(AlertDialogCustom dialog) {
                mAlertDialogCustom = dialog;
            }
        }
    }
}
