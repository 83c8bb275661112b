/*
 * Sends feedback twice from the More screen to the server's feedback list. The first pass checks
 * the send button and word counter against the message text. It then checks the upload's parts:
 * the token, type "3", a JSON "data" part with the message, user, uid, router id and app version,
 * and no file. The second pass, after returning to More, ticks the log box and expects a zip whose
 * first entry is named by a date and time.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Feedback from the More screen, with and without the zipped log. */
@RunWith(HostRunner.class)
public class FeedbackTest {
    @Test
    public void messageThenLogReachTheFeedbackService() throws Exception {
        Host host = new Host();
        host.signIn();
        host.open(new Intent(host.app(), MoreActivity.class));
        ActivityController<? extends Activity> more = host.screen;
        FeedbackActivity feedback = open(host, more.get());
        View send = feedback.findViewById(R.id.feedback_send_btn);
        EditText message = (EditText) feedback.findViewById(R.id.feedback_message_et);
        TextView count = (TextView) feedback.findViewById(R.id.feedback_word_count_tv);
        // Send starts unclickable while the message is empty.
        assertFalse(send.isClickable());
        message.setText("\n");
        // A message of only a newline still leaves send disabled, yet the counter counts it as one
        // character, "1/200".
        assertFalse(send.isClickable());
        assertEquals("1/200", count.getText().toString());
        message.setText("Wi-Fi drops at night");
        assertTrue(send.isClickable());
        // "Wi-Fi drops at night" has 20 characters, so the counter reads 20 of its 200 limit.
        assertEquals("20/200", count.getText().toString());
        host.tap(send);
        host.run(2000);
        // The first send is at index 0, and each feedback adds one entry to the list.
        StandIn.Feedback got = host.server.feedback.get(0);
        JsonObject data = JsonParser.parseString(got.parts.get("data")).getAsJsonObject();
        assertEquals(host.server.accounts.get(0).token(), got.token);
        assertEquals("3", got.parts.get("type"));
        assertEquals("Wi-Fi drops at night", data.get("message").getAsString());
        assertEquals("tester", data.get("user_name").getAsString());
        assertEquals("10001", data.get("uid").getAsString());
        assertEquals(host.server.router.id, data.get("device_id").getAsString());
        assertEquals("1.0", data.get("app_version").getAsString());
        // No log was asked for, so the upload carries no file.
        assertNull(got.file);
        // Confirming the result dialog must close the feedback screen.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        assertTrue(feedback.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // nor the waiting one

        // back resumes More and returns its activity, so the same tap opens a fresh feedback
        // screen.
        feedback = open(host, host.back(more));
        host.tap(feedback.findViewById(R.id.feedback_log_cb));
        send = feedback.findViewById(R.id.feedback_send_btn);
        // With the log box ticked, send is clickable even though the message is empty.
        assertTrue(send.isClickable());
        host.tap(send);
        host.run(2000);
        got = host.server.feedback.get(1);
        ZipEntry entry = new ZipInputStream(new ByteArrayInputStream(got.file)).getNextEntry();
        // The entry name must be four digits, a dash, two digits, a dash, two digits, a space, six
        // digits, then ".log".
        assertTrue(entry.getName().matches("\\d{4}-\\d\\d-\\d\\d \\d{6}\\.log"));
    }

    /**
     * Taps the More screen's feedback item and runs 500 ms so the new FeedbackActivity is in
     * front.
     */
    private static FeedbackActivity open(Host host, Activity more) {
        host.tap(more.findViewById(R.id.feedback_item));
        return (FeedbackActivity) host.run(500);
    }
}
