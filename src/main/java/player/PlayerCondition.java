/*
 * Int-backed constant type with six shared instances, values 0 to 5, which PlayerStatus.read maps
 * decoded integers onto.
 */
package player;

import java.io.Serializable;

import codec.ValueEnum;

public final class PlayerCondition
	implements ValueEnum, Serializable
{
	public final int value;

	/**
	 * The constructor is public, so an instance built with a matching value is a separate object
	 * from the shared constant.
	 */
	public
	PlayerCondition(int value)
	{
		this.value = value;
	}

	@Override
	public final int
	getValue()
	{
		return (value);
	}

	public final static PlayerCondition NORMAL = new PlayerCondition(0);
	public final static PlayerCondition LOW = new PlayerCondition(1);
	public final static PlayerCondition MEDIUM = new PlayerCondition(2);
	public final static PlayerCondition HIGH = new PlayerCondition(3);
	public final static PlayerCondition CRITICAL = new PlayerCondition(4);
	public final static PlayerCondition MAXIMUM = new PlayerCondition(5);
}
