/*
 * Gives each test widget a prefixed identifier and records every created identifier in one static
 * list, logging a warning when a duplicate appears.
 */
package com.belbelio.mali.texturecompressiontool;

import java.util.ArrayList;

public class WidgetTestInfo {

    private static ArrayList<String> allIds = new ArrayList<>();

    public static void removeKey(String keyValue) {
        allIds.remove("com.belbelio.mali.texturecompressiontool." + keyValue);
    }

    private final String key;

    public WidgetTestInfo(String keyValue) {
        key = "com.belbelio.mali.texturecompressiontool." + keyValue;
        // A duplicate is only logged and is still added, so the list can hold several equal keys.
        // removeKey removes just one of them.
        if (allIds.contains(key)) {
            Activator.getLogger().warning("WARNING: found widget with same id" + key);
        }
        allIds.add(key);
    }

    public String getValue() {
        return key;
    }
}
