/*
 * Runs tests under Robolectric but keeps the app's own package out of instrumentation. It takes
 * the default class loader configuration for each test method and adds that package to the list
 * that is not instrumented, while the framework classes stay shadowed.
 */
package android.sanyi.phone.control;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric instruments every class under android.*, which takes in this app's own package
 * (android.sanyi.phone.control) and breaks some of its anonymous classes. The app's classes load
 * uninstrumented here, as an app's code does on a device.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentPackage("android.sanyi.phone.control").build();
	}
}
