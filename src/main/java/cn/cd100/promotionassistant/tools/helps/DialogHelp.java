/*
 * Builds and tears down the app's dialogs: a builder that asks whether to log out and lets
 * subclasses supply the confirm action, a borderless loading dialog, and a dialog showing the
 * saved user number as a QR code. The QR dialog gets its bitmap from ImageHelper.generateBitmap
 * and the user number from SharedPrefHelp. The dismiss method closes any of these without the
 * caller first checking the dialog's state.
 */
package cn.cd100.promotionassistant.tools.helps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cd100.promotionassistant.R;

public class DialogHelp {


    /**
     * Closes the dialog only when it exists and is on screen, so callers may pass a null or
     * already closed dialog.
     */
    public static void dismiss(Dialog dialog){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Subclasses implement PositiveClick to run the logout; the cancel button has no listener, so
     * clicking it only closes the dialog.
     */
    public static abstract class ExitDialog extends AlertDialog.Builder{

        public abstract void PositiveClick(final DialogInterface dialog);
        public ExitDialog(Activity mActivity, int theme) {
            super(mActivity, theme);
            setTitle("提示");
            setMessage("退出当前登录的账户?");
            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PositiveClick(dialog);
                }
            }).setNegativeButton("取消", null);
        }
    }

    public static class LoadingDialog extends Dialog{


        public LoadingDialog(Activity mActivity, int theme) {
            super(mActivity, theme);
            // Must run before setContentView, because Android rejects window features requested
            // after content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View rootView = View.inflate(mActivity, R.layout.view_loading,null);
            setContentView(rootView);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches outside the dialog are ignored, but the back key is not blocked here.
            setCanceledOnTouchOutside(false);
        }
    }

    public static Dialog initImageDialog(Activity mActivity){
        Dialog qrCodeDialog =  new Dialog(mActivity, R.style.Theme_AppCompat_Dialog_Alert);

        LinearLayout linearLayout = new LinearLayout(mActivity);
        // Fills the whole window, so the image can be centred in it.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView imageView = new ImageView(mActivity);
        // Encodes the saved user number into a 600 by 600 pixel QR bitmap; if encoding fails,
        // generateBitmap returns null and the view gets no image.
        imageView.setImageBitmap(ImageHelper.generateBitmap(SharedPrefHelp.getUserNo(mActivity),600, 600));
        linearLayout.addView(imageView);
        qrCodeDialog.setContentView(linearLayout);
        qrCodeDialog.setCanceledOnTouchOutside(true);
        qrCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return qrCodeDialog;
    }
}
