package com.pellevio.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MultiMatcherTest {

    @Test
    public void bestPositionOfAnyPhraseWinsAndAccentsAreFolded() {
        MultiMatcher matcher = new MultiMatcher(Arrays.asList("Lodz", "ulica"));
        assertEquals(0, matcher.match("Ulica Piotrkowska, Łódź"));
        assertEquals(22, matcher.match("Piotrkowska 1, 90-001 Łódź"));
        assertEquals(-1, matcher.match("Kraków"));
        // a match at the very end of the text, where the rolling hash stops
        assertEquals(2, new PatternMatcher("cd").match("abcd"));
    }
}
