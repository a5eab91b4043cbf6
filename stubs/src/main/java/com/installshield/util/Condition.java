// Stand-in for the installer host's condition base class (com.installshield.util.Condition):
// the members ConditionSet and the wizard's bean conditions call.
package com.installshield.util;

/**
 * A condition that is evaluated each time it is asked whether it is met.
 */
public abstract class Condition {

	public abstract boolean isMet();

	/**
	 * An immutable condition gives the same answer every time, so it may be evaluated once.
	 * Conditions are mutable unless a subclass says otherwise.
	 */
	public boolean isImmutable() {
		return false;
	}
}
