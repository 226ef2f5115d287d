/*
 * Checks that BitmapTool.decodeSampleStream still decodes a FileInputStream after reading the
 * image bounds from it. For this picture with 100 passed, it should give the same width as a full
 * decode.
 */
package com.obtetro.sandboxdemo.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapToolTest {

    @Test
    public void sampleStreamDecodesAFileStreamAfterItsBoundsPass() throws Exception {
        // The path is relative to the working directory the tests run in.
        String png = "stubs/content-server/data/3-Food/foo01apple.png";
        try (InputStream in = new FileInputStream(png)) {
            Bitmap bitmap = BitmapTool.decodeSampleStream(in, 100);
            assertEquals(BitmapFactory.decodeFile(png).getWidth(), bitmap.getWidth());
        }
    }
}
