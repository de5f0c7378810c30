package com.elrelor.zhudou;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the HTTP client (loopj and its httpclient) loaded uninstrumented ("Connection has been
 * shut down" now and then came from two requests of one client at once: see TestZhudouApplication). After each test,
 * the replies of its requests are waited for (AppTestSupport.settle), so that none lands in the next test.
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

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(AppTestSupport.class.getName())
					.getMethod("settle").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			super.afterTest(method, bootstrappedMethod);
		}
	}
}
