/*
 * Declares one method, toMap, that turns an object into a map with String keys and Object values.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public interface MapEntity {
    Map<String,Object> toMap();
}
