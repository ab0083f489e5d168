/*
 * Checked exception that Config's getters throw when properties were never loaded.
 */
package com.teldatec.cache;

public class ConfigException extends Exception{

    public ConfigException(String message) {
        super(message);
    }
}
