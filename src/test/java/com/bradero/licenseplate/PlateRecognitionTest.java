/*
 * Robolectric test of the native plate recognizer's handle lifecycle: it builds a handle from nine
 * model paths, runs both recognize entry points on a blank 4x4 image and then releases the handle.
 */
package com.bradero.licenseplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlateRecognitionTest {

    @Test
    public void recognisesThroughAHandle() {
        String model = "/models/";
        long handle = PlateRecognition.initPlateRecognizer(model + "coeff", model + "det.model", model + "det.proto",
                model + "seg.model", model + "seg.proto", model + "panoramaChar.model", model + "panoramaChar.parm",
                model + "blueChar.model", model + "blueChar.parm");
        assertNotEquals(0, handle);
        // A 4x4 frame at 4 bytes per pixel needs 4*4*4 = 64 bytes, and a blank frame is expected
        // to give an empty plate string.
        assertEquals("", PlateRecognition.recognize(new byte[4 * 4 * 4], 4, 4, handle));
        assertEquals("", PlateRecognition.recognizeBmp(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), handle));
        // Released last because both recognize calls above use the same handle.
        PlateRecognition.releasePlateRecognizer(handle);
    }
}
