package com.pellevio.io;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IOUtilTest {

    @Test
    public void recordWrittenIsReadBackAndShortInputFails() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtil.writeShort(out, (short) -2);
        IOUtil.writeBoolean(out, true);
        IOUtil.saveByteTable("żółw".getBytes("UTF-8"), out);
        byte[] bytes = out.toByteArray();

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        assertEquals(-2, IOUtil.readShort(in));
        assertTrue(IOUtil.readBoolean(in));
        assertEquals("żółw", new String(IOUtil.readByteTable(in), "UTF-8"));

        in = new ByteArrayInputStream(bytes);
        IOUtil.skipExactly(in, 3);
        assertArrayEquals(new byte[]{0, 0, 0, 7}, java.util.Arrays.copyOf(IOUtil.readFully(in), 4));
        try {
            IOUtil.readByteTable(new ByteArrayInputStream(bytes, 3, 6));
            fail();
        } catch (EOFException expected) {
        }
    }
}
