/*
 * Maps language codes to their display names; Map.of makes the map unmodifiable.
 */
package com.cyrilio.commonlibrary.constants;

import java.util.Map;

public class KConstants {
    public static final Map<String, String> langkeys = Map.of("en", "English", "hi", "Hindi");
}
