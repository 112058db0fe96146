package com.cynovio.appster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity with a few apps installed; prints what it lists. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Apps.install("com.example.notes", "Notes", "1.0", false);
        Apps.install("com.example.camera", "Camera", "3.0", false);
        Apps.install("com.example.clock", "Clock", "1.0", true);
        System.out.println("Listed: " + Apps.names(Apps.start()));
    }
}
