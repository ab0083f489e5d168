/*
 * Declares an empty class with no fields or methods.
 */
package com.teldatec.sncf.beans;

public class POISav {

}
