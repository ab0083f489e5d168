/*
 * Writes messages to the Android log under the tag ODS, gated by two Config properties. A message
 * is shown only when min_log_level is at or below the level's threshold and log_activation is 1 or
 * true. When Config has not been loaded, the ConfigException is printed and the message is
 * dropped.
 */
package com.teldatec.cache;

import android.util.Log;

/**
 * Logging routines.
 *
 * Output can be turned on and off with the `log_activation` and `min_log_level` configuration properties.
 */
class Logger{

    static void debug(String message) {
        try{
            // Thresholds 3, 4 and 5 match Log.DEBUG, Log.INFO and Log.WARN: with min_log_level 4,
            // debug is suppressed while info and warn pass. An absent min_log_level reads as 0 and
            // lets every level through.
            if( (3 >= (Config.getInstance().getInteger("min_log_level"))) ) {
                if(Config.getInstance().getBoolean("log_activation")) {
                    Log.d("ODS", message);
                }
            }
        }catch(ConfigException configError){
            configError.printStackTrace();
        }

    }

    static void info(String message) {
        try{
            if( (4 >= (Config.getInstance().getInteger("min_log_level"))) ) {
                if(Config.getInstance().getBoolean("log_activation")) {
                    Log.i("ODS", message);
                }
            }
        }catch(ConfigException configError){
            configError.printStackTrace();
        }
    }

    static void warn(String message) {
        try{
            if( (5 >= (Config.getInstance().getInteger("min_log_level"))) ) {
                if(Config.getInstance().getBoolean("log_activation")) {
                    Log.w("ODS", message);
                }
            }
        }catch(ConfigException configError){
            configError.printStackTrace();
        }
    }

    static void warnWithException(String message, Exception ex) {
        try{
            if( (5 >= (Config.getInstance().getInteger("min_log_level"))) ) {
                if(Config.getInstance().getBoolean("log_activation")) {
                    Log.w("ODS", message,ex);
                }
            }
        }catch(ConfigException configError){
            configError.printStackTrace();
            // The exception is printed here too, so it is not lost when the configuration cannot
            // be read.
            ex.printStackTrace();
        }
    }
}
