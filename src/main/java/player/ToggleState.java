/*
 * Int-backed constant type with two shared instances, OFF as 0 and ON as 1; the public constructor
 * can make further instances.
 */
package player;

import java.io.Serializable;

import codec.ValueEnum;

public final class ToggleState
	implements ValueEnum, Serializable
{
	public final int value;

	public
	ToggleState(int value)
	{
		this.value = value;
	}

	@Override
	public final int
	getValue()
	{
		return (value);
	}

	public final static ToggleState OFF = new ToggleState(0);
	public final static ToggleState ON = new ToggleState(1);
}
