/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.teldatec.sncf.listeners;

public interface BaseListener {

}
