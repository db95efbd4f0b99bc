/*
 * Shows a dialog with no title that the user cannot cancel, reporting server maintenance. Its
 * single visible button finishes the hosting activity. initialize stores the context,
 * onCreateDialog delegates to createDialog, and createDialog returns null until a context has been
 * set. The texts come from string resources and the layout is the shared custom dialog layout.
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
public class ServerInMaintenanceDialog extends DialogFragment {

    /**
     * Only set through initialize; while it is null, createDialog returns null.
     */
    private Context context;

    public ServerInMaintenanceDialog() {
    }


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
        if (context == null){
            return null;
        }

        final Dialog dialog = new Dialog(context);

        // With cancel and outside-touch dismissal off and the cancel button gone, the ok button is
        // the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_dialog_lib);

        //                      FORMAT the dialog

        TextView title = (TextView) dialog.findViewById(R.id.titleDialog);
        title.setText(getString(R.string.title_server_maintenance));

        TextView description = (TextView) dialog.findViewById(R.id.descriptionDialog);
        description.setText(getString(R.string.desc_servers_maintenance));

        final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_dialog);
        final TextView okButton = (TextView)dialog.findViewById(R.id.ok_dialog);
        cancelButton.setClickable(true);
        okButton.setClickable(true);

        // The cancel listener attached below never fires while the button is gone.
        cancelButton.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();


            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity first ends the screen behind the dialog; dismiss then
                // removes the dialog itself.
                getActivity().finish();
                dialog.dismiss();

            }
        });

        return dialog;
    }

}
