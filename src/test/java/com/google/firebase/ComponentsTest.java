package com.google.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.l.d_2;
import com.google.firebase.o.h;
import com.google.firebase.o.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void heartbeatIsDueOnceADayAndTheUserAgentListsTheVersions() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Arrays.asList(),
                Component.of(context, Context.class), com.google.firebase.l.c_2.a(), com.google.firebase.o.c_2.b(),
                h.a("fire-core", "20.0.0"), h.a("fire-android", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)));

        d_2 heartbeat = runtime.get(d_2.class);
        assertEquals(d_2.a_2.COMBINED, heartbeat.a("fire-core"));
        assertEquals(d_2.a_2.NONE, heartbeat.a("fire-core"));

        String agent = runtime.get(i.class).a();
        assertEquals(Arrays.asList("fire-android/34", "fire-core/20.0.0"), Arrays.asList(agent.split(" ")).stream().sorted().toList());
    }
}
