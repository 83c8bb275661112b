package com.letv.router;

import com.letv.router.activity.HomePageActivity;
import com.letv.router.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J1: the start from the launcher. */
@RunWith(HostRunner.class)
public class StartTest {
    @Test
    public void startsAtSignInWithTheService() throws Exception {
        Host host = new Host();
        assertTrue(host.launch(6000) instanceof LoginActivity);
        assertNotNull(host.service);
    }

    @Test
    public void savedSignInStartsAtHome() throws Exception {
        Host host = new Host();
        host.signIn();
        assertTrue(host.launch(8000) instanceof HomePageActivity);
    }
}
