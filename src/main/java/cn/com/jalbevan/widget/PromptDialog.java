/*
 * Builds a platform AlertDialog from values that the chained setters only record. show() turns
 * them into a custom title view, the message, the cancel flags and, only when a listener was set,
 * two buttons. The title has 16 dp padding, 18 sp text and an icon chosen by dialogType. All
 * setters must therefore run before show(); later calls do not change a dialog already on screen.
 * dismiss and isShowing work on the dialog that the last show() created. Before the first show(),
 * dismiss does nothing and isShowing gives false.
 */
package cn.com.jalbevan.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Title, message and two buttons, built with fluent setters and shown by show(), which returns
 * this dialog. Type 0 is the permission-rationale dialog (info icon); type 2 is the
 * go-to-settings dialog (alert icon).
 */
public class PromptDialog {

    /**
     * Both callbacks get this PromptDialog rather than the platform dialog: onClick comes from the
     * positive button and onCancleClick from the negative one.
     */
    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);

        void onCancleClick(PromptDialog dialog);
    }

    private final Activity activity;
    /**
     * Null until show() runs; each show() replaces it with a newly created AlertDialog.
     */
    private AlertDialog dialog;
    private int dialogType;
    private boolean animationEnable;
    private boolean single;
    /**
     * Starts as true, so a dialog closes on back and on an outside touch unless
     * setCanCancle(false) was called.
     */
    private boolean canCancle = true;
    private String titleText;
    private String contentText;
    private String positiveText;
    private String cancelText;
    private OnPositiveListener listener;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public PromptDialog setDialogType(int type) {
        this.dialogType = type;
        return this;
    }

    /** With false the dialog appears and goes without the window animation. */
    public PromptDialog setAnimationEnable(boolean enable) {
        this.animationEnable = enable;
        return this;
    }

    /** Keeps the title on a single line. */
    public PromptDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    /** With false, back and a touch outside do not close the dialog. */
    public PromptDialog setCanCancle(boolean canCancle) {
        this.canCancle = canCancle;
        return this;
    }

    public PromptDialog setTitleText(String title) {
        this.titleText = title;
        return this;
    }

    public PromptDialog setContentText(String content) {
        this.contentText = content;
        return this;
    }

    /**
     * The two labels and the listener are stored together; with a null listener show() adds no
     * buttons, so the labels are then unused.
     */
    public PromptDialog setPositiveListener(String okText, String cancelText, OnPositiveListener listener) {
        this.positiveText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
        return this;
    }

    public PromptDialog show() {
        TextView title = new TextView(activity);
        // 16 dip converted to pixels for this screen; for example, at density 2.0 it is 32 px, and
        // the icon gap below becomes 16 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        title.setPadding(pad, pad, pad, 0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText(titleText);
        // Every type other than 2, including the default 0, gets the info icon.
        title.setCompoundDrawablesWithIntrinsicBounds(dialogType == 2
                ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info, 0, 0, 0);
        title.setCompoundDrawablePadding(pad / 2);
        if (single) {
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setMessage(contentText)
                .setCancelable(canCancle);
        if (listener != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onClick(PromptDialog.this);
                }
            });
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onCancleClick(PromptDialog.this);
                }
            });
        }
        dialog = builder.create();
        // Applies the same flag to outside touches, so setCanCancle(false) keeps a tap outside the
        // dialog from closing it too.
        dialog.setCanceledOnTouchOutside(canCancle);
        if (!animationEnable) {
            // A window animation resource of 0 means none, so the dialog appears and goes at once.
            dialog.getWindow().setWindowAnimations(0);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing before the first show() or when the dialog is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
