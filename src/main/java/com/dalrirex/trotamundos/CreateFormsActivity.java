/*
 * Shows a form built from field descriptions passed in the starting intent and returns the
 * validated values to the caller. onCreate reads the fields, an optional extra object and its
 * travel type, and finishes at once when the field list is missing or empty. Otherwise a
 * CreateFormView renders the fields into the content layout. The confirm button asks it to
 * validate, and its listener either sends the values back with RESULT_OK or scrolls to the field
 * it reports as invalid.
 */
package com.dalrirex.trotamundos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.dalrirex.libs.createform.CreateFormView;
import com.dalrirex.libs.createform.interfaces.OnValidateFormListener;
import com.dalrirex.libs.createform.objects.Fields;
import com.dalrirex.libs.createform.objects.ObjectCheckBox;
import com.dalrirex.libs.createform.objects.ObjectEditText;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.trotamundos.enums.TypeItemTravel;
import com.dalrirex.trotamundos.objects.ObjectTravel;
import com.dalrirex.trotamundos.objects.ObjectTravelCar;
import com.dalrirex.trotamundos.objects.ObjectTravelHotel;
import com.dalrirex.trotamundos.objects.ObjectTravelTrain;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

public class CreateFormsActivity extends ParentActivity {

    private final String TAG = getClass().getSimpleName();

    private ArrayList<ObjectField> arrayFields;

    private NestedScrollView scrollView;
    private LinearLayout contentFields;
    private Button btnConfirmData;

    private TypeItemTravel typeItemTravel;

    /**
     * Passed back to the caller unchanged. Its runtime class must match typeItemTravel, because
     * the result switch casts it by that type and a mismatch throws ClassCastException.
     */
    private Object objectAditional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Incrementamos la vista principal con la vista que debe mostrar esta actividad.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.activity_create_forms, null, false);
        // Inserting at index 0 puts this page before any views contentAllPages already holds.
        contentAllPages.addView(mainView, 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unchecked cast. The caller must put an ArrayList of ObjectField under "array_fields", or
        // the form is never built.
        arrayFields = (ArrayList<ObjectField>) getIntent().getSerializableExtra("array_fields");
        objectAditional = getIntent().getSerializableExtra("object_aditional");
        typeItemTravel = (TypeItemTravel) getIntent().getSerializableExtra("type_travel");
        String titleActivity = getIntent().getStringExtra("title_activity");
        // A null or empty title becomes an empty string, so the bar shows no text at all.
        if (!Utils.isStringNullOrEmpty(titleActivity)) {
            getSupportActionBar().setTitle(titleActivity);
        } else {
            getSupportActionBar().setTitle("");
        }

        // With nothing to render, the activity closes without calling setResult, so the caller
        // receives RESULT_CANCELED.
        if (arrayFields == null || arrayFields.size() == 0) {
            finish();
        } else {
            scrollView = findViewById(R.id.scrollView);
            contentFields = findViewById(R.id.contentFields);
            btnConfirmData = findViewById(R.id.btnConfirmData);

            final CreateFormView createFormView = new CreateFormView(this, contentFields, arrayFields);
            createFormView.setAutoFocus(false);
            createFormView.addCreatedFormToContentView();
            createFormView.setOnValidatedFormListener(new OnValidateFormListener() {
                @Override
                public void onValidatedForm(ArrayList<ObjectField> arrayFields) {
                    Utils.logE(TAG, "Campos validados correctamente");
                    Intent resultIntent = new Intent();
                    // The list handed to the callback is returned under "array_values" for the
                    // caller to read.
                    resultIntent.putExtra("array_values", arrayFields);
                    if (objectAditional != null) {
                        // typeItemTravel must be set whenever an extra object is present, because
                        // switching on a null enum throws NullPointerException. Each cast picks
                        // the putExtra overload for that concrete class.
                        switch (typeItemTravel) {
                            case TRAVEL:
                                resultIntent.putExtra("object_aditional", (ObjectTravel) objectAditional);
                                break;
                            case HOTEL:
                                resultIntent.putExtra("object_aditional", (ObjectTravelHotel) objectAditional);
                                break;
                            case TRAIN:
                                resultIntent.putExtra("object_aditional", (ObjectTravelTrain) objectAditional);
                                break;
                            case CAR:
                                resultIntent.putExtra("object_aditional", (ObjectTravelCar) objectAditional);
                                break;
                        }
                    }

                    // The result has to be set before finish so that it reaches the calling
                    // activity.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

                @Override
                public void onErrorValidatedForm(ObjectField objectField, int numberOfField, Fields field) {
                    // Only edit-text and check-box fields map to a view. Any other field type
                    // leaves currentView null and nothing scrolls.
                    View currentView = null;
                    if (field instanceof ObjectEditText) {
                        currentView = ((ObjectEditText) field).getEditText();
                    }

                    if (field instanceof ObjectCheckBox) {
                        currentView = ((ObjectCheckBox) field).getCheckBox();
                    }

                    if (currentView == null) return;

                    // The target offset is the top of the view's grandparent plus the view's own
                    // top inside its parent. For example, a grandparent at 400 and a view at 24
                    // scroll to 424.
                    int currentViewY = ((View) currentView.getParent().getParent()).getTop() + currentView.getTop();
                    scrollView.smoothScrollTo(0, currentViewY);
                }
            });

            btnConfirmData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation ends in one of the two listener callbacks above, so a tap either
                    // finishes with a result or scrolls to a field.
                    createFormView.validateFields();
                }
            });
        }
    }
}
