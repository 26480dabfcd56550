package com.welrira.model.storage;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class StorageCodecTest {

    private static TypedBundle everyKind() {
        TypedBundle inner = new TypedBundle();
        inner.putString("name", "Łódź \u0000 \uD83D\uDE97");
        TypedBundle bundle = new TypedBundle();
        bundle.putBoolean("bool", true);
        bundle.putByte("byte", (byte) -7);
        bundle.putShort("short", (short) -30000);
        bundle.putInt("int", Integer.MIN_VALUE);
        bundle.putLong("long", 0x8000000012345678L);
        bundle.putFloat("float", -1.5f);
        bundle.putDouble("double", Math.PI);
        bundle.putString("string", "");
        bundle.putBundle("bundle", inner);
        bundle.put("booleans", new boolean[]{true, false, false, true, false, false, false, false, true, true});
        bundle.putByteArray("bytes", new byte[300]);
        bundle.putShortArray("shorts", new short[]{1, -1});
        bundle.putIntArray("ints", new int[]{-1, 0, 1});
        bundle.putLongArray("longs", new long[]{Long.MAX_VALUE});
        bundle.put("floats", new float[]{0.25f});
        bundle.put("doubles", new double[]{-0.0, Double.NaN});
        bundle.putStringArray("strings", new String[]{"a", "ä"});
        bundle.put("bundles", new TypedBundle[]{inner, new TypedBundle()});
        return bundle;
    }

    @Test
    public void everyValueKindSurvivesWriterAndReader() throws IOException {
        TypedBundle bundle = everyKind();
        TypedBundle second = new TypedBundle();
        second.putInt("n", 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RouteWriter writer = new RouteWriter(out);
        writer.write(bundle);
        writer.write(second);
        writer.flush();

        JsonStreamReader reader = new JsonStreamReader(new ByteArrayInputStream(out.toByteArray()));
        TypedBundle read = reader.read();
        assertEquals(bundle, read);
        assertEquals(bundle.getBundle("bundle").getString("name"), read.getBundleArray("bundles")[0].getString("name"));
        assertEquals(Integer.valueOf(2), reader.readBundle().getInt("n"));
    }

    @Test
    public void namedListIsReadInStreamOrder() throws IOException {
        TypedBundle first = new TypedBundle();
        first.putLong("id", 5L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(new byte[]{1, 'b'});
        out.write(new StorageWriter(first).bytes);
        out.write(new byte[]{1, 'a'});
        out.write(new StorageWriter(new TypedBundle()).bytes);

        final NamedBundleList list = new NamedBundleList();
        new StorageReader(new ByteArrayInputStream(out.toByteArray()), null).readInto(new NamedBundleList.EntryVisitor() {
            @Override
            public void accept(String name, TypedBundle value) {
                list.add(name, value);
            }
        });
        assertEquals("b", list.getName(0));
        assertEquals(first, list.getBundle(0));
        assertEquals("a", list.getName(1));
        assertNull(list.getName(2));
        try {
            list.add("a", first);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(2, list.size());
    }

    @Test
    public void damagedInputFailsInsteadOfGivingData() throws IOException {
        byte[] bytes = new StorageWriter(everyKind()).bytes;
        try {
            new JsonStreamReader(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 1))).read();
            fail("truncated");
        } catch (EOFException expected) {
        }

        TypedBundle flag = new TypedBundle();
        flag.putBoolean("b", true);
        byte[] flagBytes = new StorageWriter(flag).bytes;
        // length, count, key "b", tag, value
        assertArrayEquals(new byte[]{5, 1, 1, 'b', 0, 1}, flagBytes);
        flagBytes[5] = 2;
        expectIOException(flagBytes);
        flagBytes[5] = 1;
        flagBytes[4] = 9;
        expectIOException(flagBytes);

        // an int array claiming a million entries inside a 7-byte dict
        expectIOException(new byte[]{7, 1, 1, 'i', 103, (byte) 0xC0, (byte) 0x84, 0x3D});
    }

    private static void expectIOException(byte[] bytes) {
        try {
            new JsonStreamReader(new ByteArrayInputStream(bytes)).read();
            fail(Arrays.toString(bytes));
        } catch (IOException expected) {
        }
    }

    @Test
    public void typedJsonIsReadFromCharacters() throws IOException {
        TypedBundle read = new JsonStreamReader(new StringReader(
                "{\"speed@F\": 1.5, \"name@S\": \"a\\u0142\", \"ids[I\": [1, 2], \"sub@C\": {}, \"on@b\": true}")).read();
        assertEquals(Float.valueOf(1.5f), read.getFloat("speed"));
        assertEquals("a\u0142", read.getString("name"));
        assertArrayEquals(new int[]{1, 2}, read.getIntArray("ids"));
        assertEquals(new TypedBundle(), read.getBundle("sub"));
        assertEquals(Boolean.TRUE, read.getBoolean("on"));

        try {
            new JsonStreamReader(new StringReader("{\"a@I\": 1,}")).read();
            fail();
        } catch (JSONDeserializer.JSONSyntaxException expected) {
        }
    }
}
