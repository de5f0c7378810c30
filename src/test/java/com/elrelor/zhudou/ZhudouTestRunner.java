package com.elrelor.zhudou;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the HTTP client (loopj and its httpclient) loaded uninstrumented: instrumented, its
 * pooled connections were now and then found shut down between the reply and its hand-over ("Connection has been
 * shut down"), so that a random request of a test failed.
 */
public class ZhudouTestRunner extends RobolectricTestRunner {
	public ZhudouTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentPackage("cz.msebera.android.httpclient").doNotInstrumentPackage("com.loopj.android.http")
				.build();
	}
}
