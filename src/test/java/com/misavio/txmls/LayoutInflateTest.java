/*
 * Inflates each layout file in the app's own res folder with an inflater that carries the app
 * theme. Every failure is collected instead of stopping at the first, so one run reports all
 * broken layouts at once.
 */
package com.misavio.txmls;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates in a screen with the app theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper lays the app theme over the bare activity, so theme attributes used in the
        // layouts resolve against it.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(activity, R.style.AppTheme));
        FrameLayout parent = new FrameLayout(activity);
        // The app's own layouts are the files of its res folder; R.layout also lists the libraries'.
        String[] files = new File("src/main/res/layout").list();
        // The path is relative to the working directory, so the test runs from the module folder;
        // a missing or empty folder fails here.
        assertTrue(files != null && files.length > 0);
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            // Stripping ".xml" gives the R.layout field name, e.g. main.xml gives main; reflection
            // then reads the resource id.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // A parent with attachToRoot false lets the root's layout params be built without
                // adding the view.
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.size() + " of " + files.length + " failed: " + failed, failed.isEmpty());
    }
}
