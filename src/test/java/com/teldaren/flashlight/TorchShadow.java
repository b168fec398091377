package com.teldaren.flashlight;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The camera, recording each flash mode set on it, so a test sees the torch blink. */
@Implements(Camera.class)
public class TorchShadow extends ShadowCamera {
    static final String RELEASED = "released";
    /**
     * Filled from the camera's calling thread and read by the test thread, hence synchronized.
     */
    public static final List<String> modes = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        modes.add(parameters.getFlashMode());
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void release() {
        modes.add(RELEASED);
        super.release();
    }

    public static int blinks() {
        // A synchronized list must be locked by hand while frequency walks it.
        synchronized (modes) {
            return Collections.frequency(modes, Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    /** The flash run has ended: the torch was turned off, then the camera released. */
    public static boolean ended() {
        synchronized (modes) {
            int last = modes.size() - 1;
            // At least two entries: [torch, off, released] gives last = 2 and true.
            return last > 0 && modes.get(last).equals(RELEASED)
                    && modes.get(last - 1).equals(Camera.Parameters.FLASH_MODE_OFF);
        }
    }
}
