/*
 * Runs two JUnit 3 AndroidTestCase suites from the app's main sources under Robolectric. Every
 * case is first given the application as its context, and each suite's run count is pinned at 2
 * and 4. If any case errs or fails, the assertion message holds all of their stack traces.
 */
package com.ixtavia.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.test.AndroidTestCase;

import com.ixtavia.ble.test.TestMain;

import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Enumeration;

/**
 * Runs the app's own device checks, Test and TestMain in src/main, with the application as their
 * context, as an instrumented run would.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

	private static TestResult run(Class<? extends AndroidTestCase> checks, int expected) {
		// Built from the class's test methods; each element is cast to AndroidTestCase and given
		// the context before the suite runs.
		TestSuite suite = new TestSuite(checks);
		for (Enumeration<junit.framework.Test> tests = suite.tests(); tests.hasMoreElements(); ) {
			((AndroidTestCase) tests.nextElement()).setContext(RuntimeEnvironment.getApplication());
		}
		TestResult result = new TestResult();
		suite.run(result);
		// Pins how many cases ran, so a change in the suite's size fails here.
		assertEquals(expected, result.runCount());
		return result;
	}

	@Test
	public void wifiChecksPass() {
		TestResult result = run(com.ixtavia.wifi.test.Test.class, 2);
		assertTrue(describe(result), result.wasSuccessful());
	}

	@Test
	public void bleChecksPass() {
		TestResult result = run(TestMain.class, 4);
		assertTrue(describe(result), result.wasSuccessful());
	}

	private static String describe(TestResult result) {
		// The traces of errors come first, then those of failures, joined as one message.
		StringBuilder sb = new StringBuilder();
		for (Enumeration<junit.framework.TestFailure> e = result.errors(); e.hasMoreElements(); ) {
			sb.append(e.nextElement().trace());
		}
		for (Enumeration<junit.framework.TestFailure> e = result.failures(); e.hasMoreElements(); ) {
			sb.append(e.nextElement().trace());
		}
		return sb.toString();
	}
}
