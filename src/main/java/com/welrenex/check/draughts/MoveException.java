/*
 * Checked exception that signals invalid input or state during move generation.
 */
package com.welrenex.check.draughts;

public class MoveException extends Exception {
	public MoveException(String message) {
		super(message);
	}
}
