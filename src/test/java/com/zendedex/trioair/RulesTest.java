/*
 * Checks smaller rules directly, without starting an activity. These cover how FileManager stores
 * and reads the user in its file, which inputs Encryption answers with null, and how
 * ZendedexNetPushMessage reads a Bundle or a Map into content and payload types. They also cover
 * how Jockey matches callbacks to sends by id.
 */
package com.zendedex.trioair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.zendedex.trioair.gcm.payloads.ZendedexNetPushMessage;
import com.zendedex.trioair.gcm.payloads.enums.ContentType;
import com.zendedex.trioair.gcm.payloads.enums.PayloadType;
import com.zendedex.trioair.utils.Encryption;
import com.zendedex.trioair.utils.FileManager;
import com.zendedex.trioair.utils.Prefs;
import com.zenrilix.Jockey;
import com.zenrilix.JockeyImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RulesTest extends AppTestBase {

    /**
     * Storage is granted and mounted before getInstance, which the base class resets for each
     * test, so the FileManager is created under those conditions; the method then returns the file
     * path.
     */
    private File storageFile() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManager.getInstance();
        return new File(app.getFilesDir(), "ZendedexNet/pryhdhav.txt");
    }

    @Test
    public void theFileHoldsOneEncryptedValueALineWhateverTheirLength() throws Exception {
        File file = storageFile();
        String longName = "a.very.long.user.name.that.needs.more.than.one.base64.line@vendor.example";
        FileManager.getInstance().Write(longName, "pw");
        // The file holds two lines, one per value, even for a name long enough that line-wrapped
        // Base64 would split it.
        assertEquals(2, Files.readAllLines(file.toPath()).size());
        FileManager.User user = FileManager.getInstance().Read();
        assertEquals(longName, user.username);
        assertEquals("pw", user.password);
        // Writing the file leaves the user name preference empty.
        assertEquals("", new Prefs().getUsername(app));
    }

    @Test
    public void anEmptyOrHalfFileReadsAsNoUser() throws Exception {
        File file = storageFile();
        // Before any write, Read gives an empty user name rather than failing.
        assertEquals("", FileManager.getInstance().Read().username);
        // A single line that is not valid cipher text reads the same way.
        Files.write(file.toPath(), "abc\n".getBytes());
        assertEquals("", FileManager.getInstance().Read().username);
    }

    @Test
    public void encryptionGivesNullForWhatItCannotHandle() throws Exception {
        Encryption encryption = Encryption.getDefault("key", "Salt", new byte[16]);
        // Null plain text fails inside getBytes and comes back as null.
        assertNull(encryption.encryptOrNull(null));
        assertNull(encryption.decryptOrNull("not base64 cipher text"));
        String other = Encryption.getDefault("other key", "Salt", new byte[16]).encryptOrNull("secret");
        // Text encrypted under a different pass phrase must not decrypt.
        assertNull(encryption.decryptOrNull(other));
    }

    @Test
    public void pushMessagesFromABundle() throws Exception {
        Bundle text = new Bundle();
        text.putString("Message", "shown?");
        text.putString("Payload", "Gate 4");
        // With no PayloadType the content type is Text, the content is the Payload string and the
        // payload type is null.
        ZendedexNetPushMessage message = new ZendedexNetPushMessage(text);
        assertEquals(ContentType.Text, message.getContentType());
        assertEquals("Gate 4", message.getContent());
        assertNull(message.getPayloadType());
        // Writing to an ObjectOutputStream fails the test if the message is not serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(message);

        Bundle custom = new Bundle();
        custom.putString("PayloadType", "1");
        custom.putString("Payload", "{\"Payload\":\"x\",\"PayloadType\":3}");
        message = new ZendedexNetPushMessage(custom);
        assertEquals(ContentType.Custom, message.getContentType());
        // PayloadType 1 parses the Payload JSON: its inner PayloadType 3 maps to
        // WebApplicationSilent, and its inner Payload is kept.
        assertEquals(PayloadType.WebApplicationSilent, message.getPayloadType());
        assertEquals("x", message.payloadCustom.Payload);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(message);

        custom.putString("Payload", "{\"PayloadType\":9}");
        // An unknown inner type gives a null payload type, and a Bundle with no Payload gives the
        // content "{}".
        assertNull(new ZendedexNetPushMessage(custom).getPayloadType());
        assertEquals("{}", new ZendedexNetPushMessage(new Bundle()).getContent());
    }

    @Test
    public void pushMessagesFromAMap() {
        Map<String, String> data = new HashMap<>();
        assertEquals("{}", new ZendedexNetPushMessage(data).getContent());
        data.put("PayloadType", "7");
        data.put("Payload", "plain");
        ZendedexNetPushMessage message = new ZendedexNetPushMessage(data);
        // An unknown outer type of 7 leaves the content type null but keeps the raw payload.
        assertNull(message.getContentType());
        assertEquals("plain", message.getContent());
        data.put("PayloadType", "1");
        data.put("Payload", "{\"PayloadType\":2}");
        assertEquals(PayloadType.WebApplication, new ZendedexNetPushMessage(data).getPayloadType());
    }

    @Test
    public void jockeyRunsEachSendsCallbackOnceByItsId() {
        WebView web = new WebView(app);
        Jockey jockey = JockeyImpl.getDefault();
        jockey.configure(web);
        AtomicInteger first = new AtomicInteger(), second = new AtomicInteger();
        // Sends are numbered in order: a gets id 0 and b gets id 1, which appears as the trigger's
        // second argument.
        jockey.send("a", web, Collections.emptyMap(), first::incrementAndGet);
        jockey.send("b", web, Collections.singletonMap("k", "v"), second::incrementAndGet);
        assertEquals("Jockey.trigger(\"b\", 1, {\"k\":\"v\"})", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://callback/1?%7B%7D"));
        // The same callback URL a second time must not run the callback again, and the callback
        // for id 0 never runs.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://callback/1?%7B%7D");
        assertEquals(0, first.get());
        assertEquals(1, second.get());
    }
}
