package com.letv.router;

import com.letv.router.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsAtSignInWithTheService() throws Exception {
        Host host = new Host();
        assertTrue(host.launch(6000) instanceof LoginActivity);
        assertNotNull(host.service);
    }
}
