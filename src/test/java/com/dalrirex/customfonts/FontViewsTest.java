/*
 * Checks on a Robolectric application context that four custom TextView subclasses each get a
 * typeface other than Typeface.DEFAULT, and that two RobotoTextView instances hold one Typeface
 * object.
 */
package com.dalrirex.customfonts;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontViewsTest {

    @Test
    public void eachFontViewShowsItsAssetTypeface() {
        Context context = RuntimeEnvironment.getApplication();
        TextView[] views = {new RobotoTextView(context), new MaterialIconsTextView(context),
                new FontAwesomeTextView(context), new FlatIconTextView(context)};
        for (TextView view : views) {
            assertNotEquals(Typeface.DEFAULT, view.getTypeface());
        }
        // assertSame demands the identical object, so a second RobotoTextView must reuse the
        // typeface rather than get an equal copy.
        assertSame(views[0].getTypeface(), new RobotoTextView(context).getTypeface());
    }
}
