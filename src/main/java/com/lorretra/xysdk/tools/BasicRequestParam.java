package com.lorretra.xysdk.tools;

/**
 * An immutable name and value. A null value is sent as empty in both forms and signs.
 */
public class BasicRequestParam implements RequestParam {
    private final String name;
    private final String value;

    public BasicRequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
