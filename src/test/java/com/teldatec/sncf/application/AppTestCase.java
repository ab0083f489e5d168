package com.teldatec.sncf.application;

import com.teldatec.sncf.TestBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests that let the app start against the backend replacement: the backend is up before the first Application, and
 * each test's work ends, with the singletons dropped, before the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
        AppStart.forgetSingletons();
    }

    @After
    public void forget() throws Exception {
        AppStart.settle();
        AppStart.forgetSingletons();
    }
}
