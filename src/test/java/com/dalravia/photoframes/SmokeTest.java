package com.dalravia.photoframes;

import static org.junit.Assert.*;

import android.content.Intent;

import com.dalravia.photoframes.KualaLumpur.PenangIsland;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        PenangIsland splash = Robolectric.buildActivity(PenangIsland.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(SubangJaya.class.getName(), next.getComponent().getClassName());
        SubangJaya main = Robolectric.buildActivity(SubangJaya.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.threed));
    }
}
