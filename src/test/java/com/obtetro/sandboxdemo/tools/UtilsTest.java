/*
 * Checks two Utils helpers against Robolectric's shadows. getFilePathFromContentUri is given a uri
 * in three states: no cursor registered, a cursor with no rows, and a cursor without the DATA
 * column. It should give null in each case and close any cursor it received. startEmail should
 * start a chooser that wraps a mail intent.
 */
package com.obtetro.sandboxdemo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contentUriWithoutAPathGivesNullAndClosesTheCursor() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://pictures.example/1");
        // No cursor is registered for this uri yet, so the query is expected to yield nothing and
        // the path is null.
        assertNull(Utils.getFilePathFromContentUri(uri, resolver));

        // A DATA column with no rows: the result is null, and the cursor must still be closed.
        RoboCursor noRows = new RoboCursor();
        noRows.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        noRows.setResults(new Object[0][]);
        shadowOf(resolver).setCursor(uri, noRows);
        assertNull(Utils.getFilePathFromContentUri(uri, resolver));
        assertTrue(noRows.getCloseWasCalled());

        // One row, but no DATA column: the result is again null and the cursor closed.
        RoboCursor noColumn = new RoboCursor();
        noColumn.setColumnNames(Collections.singletonList("title"));
        noColumn.setResults(new Object[][]{{"a.jpg"}});
        shadowOf(resolver).setCursor(uri, noColumn);
        assertNull(Utils.getFilePathFromContentUri(uri, resolver));
        assertTrue(noColumn.getCloseWasCalled());
    }

    @Test
    public void emailWithoutHtmlBodyOpensTheChooser() {
        // With all optional arguments null, the mail intent is expected to carry the type
        // application/octet-stream inside the chooser.
        Utils.startEmail(app, "subject", null, null, null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/octet-stream", mail.getType());
    }
}
