/*
 * Builds a Firebase ComponentRuntime by hand from the heartbeat and user-agent components plus two
 * library versions. It then checks what they produce: the heartbeat code for one SDK name on two
 * successive calls, and the user-agent string made of the registered name/version pairs.
 */
package com.google.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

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
        // Runnable::run runs component work at once on the calling thread, and the empty list adds
        // no registrars beyond the components given here.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Arrays.asList(),
                Component.of(context, Context.class), DefaultHeartBeatInfo.component(), DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("fire-core", "20.0.0"), LibraryVersionComponent.fromContext("fire-android", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)));

        HeartBeatInfo heartbeat = runtime.get(HeartBeatInfo.class);
        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartbeat.getHeartBeatCode("fire-core"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, heartbeat.getHeartBeatCode("fire-core"));

        String agent = runtime.get(UserAgentPublisher.class).getUserAgent();
        // The agent's parts are sorted because their order is not asserted; 34 is the
        // targetSdkVersion that the test application reports.
        assertEquals(Arrays.asList("fire-android/34", "fire-core/20.0.0"), Arrays.asList(agent.split(" ")).stream().sorted().toList());
    }
}
