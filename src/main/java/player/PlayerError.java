/*
 * Int-backed constant type with three shared instances, 0 to 2, which PlayerException.read picks
 * from a decoded integer; any other integer leaves the error null.
 */
package player;

import java.io.Serializable;

import codec.ValueEnum;

public final class PlayerError
	implements ValueEnum, Serializable
{
	public final int value;

	public
	PlayerError(int value)
	{
		this.value = value;
	}

	@Override
	public final int
	getValue()
	{
		return (value);
	}

	public final static PlayerError NONE = new PlayerError(0);
	public final static PlayerError FIRST = new PlayerError(1);
	public final static PlayerError SECOND = new PlayerError(2);
}
