package com.welrira.legacy;

import com.welrira.utils.SortedIntSet;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class StateReadersTest {

    @Test
    public void registryPairsAndIntPayloadsAreRead() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeUTF("map.zoom.level");
        out.writeUTF("4");
        out.writeUTF("map.zoom.level");
        out.writeUTF("5");
        Map<String, String> settings = new RegistryReader().readOdometer(in(bytes));
        assertEquals(1, settings.size());
        assertEquals("5", settings.get("map.zoom.level"));

        bytes.reset();
        out.writeInt(3);
        out.writeInt(7);
        out.writeInt(2);
        out.writeInt(7);
        SortedIntSet categories = new CategoryFilterReader().readOdometer(in(bytes));
        assertArrayEquals(new int[]{2, 7}, categories.toArray());
        assertArrayEquals(new int[]{7, 2, 7}, new IntArrayReader().readOdometer(in(bytes)));
    }

    @Test
    public void brokenLengthsThrowIOExceptionSoTheFileIsDropped() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(-1);
        try {
            new IntArrayReader().readOdometer(in(bytes));
            fail();
        } catch (IOException expected) {
        }
        bytes.reset();
        out.writeInt(2);
        out.writeInt(1);
        try {
            new IntArrayReader().readOdometer(in(bytes));
            fail();
        } catch (EOFException expected) {
        }
    }

    private static DataInputStream in(ByteArrayOutputStream bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}
