/*
 * Int-backed constant type with eight shared instances, values 0 to 7, which PlayerStatus.read
 * chooses from a decoded integer; other integers leave the state null. Instances made through the
 * public constructor are distinct from these constants.
 */
package player;

import java.io.Serializable;

import codec.ValueEnum;

public final class PlayerState
	implements ValueEnum, Serializable
{
	public final int value;

	public
	PlayerState(int value)
	{
		this.value = value;
	}

	@Override
	public final int
	getValue()
	{
		return (value);
	}

	public final static PlayerState IDLE = new PlayerState(0);
	public final static PlayerState LOADING = new PlayerState(1);
	public final static PlayerState PLAYING = new PlayerState(2);
	public final static PlayerState PAUSED = new PlayerState(3);
	public final static PlayerState BUFFERING = new PlayerState(4);
	public final static PlayerState ENDED = new PlayerState(5);
	public final static PlayerState STOPPED = new PlayerState(6);
	public final static PlayerState ERROR = new PlayerState(7);
}
