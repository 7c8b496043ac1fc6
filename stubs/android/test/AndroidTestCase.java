/*
 * Stand-in for the platform's android.test.AndroidTestCase, which android-all 15 lacks: a JUnit 3
 * TestCase that carries the Context its test methods use.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
