/*
 * Keeps at most one full-screen, transparent, undimmed loading dialog in a static field.
 * showLoadingDialog dismisses any earlier dialog before it builds the new one, and
 * dismissLoadingDialog closes the dialog and clears the field. Both methods swallow exceptions
 * from dismissing, so a dialog whose window is already gone does not crash the caller.
 */
package com.cyvolio.android.MagicEffect;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvolio.android.R;

public class LoadingDialogHelper {
    public static Dialog loadingDialog;




    /**
     * Returns the new dialog even when it was not shown because the activity is finishing. If
     * building throws, the result is null or a dialog that is only partly set up.
     */
    public static Dialog showLoadingDialog(Activity activity, String message, boolean cancelable){
        try{
            if(loadingDialog!=null&&loadingDialog.isShowing()) loadingDialog.dismiss();
        }catch (Exception e){}finally {
            loadingDialog = null;
        }

        try {


            loadingDialog = new Dialog(activity);


            loadingDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.dialog_magiceeffect_loading);


            loadingDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loadingDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);


            loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // On Android P and later the window may also draw into the short-edge display cutout
            // area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }


            try {
                loadingDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Showing on a finishing activity would fail, so the dialog stays unshown in that
            // case, and setCancelable is skipped along with it.
            if (!loadingDialog.isShowing() && !activity.isFinishing()) {

                loadingDialog.show();
                loadingDialog.setCancelable(cancelable);
            }



        }catch (Exception e){}
        return loadingDialog;

    }

    public static void dismissLoadingDialog(){
        try{
            if(loadingDialog!=null&&loadingDialog.isShowing()) loadingDialog.dismiss();
        }catch (Exception e){
        }  finally {
            loadingDialog = null;
        }
    }
}
