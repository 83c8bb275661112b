/*
 * Before each test, resets a fixed list of static fields of app classes, then marks external
 * storage as mounted, then hands over to Robolectric's normal setup. Both steps go through the
 * sandbox's class loader and reflection because the sandbox loads its own copies of these classes.
 * Changing the test's own copies would change nothing the app sees.
 */
package com.letv.router;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Robolectric's runner, with the app's singletons emptied before each test creates its application, as a new process has them,
 *  and the external storage mounted, as a phone has it. */
public class HostRunner extends RobolectricTestRunner {
    /**
     * Each entry is a class path under com.letv.router, then "#", then a field name, and the split
     * in beforeTest relies on exactly one "#". A renamed field makes getDeclaredField throw
     * NoSuchFieldException, which fails every test.
     */
    private static final String[] STATICS = {"cache.PreferenceStore#instance", "cache.ToastHelper#instance", "cache.ToastHelper#toast",
            "cache.LogFileWriter#instance", "http.HttpRequestManager#instance", "login.LogoManager#instance", "login.ImageCache#instance",
            "login.LoginStatusManager#instance", "login.RouterBindManager#instance", "entity.RouterInfoData#instance",
            "entity.RouterInfoData#freeVipTime", "entity.RouterInfoData#isFreeVipAvailable", "entity.RouterInfoData#routerCurVersion",
            "cache.DialogManager#progressDialog", "cache.DialogManager#networkErrorDialog"};

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String name : STATICS) {
            String[] parts = name.split("#");
            Field field = sandbox.getRobolectricClassLoader().loadClass("com.letv.router." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Primitive fields cannot take null, so long gets 0L and boolean gets false; every
            // other type is set to null.
            field.set(null, type == long.class ? (Object) 0L : type == boolean.class ? (Object) false : null);
        }
        // ShadowEnvironment is loaded through the sandbox loader and called reflectively, so the
        // copy the app reads is the one that is changed.
        sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowEnvironment")
                .getMethod("setExternalStorageState", String.class).invoke(null, "mounted");
        // The reset runs before super.beforeTest so that state left by an earlier test cannot leak
        // into this application's start.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
