package com.welrira.utils;

import java.util.Random;

/**
 * The pinpoint provider's random numbers, from a generator seeded anew for each provider.
 */
public final class PinpointFactory extends Random implements RandomProvider {
}
