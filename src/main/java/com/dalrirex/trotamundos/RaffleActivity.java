/*
 * Shows one raffle, chosen by an id in the starting intent, and lets the user sign up for it. When
 * the device is connected, onCreate asks downloadManager for the raffle. The reply fills the
 * dates, an image pager and two generated forms, and its status decides whether the sign-up button
 * is enabled. A tap on the button validates both forms. Their listeners copy field values into
 * shared fields and set two flags, and the subscribe request goes out only when both flags are
 * set. Back and the up arrow both lead to MainActivity.
 */
package com.dalrirex.trotamundos;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.libs.createform.CreateFormView;
import com.dalrirex.libs.createform.enums.TypeField;
import com.dalrirex.libs.createform.interfaces.OnValidateFormListener;
import com.dalrirex.libs.createform.objects.Fields;
import com.dalrirex.libs.createform.objects.ObjectCheckBox;
import com.dalrirex.libs.createform.objects.ObjectEditText;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.trotamundos.ViewImageActivity.ViewImageActivity;
import com.dalrirex.trotamundos.adapters.AdapterImages;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.network.NetworkUtil;
import com.dalrirex.trotamundos.objects.ObjectImage;
import com.dalrirex.trotamundos.objects.ObjectRaffle;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

public class RaffleActivity extends ParentActivity {

    private final String TAG = getClass().getSimpleName();
    /**
     * onCreate finishes at once when the extra is null or empty, so the download and subscribe
     * calls only ever get a non-empty id.
     */
    private String idRaffle = "";

    /**
     * Set to true once the no-internet snackbar has been shown.
     */
    private boolean showMessageNoInternet = false;
    private Snackbar snackBarNoInternet;

    private TextView dateTextView;
    private TextView title;
    private NestedScrollView scrollView;
    private ViewGroup contentPage;
    private ViewPager viewPager;
    private LinearLayout layoutDots;
    private AdapterImages adapterImages;
    private ArrayList<ObjectImage> arrayImages;
    private LinearLayout contentFields;
    private LinearLayout contentFields2;
    private Button btnInscribe;

    /**
     * Written by the form listeners while validateFields runs; the click handler reads them right
     * after calling validateFields on both forms.
     */
    private boolean form1Validated = false;
    private boolean form2Validated = false;
    private String nameLastName = "";
    private String email = "";
    /**
     * Network name sent with the subscription. It starts as Instagram, and the radio listener
     * replaces it with one of three fixed names.
     */
    private String rrss = "Instagram";
    /**
     * Handle taken from field 0 of the second form.
     */
    private String userRrss = "";

    private RadioGroup radioGroup;
    private RadioButton rbinstagram, rbfacebook, rbtwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_raffle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Relies on the toolbar that was just installed as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        idRaffle = getIntent().getStringExtra(Consts.ID_RAFFLE_TO_OPEN);

        // With no raffle id there is nothing to load; the return skips all view binding.
        if (Utils.isStringNullOrEmpty(idRaffle)) {
            finish();
            return;
        }

        dateTextView = (TextView) findViewById(R.id.date);
        title = (TextView) findViewById(R.id.title);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        contentPage = (ViewGroup) findViewById(R.id.contentPage);
        viewPager = findViewById(R.id.pager);
        layoutDots = findViewById(R.id.layout_dots);
        contentFields = findViewById(R.id.contentFields1);
        contentFields2 = findViewById(R.id.contentFields2);
        btnInscribe = findViewById(R.id.btnInscribe);

        radioGroup = findViewById(R.id.radioGroup);
        rbinstagram = findViewById(R.id.rbinstagram);
        rbfacebook = findViewById(R.id.rbfacebook);
        rbtwitter = findViewById(R.id.rbtwitter);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compares the found button by identity with the three bound buttons. An id that
                // matches none of them, such as -1 when the group is cleared, leaves rrss
                // unchanged.
                RadioButton rb = (RadioButton) findViewById(checkedId);

                if (rb == rbinstagram) {
                    Utils.logE(TAG, "Seleccionado instagram");
                    rrss = "Instagram";
                } else if (rb == rbfacebook) {
                    Utils.logE(TAG, "Seleccionado face");
                    rrss = "Facebook";
                } else if (rb == rbtwitter) {
                    Utils.logE(TAG, "Seleccionado twitter");
                    rrss = "Twitter";
                }
            }
        });

        // Without a connection the raffle is never requested, so the sign-up listener is never
        // attached.
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            initiateDownloadItems();
        } else {
            showSnackbarNoInternet();
        }

        // Puts initial focus on the button instead of on any form field.
        btnInscribe.requestFocus();

    }

    /**
     * Keeps the snackbar in snackBarNoInternet; its action opens the system Wi-Fi settings with
     * request code 0.
     */
    private void showSnackbarNoInternet() {
        snackBarNoInternet = setTextErrorWithButton(contentPage, getString(R.string.check_internet),
                getString(R.string.check), new OnButtonClick() {
                    @Override
                    public void onButtonClick() {
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                    }
                });

        showMessageNoInternet = true;
    }

    /**
     * Disables the button and locks the page with loading shown before the request, so nothing can
     * be used until the raffle is known. The callback unlocks the page before it looks at the
     * result.
     */
    private void initiateDownloadItems() {

        btnInscribe.setEnabled(false);
        disableClicks(contentPage, null,true, false);

        downloadManager.getInfoOfRaffle(idRaffle, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object object, int status) {

                enabledClicks(contentPage, true);

                // With no raffle object the screen closes; clicks were re-enabled just before.
                if (object == null) {
                    finish();
                    return;
                }

                ObjectRaffle objectRaffle = (ObjectRaffle) object;

                if (!Utils.isStringNullOrEmpty(objectRaffle.getTitle()))
                    getSupportActionBar().setTitle(objectRaffle.getTitle());
                else
                    getSupportActionBar().setTitle("");

                setupUI(objectRaffle);

                // 1: raffle open, 2: raffle closed
                switch (status) {
                    // Any status other than 1 or 2 leaves the button disabled from
                    // initiateDownloadItems.
                    case 1:
                        btnInscribe.setEnabled(true);
                        Utils.logE(TAG, "Se puede rellenar el formulario");
                        break;
                    case 2:
                        // Here title is the in-page text view, not the action bar title set above.
                        title.setText(getString(R.string.raffle_closed));
                        title.setTextColor(ContextCompat.getColor(RaffleActivity.this, R.color.red_google));
                        setTextError(contentPage, getString(R.string.raffle_closed));
                        btnInscribe.setEnabled(false);
                        btnInscribe.setBackgroundColor(ContextCompat.getColor(RaffleActivity.this, R.color.material_grey_500));

                        Utils.logE(TAG, "Ha pasado el plazo del form");
                        break;

                }
            }
        });

    }

    /**
     * Builds a pager list that holds at most one entry, the raffle's main image, under a random id
     * in the range passed to Utils.randomInt. An empty image string gives an empty pager.
     */
    private void setUpImages(ObjectRaffle objectRaffle) {
        arrayImages = new ArrayList<>();

        if (!Utils.isStringNullOrEmpty(objectRaffle.getImage())) {
            ObjectImage objectImage = new ObjectImage();
            objectImage.setIdImage(Utils.randomInt(0, 99999999) + "");
            objectImage.setImage(objectRaffle.getImage());
            arrayImages.add(objectImage);
        }

        adapterImages = new AdapterImages(RaffleActivity.this, arrayImages);
        adapterImages.setOnItemClickListener(new AdapterImages.OnItemClickListener() {
            @Override
            public void onImageClick(View view, ObjectImage obj, int pos) {
                Intent intent = new Intent(RaffleActivity.this, ViewImageActivity.class);
                // The whole list goes to the viewer; position is added only when the adapter
                // passes a real index, not -1.
                intent.putExtra("array_images", arrayImages);

                if (pos != -1) {
                    intent.putExtra("position", pos);
                }

                RaffleActivity.this.startActivity(intent);
            }
        });
        viewPager.setAdapter(adapterImages);
        viewPager.setCurrentItem(0);
        // addBottomDots is not called during setup, only from onPageSelected, so dots appear only
        // after a page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addBottomDots(arrayImages.size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

        });
    }

    /**
     * Always opens a new MainActivity and finishes this one instead of popping the back stack. The
     * up arrow and the post-subscribe delay both come through here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // true is returned for every item, handled or not.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Rebuilds every dot on each call: count outlined 15x15 px circles with 10 px margins, then
     * the selected one is filled and tinted with the accent color. For example, count 3 with
     * selectedItem 1 gives outline, filled, outline. When count is above 0, selectedItem must be
     * below count.
     */
    private void addBottomDots(int count, int selectedItem) {
        ImageView[] dots = new ImageView[count];
        layoutDots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layoutDots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[selectedItem].setImageResource(R.drawable.shape_circle);
            dots[selectedItem].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setupUI(ObjectRaffle objectRaffle) {
        // Both timestamps pass through Utils.deleteTimeFromTimeStamp and are joined as "publish -
        // expire".
        String strDate = Utils.deleteTimeFromTimeStamp(objectRaffle.getDatePublish()) + " - " + Utils.deleteTimeFromTimeStamp(objectRaffle.getDateExpire());
        dateTextView.setText(strDate);

        setUpImages(objectRaffle);

        // The first form holds name and email, prefilled from userLogged when present. Its
        // listener maps values by index: 0 is the name and 1 is the email, so the order in
        // generateArrayFields matters.
        final CreateFormView createFormView = new CreateFormView(this, contentFields, generateArrayFields());
        createFormView.setAutoFocus(false);
        createFormView.addCreatedFormToContentView();
        createFormView.setOnValidatedFormListener(new OnValidateFormListener() {
            @Override
            public void onValidatedForm(ArrayList<ObjectField> arrayFields) {
                Utils.logE(TAG, "Campos validados correctamente");
                form1Validated = true;

                for (int i = 0; i < arrayFields.size(); i++) {
                    String value = arrayFields.get(i).getValue();
                    switch (i) {
                        case 0:
                            nameLastName = value;
                            break;
                        case 1:
                            email = value;
                            break;
                    }
                }
            }

            @Override
            public void onErrorValidatedForm(ObjectField field, int id, Fields fieldCreated) {
                form1Validated = false;

                // Only edit-text and check-box fields can be scrolled to; for other kinds
                // objectView stays null and the view does not scroll.
                View objectView = null;

                if (fieldCreated instanceof ObjectEditText) {
                    objectView = ((ObjectEditText) fieldCreated).getEditText();
                }

                if (fieldCreated instanceof ObjectCheckBox) {
                    objectView = ((ObjectCheckBox) fieldCreated).getCheckBox();
                }

                // Scroll to the field that failed validation
                if (objectView != null) {
                    // getTop is relative to the direct parent, so the grandparent's top is added
                    // to it. For example, an edit at 40 inside a block at 600 scrolls to 640. This
                    // assumes the field sits two levels below a view placed directly in the scroll
                    // content.
                    int positionOfEdit = objectView.getTop();
                    View parentOfObjectView = ((View) objectView.getParent().getParent());
                    int positionOfParent = parentOfObjectView.getTop();

                    int position = positionOfParent + positionOfEdit;
                    scrollView.smoothScrollTo(0, position);
                }
            }
        });

        // The second form holds the social handle and then three required check boxes, each linked
        // to a legal page. Only index 0 is copied; the check boxes only have to pass validation.
        final CreateFormView createFormView2 = new CreateFormView(this, contentFields2, generateArrayFields2(objectRaffle));
        createFormView2.setAutoFocus(false);
        createFormView2.addCreatedFormToContentView();
        createFormView2.setOnValidatedFormListener(new OnValidateFormListener() {
            @Override
            public void onValidatedForm(ArrayList<ObjectField> arrayFields) {
                Utils.logE(TAG, "Campos validados correctamente");
                form2Validated = true;

                for (int i = 0; i < arrayFields.size(); i++) {
                    String value = arrayFields.get(i).getValue();
                    switch (i) {
                        case 0:
                            userRrss = value;
                            break;
                    }
                }
            }

            @Override
            public void onErrorValidatedForm(ObjectField field, int id, Fields fieldCreated) {
                form2Validated = false;

                View objectView = null;

                if (fieldCreated instanceof ObjectEditText) {
                    objectView = ((ObjectEditText) fieldCreated).getEditText();
                }

                if (fieldCreated instanceof ObjectCheckBox) {
                    objectView = ((ObjectCheckBox) fieldCreated).getCheckBox();
                }

                // Scroll to the field that failed validation
                if (objectView != null) {
                    // Same grandparent offset as in the first form's error handler.
                    int positionOfEdit = objectView.getTop();
                    View parentOfObjectView = ((View) objectView.getParent().getParent());
                    int positionOfParent = parentOfObjectView.getTop();

                    int position = positionOfParent + positionOfEdit;
                    scrollView.smoothScrollTo(0, position);
                }
            }
        });

        btnInscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both forms are validated on every tap, so both flags reflect the current input.
                // If both fail, the second form's error handler scrolls last.
                createFormView.validateFields();
                createFormView2.validateFields();

                if (!form1Validated || !form2Validated) {
                    return;
                }

                // Disabled before the request so a second tap cannot send it twice; the success
                // path re-enables the button after its delay.
                btnInscribe.setEnabled(false);
                disableClicks(contentPage, null,true, false);

                // Sends the values captured by the form listeners and the chosen network name;
                // status 1 means success.
                downloadManager.subscribeInRaffle(objectRaffle, email, nameLastName, userRrss, rrss, new OnObjectsDownloadedListener() {
                    @Override
                    public void onObjectsDownloaded(Object object, int status) {
                        enabledClicks(contentPage, true);

                        // A refusal is shown as already registered, no reply as a server error.
                        if (status != 1) {
                            setTextError(contentPage, getString(object instanceof Integer ? R.string.error_server : R.string.you_already_registered_raffle));
                            return;
                        }

                        setTextSuccess(contentPage, getString(R.string.registered_raffle_ok), -1);

                        // Waits 1500 ms so the success snackbar can be seen, then re-enables the
                        // button and goes back to MainActivity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnInscribe.setEnabled(true);
                                onBackPressed();
                            }
                        }, 1500);
                    }
                });

            }
        });

    }

    private ArrayList<ObjectField> generateArrayFields() {
        ArrayList<ObjectField> arrayFields = new ArrayList<>();

        // The order of the fields fixes the indexes that the first form's listener maps to name
        // and email.
        ObjectField fieldName = new ObjectField(getString(R.string.field_name_lastname), getString(R.string.field_name_lastname) + "...",
                TypeField.TEXT_FIELD, true, true);

        if (userLogged != null) {
            fieldName.setValue(userLogged.getNameCompletly());
        }

        ObjectField fieldMail = new ObjectField(getString(R.string.field_email), getString(R.string.field_email) + "...",
                TypeField.EMAIl, true, true);

        if (userLogged != null) {
            fieldMail.setValue(userLogged.getEmail());
        }

        arrayFields.add(fieldName);
        arrayFields.add(fieldMail);

        return arrayFields;
    }

    private ArrayList<ObjectField> generateArrayFields2(ObjectRaffle objectRaffle) {
        ArrayList<ObjectField> arrayFields = new ArrayList<>();

        // This local rrss hides the field of the same name only inside this method.
        ObjectField rrss = new ObjectField(getString(R.string.field_rrss), "@" + "...",
                TypeField.TEXT_FIELD, true, true);

        ObjectField termsAndConditions = new ObjectField(getString(R.string.terms_conditions_raffle), "",
                TypeField.CHECK_BOX, true, true);
        // The terms link is the site base followed by the path the raffle provides.
        termsAndConditions.setUrlToOpenCheckBox("https://app-site.example/" + objectRaffle.getUrlTermsAndConditions());

        ObjectField checkboxPersonalData = new ObjectField(getString(R.string.checkbox_personal_data_2), "",
                TypeField.CHECK_BOX, true, true);
        checkboxPersonalData.setUrlToOpenCheckBox("https://app-site.example/paginas-legales/tratamiento-datos-personales");

        ObjectField checkboxPrivacyPolicy = new ObjectField(getString(R.string.checkbox_privacy_policy), "",
                TypeField.CHECK_BOX, true, true);
        checkboxPrivacyPolicy.setUrlToOpenCheckBox("https://app-site.example/paginas-legales/politica-de-privacidad");

        arrayFields.add(rrss);
        arrayFields.add(termsAndConditions);
        arrayFields.add(checkboxPersonalData);
        arrayFields.add(checkboxPrivacyPolicy);

        return arrayFields;
    }


}
