/*
 * A Gare subclass that adds only a public flag, hasResultsOnOtherLines, which stays false unless
 * the second constructor sets it.
 */
package com.teldatec.sncf.beans;


public class AucuneGare extends Gare {

	private static final long serialVersionUID = 8363286775050436500L;

	public boolean hasResultsOnOtherLines = false;

	public AucuneGare() {
		super();
	}

	public AucuneGare(boolean hasResultsOnOtherLines) {
		super();
		this.hasResultsOnOtherLines = hasResultsOnOtherLines;
	}

}
