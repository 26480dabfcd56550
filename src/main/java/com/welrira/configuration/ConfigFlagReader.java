/*
 * Reads a public static boolean field by name, through reflection, from a class loaded by name.
 * Returns false when the class or field is missing or inaccessible; a non-boolean field makes
 * getBoolean throw IllegalArgumentException.
 */
package com.welrira.configuration;

import java.lang.reflect.Field;

final class ConfigFlagReader {

    static boolean readFlag(String name) {
        try {
            Class<?> configClass = Class.forName("com.welrira.configuration.c");
            Field field = configClass.getField(name);
            return field.getBoolean(null);
        } catch (IllegalAccessException e) {
            return false;
        } catch (NoSuchFieldException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
