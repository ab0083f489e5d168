/*
 * Declares an empty class with no state or behavior.
 */
package com.teldatec.sncf.telbetia.model;

public class SquareStub {

}
