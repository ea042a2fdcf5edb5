/*
 * Checks FaceProcessActivity: it opens with only the processing group shown, its window background
 * follows changeLookFace, and only the title back button closes it.
 */
package com.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.melnero.live.Fixture;
import com.melnero.live.R;
import com.melnero.live.ui.screen.LookFace;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.AppConsole;

public class FaceProcessActivityTest extends Fixture {

    private static int background(FaceProcessActivity face) {
        // Reads the decor view's background as a ColorDrawable; any other drawable would fail the
        // cast.
        return ((ColorDrawable) face.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void showsProcessingThemesAndCloses() throws Exception {
        FaceProcessActivity face = (FaceProcessActivity) AppConsole.start(
                new Intent(RuntimeEnvironment.getApplication(), FaceProcessActivity.class));
        assertEquals(View.VISIBLE, face.findViewById(R.id.face_detect_processing_group).getVisibility());
        assertEquals(View.GONE, face.findViewById(R.id.face_detect_success_group).getVisibility());
        assertEquals(View.GONE, face.findViewById(R.id.face_detect_fail_group).getVisibility());
        face.changeLookFace(LookFace.BLACK);
        assertEquals(0xFF1C1C1E, background(face));
        // A null look face leaves the dark background, 0xFF1C1C1E, in place.
        face.changeLookFace(null);
        assertEquals(0xFF1C1C1E, background(face));
        // WHITE switches the background to opaque white.
        face.changeLookFace(LookFace.WHITE);
        assertEquals(0xFFFFFFFF, background(face));
        // Tapping the start button does not close the screen, unlike the back tap after it.
        face.findViewById(R.id.face_detect_start).performClick();
        assertFalse(face.isFinishing());
        AppConsole.tap("title_back");
        assertTrue(face.isFinishing());
    }
}
