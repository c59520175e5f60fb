package fr.zalnetra.android.applicultform;

import com.parse.Parse;

/**
 * Robolectric creates this in place of CultureEtFormation before each test. The Parse SDK and the
 * app's singletons (HelpMe, Tourillon, Student) keep their set-up and first context in static
 * fields that outlive a test, so they are cleared first, as a new process would have them, and the manifest's normal permissions are granted as on
 * install; then the app starts as it does on a device.
 */
public class TestCultureEtFormation extends CultureEtFormation {

    @Override
    public void onCreate() {
        try {
            // its queue of pending requests belongs to the previous test's application
            java.lang.reflect.Field queue = Parse.class.getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
            for (Class<?> singleton : new Class<?>[] {com.calleto.helpmelib.functions.HelpMe.class,
                    com.calleto.tourillon.library.Tourillon.class, com.calleto.helpmelib.objects.Student.class}) {
                java.lang.reflect.Field instance = singleton.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Normal permissions of the manifest are granted at install on a device
        org.robolectric.Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.INTERNET);
        super.onCreate();
    }
}
