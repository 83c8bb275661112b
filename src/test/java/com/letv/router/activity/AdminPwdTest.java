/*
 * Opens the admin password screen through RouterSettingTest.open and submits three times against
 * the server's router: a mismatched repeat, a wrong old password, then a valid change. Each
 * rejected attempt must leave the screen open and the router's password unchanged. Only the last
 * attempt changes the router's password and finishes the screen.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.widget.EditText;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The router's admin password, with its old-password and repeat checks. */
@RunWith(HostRunner.class)
public class AdminPwdTest {
    @Test
    public void changesAdminPassword() throws Exception {
        Host host = new Host();
        Activity screen = RouterSettingTest.open(host, R.id.admin_pwd_change_item);
        assertTrue(screen instanceof AdminPwdChangeActivity);
        // Done is not clickable while the fields are empty; submit asserts that it becomes
        // clickable once all three fields hold text.
        assertFalse(screen.findViewById(R.id.done_tv).isClickable());
        submit(host, screen, "admin", "newpass1", "newpass2");
        assertEquals(screen.getString(R.string.new_passwd_not_matched), ShadowToast.getTextOfLatestToast());
        submit(host, screen, "wrong", "newpass1", "newpass1");
        assertEquals(screen.getString(R.string.old_passwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The wrong-old-password attempt must not have changed the router, so its password still
        // reads "admin".
        assertEquals("admin", host.server.router.adminPwd);
        submit(host, screen, "admin", "newpass1", "newpass1");
        assertEquals("newpass1", host.server.router.adminPwd);
        assertEquals(screen.getString(R.string.set_successful_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * Fills all three fields before tapping, then runs the host for 2000 ms so that any request
     * and its toast are done before the caller checks them.
     */
    private static void submit(Host host, Activity screen, String old, String pwd, String repeat) {
        ((EditText) screen.findViewById(R.id.pwd_manage_old_et)).setText(old);
        ((EditText) screen.findViewById(R.id.pwd_manage_new_et)).setText(pwd);
        ((EditText) screen.findViewById(R.id.pwd_manage_repeat_et)).setText(repeat);
        assertTrue(screen.findViewById(R.id.done_tv).isClickable());
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(2000);
    }
}
