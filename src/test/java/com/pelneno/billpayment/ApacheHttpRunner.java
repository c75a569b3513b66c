package com.pelneno.billpayment;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with Apache's HttpClient (org.apache.http.*) kept out of the sandbox: android-all carries an
 * older org.apache.http.conn.ssl.SSLSocketFactory that HttpClient 4.5's https connections cannot use. The class entry
 * is there because Robolectric reuses a sandbox whose configuration equals this one without counting packages.
 */
public class ApacheHttpRunner extends RobolectricTestRunner {

	public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Built on the default configuration so Robolectric's own rules stay. The trailing dot
		// limits the rule to org.apache.http and its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
