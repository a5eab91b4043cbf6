package com.installshield.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a set of conditions that can be evaluated with an AND or an
 * OR operator. A general purpose class that is useful for evaluating 
 * a series of conditions.
 */
public class ConditionSet {
	public static final String AND_OPERATOR	= "AND";
	public static final String OR_OPERATOR	= "OR";

	private String operator;
	/**
	 * Each element is Object[]{name, condition}. Names are unique because put removes first, and
	 * vector order is evaluation order.
	 */
	private Vector conditions;

	/**
	 * Construct the condition set. The initial operator is "AND."
	 */
	public ConditionSet() {
		operator = AND_OPERATOR;
		conditions = new Vector();
	}

	/**
	 * Remove all conditions from the condition set.
	 */
	public void clear() {
		conditions.removeAllElements();
	}
	
	/**
	 * Get the conditions for the set.
	 */
	public Enumeration conditions() {
		// Builds a copy under the lock so the returned enumeration is unaffected by later put or
		// remove calls.
		Vector v = new Vector();
		
		synchronized (conditions) {
			for (int ii = 0; ii < conditions.size(); ii++)
				v.addElement(((Object[])conditions.elementAt(ii))[1]);
		}
		
		return v.elements();
	}

	/**
	 * Evaluate all conditions whose immutable flag is set to true.
	 */
	public void evaluateImmutableConditions() {
		// The result of isMet is discarded. Only the evaluation of each immutable condition is
		// wanted here.
		synchronized (conditions) {
			for (Enumeration en = conditions.elements(); en.hasMoreElements();) {
				Object[] info = (Object[])en.nextElement();

				if (((Condition)info[1]).isImmutable())
					((Condition)info[1]).isMet();
			}
		}
	}

	/**
	 * Evaluate the condition using the OR operator.
	 */
	private boolean evaluateORExpression() {
		// Stops at the first met condition. An empty set yields false.
		synchronized (conditions) {
			for (Enumeration en = conditions.elements(); en.hasMoreElements();) {
				Object[] info = (Object[])en.nextElement();

				if (((Condition)info[1]).isMet())
					return true;
			}	
		}
		
		return false;
	}

	/**
	 * Evaluate the condition using the AND operator.
	 */
	private boolean evaluteANDExpression() {
		// Stops at the first unmet condition. An empty set yields true.
		synchronized (conditions) {
			for (Enumeration en = conditions.elements(); en.hasMoreElements();) {
				Object[] info = (Object[])en.nextElement();

				if (!((Condition)info[1]).isMet())
					return false;
			}
		}
		
		return true;
	}

	/**
	 * Get a condition by name.
	 */
	public Condition get(String name) {
		int ndx = indexOf(name);
		
		return (ndx != -1 ? (Condition)((Object[])conditions.elementAt(ndx))[1] : null);
	}

	/**
	 * Get the current operator.
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * Determine the index of a condition given its name.
	 */
	private int indexOf(String name) {
		synchronized (conditions) {
			for (int ii = 0; ii < conditions.size(); ii++) {
				if (((String)((Object[])conditions.elementAt(ii))[0]).equals(name))
					return ii;
			}
		}
		
		return -1;
	}

	/**
	 * Determine if the conditions whose immutable flag is set to
	 * true are met, combined with the current operator.
	 */
	public boolean isImmutableMet() {
		// Only immutable conditions count. With none, the result is true under either operator.
		// Under OR, immutable conditions that are all unmet give false.
		boolean value = true;

		synchronized (conditions) {
			for (Enumeration en = conditions.elements(); en.hasMoreElements();) {
				Object[] info = (Object[])en.nextElement();

				if (!((Condition)info[1]).isImmutable())
					continue;

				if (operator.equals(OR_OPERATOR)) {
					value = false;
					
					if (((Condition)info[1]).isMet())
						return true;
				}
				else {
					value = true;
					
					if (!((Condition)info[1]).isMet())
						return false;
				}
			}
		}

		return value;
	}
	
	/**
	 * Determine if the condition is met.
	 */
	public boolean isMet() {
		// Any operator other than OR_OPERATOR is evaluated as AND.
		return (operator.equals(OR_OPERATOR) ? evaluateORExpression() : evaluteANDExpression());
	}

	/**
	 * Get the names of the conditions in the set.
	 */
	public Enumeration names() {
		Vector v = new Vector();
		
		synchronized (conditions) {
			for (int ii = 0; ii < conditions.size(); ii++)
				v.addElement(((Object[])conditions.elementAt(ii))[0]);
		}
		
		return v.elements();
	}
	
	/**
	 * Add a condition to the set. 
	 * 
	 * @param	name			the name of the condition
	 * @param	condition		the condition instance
	 */
	public void put(String name, Condition condition) {
		// Replacing an existing name moves its condition to the end, which changes the evaluation
		// order and so where short-circuiting stops.
		remove(name);

		conditions.addElement(new Object[] { name, condition });
	}

	/**
	 * Remove a condition from the set.
	 */
	public void remove(String name) {
		int ndx = indexOf(name);
		
		if (ndx != -1)
			conditions.removeElementAt(ndx);
	}

	/**
	 * Set the operator for the set.
	 * 
	 * @param	operator		AND_OPERATOR or OR_OPERATOR
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Get the number of conditions in the set.
	 */
	public int size() {
		return conditions.size();
	}
}
