package com.lorretra.xysdk.tools;

/**
 * A request parameter: name and value.
 */
public interface RequestParam {
    String getName();

    String getValue();
}
