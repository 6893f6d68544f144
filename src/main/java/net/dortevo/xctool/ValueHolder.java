/*
 * Wraps one value; toString returns a String value as is, otherwise delegates, and throws
 * NullPointerException when the value is null.
 */
package net.dortevo.xctool;

public final class ValueHolder {
	
	public final Object value;
	
	public ValueHolder(Object value)
	{
		this.value = value;
	}
	public final String toString()
	{
		if (this.value instanceof String) {
			return (String)this.value;
		}
		return this.value.toString();
	}
}
