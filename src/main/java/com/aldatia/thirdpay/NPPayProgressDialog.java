/*
 * Shows a progress dialog with an animated image and a message, using resources found by name at
 * runtime. createDialog resolves the layout, view, style and drawable ids into static fields,
 * builds the dialog and keeps it in a static field. setMessage and onWindowFocusChanged read those
 * statics, so createDialog must run before either is used.
 */
package com.aldatia.thirdpay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class NPPayProgressDialog extends Dialog {
	private Context context = null;  
    private ImageView imageView;  
    private static NPPayProgressDialog payProgressDialog = null;  
    
    private static int layout_id ;
    private static int image_id;
    private static int txt_id ;
    private static int style_id ;
    private static int animation_id ;
  
    
    public NPPayProgressDialog(Context context){    
        super(context);    
        this.context = context;    
    }    
        
    public NPPayProgressDialog(Context context, int theme) {    
        super(context, theme);    
        this.context = context;    
    }    
        
    /**
     * getIdentifier returns 0 for a name it cannot find, so each named resource must exist in the
     * app's package.
     */
    public static  NPPayProgressDialog createDialog(Context context){
        layout_id = context.getResources().getIdentifier("custom_progressdialog", "layout", context.getPackageName());
        image_id = context.getResources().getIdentifier("loadingImageView", "id", context.getPackageName());
        txt_id = context.getResources().getIdentifier("id_tv_loadingmsg", "id", context.getPackageName());
        style_id = context.getResources().getIdentifier("PayProgressDialog", "style", context.getPackageName());
        animation_id = context.getResources().getIdentifier("iap_progress_round", "drawable", context.getPackageName());


        payProgressDialog = new NPPayProgressDialog(context,style_id);
        payProgressDialog.setContentView(layout_id);
        payProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;          
        return payProgressDialog;
     }    
   
     
     @Override    
     public void onWindowFocusChanged(boolean hasFocus){    

        // Does nothing unless a dialog has been built through createDialog.
        if (payProgressDialog == null) {
            return;
        }  

         imageView = findViewById(image_id);        

         // This runs on every focus change, whatever hasFocus is; the background is cast to
         // AnimationDrawable, so "iap_progress_round" must be an animation drawable.
         imageView.setBackgroundResource(animation_id);   
         
         AnimationDrawable animationDrawable = (AnimationDrawable) imageView    
             .getBackground();    
         animationDrawable.start();    
     }    

     public NPPayProgressDialog setTitile(String strTitle){
         return payProgressDialog;
     }
        
     /**
      * Sets the text only if the message view is found, and returns the static instance so calls
      * can be chained.
      */
     public NPPayProgressDialog setMessage(String strMessage){
                
            TextView tvMsg = findViewById(txt_id);
            if (tvMsg != null){
                tvMsg.setText(strMessage);
            }    
            
           return payProgressDialog;
        }
     
     
}
