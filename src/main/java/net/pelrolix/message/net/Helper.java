/*
 * Keeps a single app-wide progress dialog in a static field. showDialog creates it only when none
 * is held, and dismissDialog closes it and clears the field so the next request can show a new
 * one.
 */
package net.pelrolix.message.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class Helper {

    public static ProgressDialog pDialog;
    public static boolean showDialog(Context context){
        // Returns true only when a new dialog was created; an existing dialog or a failure to
        // create one returns false.
        if (pDialog == null) {
            try{
                pDialog = ProgressDialog.show(context, null, null, true);
                pDialog.getWindow().setContentView(new ProgressBar(context));
                return true;
            }catch(Exception e){
            }
        }
        return false;
    }
    public static void dismissDialog(){
        if (pDialog != null)
        {
            try{
                pDialog.dismiss();
                // Clearing the field lets showDialog create a fresh dialog next time.
                pDialog = null;
            }catch(Exception e){

            }
        }
    }
}
