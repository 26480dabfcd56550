/*
 * Parses a JSON dialect into TypedBundle values. Each key ends in a two-character type tag: '@'
 * for a single value or '[' for an array, followed by a letter choosing the element type. The tag
 * selects the reader, and the key is stored without it. Quoted strings are decoded with the
 * standard escapes. Numbers and booleans are gathered raw in a shared buffer up to the next
 * delimiter, then trimmed and parsed. readDict reads one object, and readInto reads an array of
 * single-key wrapper objects and hands each name and bundle to a visitor.
 */
package com.welrira.model.storage;

import com.welrira.utils.StringInterner;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

final class JSONDeserializer implements DictInput
{
    private final Reader reader;

    /**
     * Only the constructor sets this field, to null, so unescape always returns its input
     * unchanged.
     */
    private final StringInterner unescaper;

    /**
     * Holds raw unquoted text between delimiters; takeToken empties it, and it must be empty
     * before each new token.
     */
    private final StringBuffer buffer;

    JSONDeserializer(Reader reader)
    {
        this.reader = reader;
        this.unescaper = null;
        this.buffer = new StringBuffer(40);
    }

    /**
     * Characters at or below space, which covers whitespace and control characters, are skipped.
     * Callers add optional alternatives to the allowed set, and getting one back tells them that
     * alternative occurred, such as a closing brace where a key was expected.
     */
    private char expectOneOf(String oneOf) throws IOException
    {
        while (true)
        {
            final int c = reader.read();
            if (c < 0)
                throw new EOFException();

            if (c <= ' ')
                continue;

            if (oneOf.indexOf(c) == -1)
                throw new JSONSyntaxException("Expected one of <" + oneOf + "> (found '" + (char) c + "')");

            return (char) c;
        }
    }

    /**
     * Unlike expectOneOf this skips nothing, so it is used inside quoted strings and raw tokens.
     */
    private char readChar() throws IOException
    {
        int c = reader.read();
        if (c == -1)
            throw new EOFException();

        return (char) c;
    }

    /**
     * Every character before the delimiter, including whitespace, goes to the buffer; the
     * delimiter itself is consumed but not buffered. Quotes are not recognized, so this suits
     * unquoted scalars only.
     */
    private char readUntilAnyOf(String chars) throws IOException
    {
        while (true)
        {
            final char c = readChar();
            if (chars.indexOf(c) != -1)
                return c;
            else
                buffer.append(c);
        }
    }

    /**
     * Called after '[' was consumed. "1, 2,3]" gives "1" and "2" at the commas and "3" after the
     * bracket; "]" alone gives an empty list. "1,,2]" keeps an empty middle token, which then
     * fails to parse.
     */
    private List<String> readStringList() throws IOException
    {
        final List<String> result = new ArrayList<String>();
        while (true)
        {
            char c = readUntilAnyOf(",]");
            if (c == ']')
                break;
            else
                result.add(takeToken());
        }

        final String lastToken = takeToken();
        // An empty final token is dropped, which makes "[]" and a trailing "1,]" both valid.
        if (lastToken.length() > 0)
            result.add(lastToken);

        return result;
    }

    private String takeToken()
    {
        // Trimming lets the Java parse methods, which reject surrounding spaces, accept values
        // such as " 42 ".
        final String token = buffer.toString().trim();
        buffer.setLength(0);

        return token;
    }

    @SuppressWarnings({"MethodWithMultipleLoops"})
    private TypedBundle readObject(String prefix) throws IOException
    {
        if (expectOneOf(prefix + "{") != '{')
            return null;

        char separator = 0;
        final TypedBundle result = new TypedBundle();
        // the first key may be replaced by the closing brace of an empty object
        prefix = "}";
        while (true)
        {
            final String key = this.readString(prefix);
            // Null means the closing brace came where the first key was expected, so this is an
            // empty object.
            if (key == null)
                return result;

            expectOneOf(":");

            final int keyLength = key.length();
            final int suffixIndex = keyLength - 2;
            if (suffixIndex < 0)
                throw new JSONSyntaxException("Invalid key: " + key);

            final boolean isArray;
            switch (key.charAt(suffixIndex))
            {
                case '[':
                    isArray = true;
                    break;

                case '@':
                    isArray = false;
                    break;

                default:
                    throw new JSONSyntaxException("Invalid key type: " + key);

            }

            final Object value;
            final char type = key.charAt(suffixIndex + 1);
            if (isArray)
            {
                // Each array reader below consumes everything up to and including the closing ']'.
                expectOneOf("[");
                switch (type)
                {
                    case 'b':
                        value = readBooleanArray();
                        break;

                    case 'B':
                        value = readByteArray();
                        break;

                    case 'S':
                        value = readStringArray();
                        break;

                    case 'H':
                        value = readShortArray();
                        break;

                    case 'I':
                        value = readIntArray();
                        break;

                    case 'L':
                        value = readLongArray();
                        break;

                    case 'F':
                        value = readFloatArray();
                        break;

                    case 'D':
                        value = readDoubleArray();
                        break;

                    case 'C':
                        value = readObjectArray();
                        break;

                    default:
                        throw new JSONSyntaxException("Invalid value type: " + type);

                }

                separator = expectOneOf(",}");
            }
            else if (type == 'S')
            {
                value = unescape(readString(""));
                separator = expectOneOf(",}");
            }
            else if (type == 'C')
            {
                // With an empty prefix the nested read either finds '{' or throws, so the value is
                // never null.
                value = readObject("");
                separator = expectOneOf(",}");
            }
            else
            {
                // The delimiter that ends the raw value also acts as the entry separator. A
                // malformed number throws NumberFormatException rather than JSONSyntaxException.
                separator = readUntilAnyOf(",}");
                final String stringValue = takeToken();
                switch (type)
                {
                    case 'b':
                        value = parseBoolean(stringValue);
                        break;

                    case 'B':
                        value = Byte.parseByte(stringValue);
                        break;

                    case 'H':
                        value = Short.parseShort(stringValue);
                        break;

                    case 'I':
                        value = Integer.parseInt(stringValue);
                        break;

                    case 'L':
                        value = Long.parseLong(stringValue);
                        break;

                    case 'F':
                        value = Float.parseFloat(stringValue);
                        break;

                    case 'D':
                        value = Double.parseDouble(stringValue);
                        break;

                    default:
                        throw new JSONSyntaxException("Invalid value type: " + type);

                }
            }

            // The type tag is removed, so "count@I" is stored as "count".
            result.put(key.substring(0, suffixIndex), value);
            if (separator == '}')
                break;

            // After the first entry a key must follow each comma, so a trailing comma before '}'
            // is a syntax error.
            prefix = "";
        }

        return result;
    }

    private static boolean parseBoolean(String s) throws JSONSyntaxException
    {
        // Only exact lowercase "true" or "false" is accepted.
        if ("true".equals(s))
            return true;
        else if ("false".equals(s))
            return false;
        else
            throw new JSONSyntaxException("Expected true or false");
    }

    private String readString(String preamble) throws IOException
    {
        // Returns null when a preamble character is found instead of the opening quote. A raw
        // newline or control character inside the quotes is kept as is.
        final char begin = expectOneOf(preamble + "\"");
        if (begin != '"')
            return null;

        final char[] escapeBuffer = new char[4];
        final StringBuffer result = new StringBuffer();
        while (true)
        {
            final char c = readChar();
            if (c == '"')
                return result.toString();
            else if (c != '\\')
            {
                result.append(c);
                continue;
            }

            final char escapeChar = readChar();
            switch (escapeChar)
            {
                case '"':
                case '\\':
                case '/':
                    result.append(escapeChar);
                    break;

                case 'b':
                    result.append('\b');
                    break;

                case 'f':
                    result.append('\f');
                    break;

                case 'n':
                    result.append('\n');
                    break;

                case 'r':
                    result.append('\r');
                    break;

                case 't':
                    result.append('\t');
                    break;

                case 'u':
                    escapeBuffer[0] = readChar();
                    escapeBuffer[1] = readChar();
                    escapeBuffer[2] = readChar();
                    escapeBuffer[3] = readChar();

                    final String hexEncodedChar = new String(escapeBuffer);
                    result.append((char) Integer.parseInt(hexEncodedChar, 16));
                    break;

                default:
                    throw new JSONSyntaxException("Unexpected: \\" + escapeChar);

            }
        }
    }

    @Override
    public final TypedBundle readDict() throws IOException
    {
        // No alternative is offered, so the input must start, after whitespace, with '{'.
        return readObject("");
    }

    private boolean[] readBooleanArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final boolean[] values = new boolean[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = parseBoolean(stringValues.get(i));

        return values;
    }

    private byte[] readByteArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final byte[] values = new byte[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = Byte.parseByte(stringValues.get(i));

        return values;
    }

    private short[] readShortArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final short[] values = new short[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = Short.parseShort(stringValues.get(i));

        return values;
    }

    private int[] readIntArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final int[] values = new int[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = Integer.parseInt(stringValues.get(i));

        return values;
    }

    private long[] readLongArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final long[] values = new long[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = Long.parseLong(stringValues.get(i));

        return values;
    }

    private float[] readFloatArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final float[] values = new float[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = Float.parseFloat(stringValues.get(i));

        return values;
    }

    private double[] readDoubleArray() throws IOException
    {
        final List<String> stringValues = readStringList();
        final double[] values = new double[stringValues.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = Double.parseDouble(stringValues.get(i));

        return values;
    }

    /**
     * Called after '[' was consumed; elements must be quoted, and a trailing comma before ']'
     * fails because a quote is then required.
     */
    private String[] readStringArray() throws IOException
    {
        // the first element may be replaced by the closing bracket of an empty array
        String prefix = "]";
        final List<String> result = new ArrayList<String>();
        while (true)
        {
            final String value = this.readString(prefix);
            if (value == null)
                break;

            result.add(unescape(value));

            final char separator = expectOneOf(",]");
            if (separator == ']')
                break;

            prefix = "";
        }

        return result.toArray(new String[result.size()]);
    }

    private String unescape(String input)
    {
        return this.unescaper != null ? this.unescaper.intern(input) : input;
    }

    /**
     * Called after '[' was consumed; readObject returns null for an immediate ']', which ends an
     * empty array.
     */
    private TypedBundle[] readObjectArray() throws IOException
    {
        // the first element may be replaced by the closing bracket of an empty array
        String prefix = "]";
        final List<TypedBundle> result = new ArrayList<TypedBundle>();
        while (true)
        {
            final TypedBundle value = this.readObject(prefix);
            if (value == null)
                break;

            result.add(value);

            final char separator = expectOneOf(",]");
            if (separator == ']')
                break;

            prefix = "";
        }

        return result.toArray(new TypedBundle[result.size()]);
    }

    @Override
    @SuppressWarnings({"MethodWithMultipleLoops"})
    public final void readInto(NamedBundleList.EntryVisitor visitor) throws IOException
    {
        // Expected shape: [ {"name": {...}}, ... ]. Each wrapper holds exactly one quoted name and
        // one object, and the '}' read after the dict must close that wrapper.
        expectOneOf("[");

        // The first element may be '{' or ']' for an empty array; after that only ',' or ']' may
        // follow, and a comma must be followed by '{'.
        for (String oneOf = "{]"; ;)
        {
            char separator = expectOneOf(oneOf);
            if (separator == ']')
                break;

            if (separator == ',')
                expectOneOf("{");

            String name = readString("");
            expectOneOf(":");
            TypedBundle value = readDict();
            expectOneOf("}");

            visitor.accept(name, value);
            oneOf = ",]";
        }
    }

    /**
     * Extends IOException, so code that handles read errors also gets syntax errors.
     */
    public static class JSONSyntaxException extends IOException
    {
        public JSONSyntaxException()
        {
        }

        public JSONSyntaxException(String message)
        {
            super(message);
        }
    }
}
