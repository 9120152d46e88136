package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public class SafeMap {
    /**
     * The value under key, or the default when the map, the key or the value is missing, or the
     * value is not of the default's type. A whole number is handed back as an Integer when the
     * default is one and the number fits (Jackson reads large numbers as Long), else as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, Object> map, String key, T defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof Number && value instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer && number.longValue() == number.intValue()) {
                return (T) Integer.valueOf(number.intValue());
            }
            return (T) value;
        }
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            return defaultValue;
        }
        return (T) value;
    }
}
