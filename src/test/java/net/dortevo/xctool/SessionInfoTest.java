/*
 * Round-trips a SessionInfo through Java serialization and checks that nested values survive.
 * writeObject throws NotSerializableException if any object in the graph is not serializable, such
 * as StreamSettings, its output resolution, XCSize or Counter, so such a change fails here.
 */
package net.dortevo.xctool;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SessionInfoTest {
    @Test
    public void aSessionWithItsSizesAndCountersSerializes() throws Exception {
        SessionInfo info = new SessionInfo();
        info.remoteResolution = new StreamSettings();
        info.remoteResolution.outputResolution.size = new XCSize(1280, 720);
        info.received = new Counter();
        info.received.value = 42;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info);
        SessionInfo copy = (SessionInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1280, copy.remoteResolution.outputResolution.size.width);
        assertEquals(42, copy.received.value);
    }
}
