// Stand-in for Pili's AVOptions: the player's settings by name. The stand-in player decodes
// nothing, so it keeps them and reads none.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> values = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }
}
