/*
 * Shows a dialog with no title that the user cannot cancel, telling them a new version exists. Its
 * single visible button opens a download URL and then finishes the hosting activity. The caller
 * must call initialize with a context and URL before the framework builds the dialog.
 * onCreateDialog delegates to createDialog, which returns null while no context is set. The title,
 * description and button texts come from string resources, and the layout is the shared custom
 * dialog layout.
 */
package com.dalrirex.checkstatusapp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

@Deprecated
public class NewVersionAvaibleDialog extends DialogFragment {

    /**
     * Set only through initialize, never by the constructor; createDialog checks it for null and
     * builds the Dialog from it.
     */
    private Context context;
    private String urlToDownload;

    public NewVersionAvaibleDialog() {
    }


    public void initialize(Context context, String url){
        this.context = context;
        this.urlToDownload = url;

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
        // Without a prior initialize call no dialog is built and null is returned to the
        // framework.
        if (context == null){
            return null;
        }
        
        final Dialog dialog = new Dialog(context);

        // With both cancel paths off and the cancel button hidden below, neither back press nor an
        // outside tap closes the dialog, so the download button is the only exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_dialog_lib);

        //                      FORMAT the dialog

        TextView title = (TextView) dialog.findViewById(R.id.titleDialog);
        title.setText(getString(R.string.title_new_version));

        TextView description = (TextView) dialog.findViewById(R.id.descriptionDialog);
        description.setText(getString(R.string.desc_new_version));

       final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_dialog);
       final TextView okButton = (TextView)dialog.findViewById(R.id.ok_dialog);

       okButton.setText(getString(R.string.download));

       cancelButton.setClickable(true);
       okButton.setClickable(true);

       // The cancel listener below stays attached, but the button is never visible.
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

               // ACTION_VIEW on the parsed URL hands it to whatever app handles that URI;
               // urlToDownload is the value passed to initialize.
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToDownload));
               getActivity().startActivity(i);
               // The hosting activity is finished right after launching the viewer, so it is not
               // resumed when the user comes back.
               getActivity().finish();
               dialog.dismiss();
           }
       });

        return dialog;
    }

}
