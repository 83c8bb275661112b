/*
 * Launches the app for the time in the "millis" system property, 6000 ms if unset, and prints the
 * description of the screen it ends on.
 */
package com.letv.router;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start: runs the app from its launcher against the stand-in, as its host would, and prints the screen it ends on. */
@RunWith(HostRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch(Long.getLong("millis", 6000));
        System.out.println("SCREEN: " + host.describe());
    }
}
