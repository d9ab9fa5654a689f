package com.lm.sdk.demo;

import static java.lang.invoke.MethodType.methodType;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs a test on the device, where the app may end its own process: the System.exit of the demo's
 * onExit and of the splash's back ends the app, not the test's JVM. The device notes the exit
 * (Device.exited) and the test goes on.
 */
public class DeviceRunner extends RobolectricTestRunner {

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Class names are matched as prefixes, so this instruments these two classes and their nested
     * classes, and nothing else in those packages.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // calls are intercepted in instrumented classes only
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.lm.sdk.demo.MainActivity")
                .addInstrumentedPackage("fusion.sdk.channel.gamefan.GameFanSplashActivity")
                .build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Starts from Robolectric's own interceptors; a list holding only SystemExit would drop
        // them.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new SystemExit());
        return interceptors;
    }

    /** Takes the app's System.exit(status). */
    public static class SystemExit extends Interceptor {

        public SystemExit() {
            // Matched by class and name only, so any System.exit signature is taken.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // params[0] is exit's status, boxed; theClass and value go unused since exit is
            // static.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The handle's type must be exit's (int)void, the type of the call it stands in for.
            return MethodHandles.lookup().findStatic(DeviceRunner.class, "exit", methodType(void.class, int.class));
        }
    }

    /** The app's System.exit. */
    public static void exit(int status) {
        // Overwrites the property, so only the last exit's status is kept, and it stays set for
        // later tests in this JVM.
        System.setProperty("device.exit", String.valueOf(status));
    }
}
