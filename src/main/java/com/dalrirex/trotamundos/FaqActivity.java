/*
 * Downloads and shows the FAQ for the device language. onCreate attaches its layout and builds the
 * address from DownloadManager.URL_FAQ, the language code and an access-token query. It then hands
 * that address to the FaqView and starts its download.
 */
package com.dalrirex.trotamundos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrirex.libs.faq.FaqView;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

public class FaqActivity extends ParentActivity  {

    private final String TAG = getClass().getSimpleName();

    private FaqView faqView;
    /**
     * Query suffix appended to the FAQ address. onCreate replaces it when Consts holds a user
     * token.
     */
    private String ACCESS_TOKEN = "?access_token=YOUR_ACCESS_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Incrementamos la vista principal con la vista que debe mostrar esta actividad.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.activity_faq, null, false);
        contentAllPages.addView(mainView, 0);

        getSupportActionBar().setTitle(getString(R.string.faq));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        faqView = findViewById(R.id.faqView);

        if (!isStringNullOrEmpty(Consts.ACCESS_TOKEN_USER)) {
            ACCESS_TOKEN = "?access_token="+Consts.ACCESS_TOKEN_USER;
        }

        String deviceLanguage = Consts.getLanguageDevice();
        // The logged address leaves out the token query.
        Utils.logE(TAG, "Idioma enviado: "+DownloadManager.URL_FAQ+"/"+deviceLanguage);
        // The address must be set before initiateDownloadFaq. For language "es" it is URL_FAQ +
        // "/es" followed by the token query.
        faqView.setUrlToDownload(DownloadManager.URL_FAQ+"/"+deviceLanguage+ACCESS_TOKEN);
        faqView.initiateDownloadFaq();
    }
}
