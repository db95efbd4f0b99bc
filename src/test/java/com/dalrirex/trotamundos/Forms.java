package com.dalrirex.trotamundos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fills the app's generic form screen as a person would, and taps rows that read gestures.
 */
final class Forms {

    private Forms() {
    }

    /** The form screen the host asked for. */
    static CreateFormsActivity open(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(CreateFormsActivity.class, started.intent).setup().get();
    }

    private static List<EditText> inputs(CreateFormsActivity form) {
        ViewGroup fields = form.findViewById(R.id.contentFields);
        List<EditText> inputs = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            EditText input = fields.getChildAt(i).findViewById(com.dalrirex.libs.createform.R.id.editText);
            if (input != null) {
                inputs.add(input);
            }
        }
        return inputs;
    }

    /** The texts of the form's inputs, in form order. */
    static List<String> values(CreateFormsActivity form) {
        List<String> values = new ArrayList<>();
        for (EditText input : inputs(form)) {
            values.add(input.getText().toString());
        }
        return values;
    }

    /** Types the values (null keeps an input as it is), confirms, and hands the result back to the host. */
    static void submit(Activity host, CreateFormsActivity form, String... values) {
        List<EditText> inputs = inputs(form);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                inputs.get(i).setText(values[i]);
            }
        }
        form.findViewById(R.id.btnConfirmData).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** A tap on the entry with that text of the pop-up menu on screen. */
    static void choosePopupItem(String text) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        ShadowLooper.idleMainLooper();
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        View entry = null;
        for (int i = roots.size() - 1; entry == null; i--) {
            entry = com.dalrirex.testing.Backend.findByText((View) roots.get(i), text);
        }
        View parent = entry;
        while (!(parent instanceof android.widget.AbsListView)) {
            entry = parent;
            parent = (View) parent.getParent();
        }
        android.widget.AbsListView list = (android.widget.AbsListView) parent;
        int position = list.getPositionForView(entry);
        list.performItemClick(entry, position, list.getItemIdAtPosition(position));
    }

    /** A finger on the view: a tap, or held down for a long press. */
    static void touch(View view, boolean longPress) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (longPress) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
