// Robolectric, the app's host here, with org.apache.http taken from httpclient rather than from the few legacy
// classes of that package in android-all.
package com.welbevio.snowradar;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Builds on Robolectric's default configuration for each test method and changes only where
     * org.apache.http comes from.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage leaves this package to the ordinary class path, so httpclient's
        // classes load instead of the legacy ones in android-all.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
