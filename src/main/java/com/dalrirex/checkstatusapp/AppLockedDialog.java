/*
 * Builds a modal notice from the custom_dialog_lib layout, telling the user the app is locked.
 * Only the OK button is visible, and pressing it finishes the activity that hosts the fragment.
 * The Context used to build the Dialog comes from initialize rather than from the fragment, so
 * initialize must run before the framework asks for the dialog.
 */
package com.dalrirex.checkstatusapp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

@Deprecated
public class AppLockedDialog extends DialogFragment {

    private Context context;

    /**
     * Must be called before the fragment is shown, because createDialog builds the Dialog with
     * this stored Context.
     */
    public void initialize(Context context){
       this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    public Dialog createDialog(){
        // Without initialize the method returns null, and onCreateDialog hands that null back to
        // the framework.
        if(context == null){
            return null;
        }else {
            final Dialog dialog = new Dialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_lib);

            TextView titleDialog = (TextView) dialog.findViewById(R.id.titleDialog);
            titleDialog.setText(getString(R.string.title_app_locked));
            TextView description = (TextView) dialog.findViewById(R.id.descriptionDialog);
            description.setText(getString(R.string.desc_app_locked));
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel_dialog);
            TextView ok = (TextView) dialog.findViewById(R.id.ok_dialog);
            cancel.setClickable(true);
            ok.setClickable(true);
            // The cancel button keeps a dismiss handler but is hidden, so OK is the only way out,
            // which matches the non-cancelable settings above.
            cancel.setVisibility(View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                    dialog.dismiss();
                }
            });

            return dialog;
        }
    }
}
