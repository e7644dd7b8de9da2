/*
 * Status record with two optional constant-typed fields and two primitive fields whose presence is
 * tracked in a flag array. write emits each present field under its FieldTag and then a stop
 * marker. read consumes the same layout and sets the matching flag when it decodes mute or volume.
 * equals and toString both consult those flags, so code that sets mute or volume directly must
 * also set the flag for write to send it.
 */
package player;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ProtoWriter;

import java.io.IOException;
import java.io.Serializable;

public final class PlayerStatus
	implements Serializable
{
	// presence flags: [0] mute, [1] volume
	public final boolean[] __presence__ = new boolean[2];

	public PlayerState state;
	public PlayerCondition condition;
	public boolean mute;
	public double volume;

	/**
	 * Each tag pairs a wire type with a field id: type 8 for the two ints, 2 for the boolean and 4
	 * for the double, with ids 1 to 4. read checks the same type and id pairs.
	 */
	public static final FieldTag STATE_FIELD;
	public static final FieldTag CONDITION_FIELD;
	public static final FieldTag MUTE_FIELD;
	public static final FieldTag VOLUME_FIELD;

	static
	{
		STATE_FIELD = new FieldTag((byte)8, (short)1);
		CONDITION_FIELD = new FieldTag((byte)8, (short)2);
		MUTE_FIELD = new FieldTag((byte)2, (short)3);
		VOLUME_FIELD = new FieldTag((byte)4, (short)4);
	}

	/**
	 * Null state or condition is left out, and so are mute and volume unless their presence flag
	 * is set; read() then leaves the same fields absent.
	 */
	public final void
	write(ProtoWriter $out)
		throws ConfigurationException
	{
		$out.writeStructBegin();
		if (state != null)
		{
			$out.writeFieldBegin(STATE_FIELD);
			// Sends the constant's int value, which read maps back through its switch; for
			// example, PAUSED writes 3.
			$out.writeI32(state.getValue());
			$out.writeFieldEnd();
		}
		if (condition != null)
		{
			$out.writeFieldBegin(CONDITION_FIELD);
			$out.writeI32(condition.getValue());
			$out.writeFieldEnd();
		}
		if (__presence__[0])
		{
			$out.writeFieldBegin(MUTE_FIELD);
			$out.writeBool(mute);
			$out.writeFieldEnd();
		}
		if (__presence__[1])
		{
			$out.writeFieldBegin(VOLUME_FIELD);
			$out.writeDouble(volume);
			$out.writeFieldEnd();
		}
		$out.writeFieldStop();
		$out.writeStructEnd();
	}

	@SuppressWarnings("fallthrough")
	public final void
	read(ProtoWriter $in)
		throws ConfigurationException, IOException
	{
		$in.readStructBegin();
		while (true)
		{
			FieldTag $field_info = $in.readFieldBegin();
			// A type 0 tag is the stop marker written by write, and the loop has no other exit
			// apart from exceptions thrown by the reader.
			if ($field_info.type == 0)
			{
				$in.readStructEnd();
				return;
			}
			switch ($field_info.id)
			{
			case 1:
				{
					if ($field_info.type == 8)
					{
						// Integers 0 to 7 become the shared PlayerState constants; anything else
						// sets state to null, so the field reads as absent and a later write omits
						// it.
						switch ($in.readInt())
						{
						case 0:
							state = PlayerState.IDLE;
							break;
						case 1:
							state = PlayerState.LOADING;
							break;
						case 2:
							state = PlayerState.PLAYING;
							break;
						case 3:
							state = PlayerState.PAUSED;
							break;
						case 4:
							state = PlayerState.BUFFERING;
							break;
						case 5:
							state = PlayerState.ENDED;
							break;
						case 6:
							state = PlayerState.STOPPED;
							break;
						case 7:
							state = PlayerState.ERROR;
							break;
						default:
							state = null;
							break;
						}
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			case 2:
				{
					if ($field_info.type == 8)
					{
						// Condition uses the same mapping over 0 to 5; for example, 9 leaves
						// condition null.
						switch ($in.readInt())
						{
						case 0:
							condition = PlayerCondition.NORMAL;
							break;
						case 1:
							condition = PlayerCondition.LOW;
							break;
						case 2:
							condition = PlayerCondition.MEDIUM;
							break;
						case 3:
							condition = PlayerCondition.HIGH;
							break;
						case 4:
							condition = PlayerCondition.CRITICAL;
							break;
						case 5:
							condition = PlayerCondition.MAXIMUM;
							break;
						default:
							condition = null;
							break;
						}
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			case 3:
				{
					if ($field_info.type == 2)
					{
						mute = $in.readBool();
						// Marks mute as present only once a boolean was actually read; a field of
						// another type is skipped and the flag keeps its prior value.
						__presence__[0] = true;
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			case 4:
				{
					if ($field_info.type == 4)
					{
						volume = $in.readDouble();
						__presence__[1] = true;
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			default:
				// Unknown ids are skipped by their wire type, so fields this class does not know
				// are passed over instead of aborting the read.
				SkipHelper.skip($in, $field_info.type);
				break;
			}
			$in.readFieldEnd();
		}
	}

	@Override
	public final int
	hashCode()
	{
		// Constant 0 stays consistent with equals, including its presence-flag rules.
		return (0);
	}

	@Override
	@SuppressWarnings("fallthrough")
	public final boolean
	equals(Object $peer)
	{
		if ($peer == null) return (false);
		if (!($peer instanceof PlayerStatus)) return (false);
		PlayerStatus $that = (PlayerStatus)$peer;
		boolean state_$equals = true;
		{
			boolean $has_state = state != null;
			boolean $peer_$has_state = $that.state != null;
			if ($has_state || $peer_$has_state)
				state_$equals = $has_state && $peer_$has_state && state.equals($that.state);
		}
		boolean condition_$equals = true;
		{
			boolean $has_condition = condition != null;
			boolean $peer_$has_condition = $that.condition != null;
			if ($has_condition || $peer_$has_condition)
				condition_$equals = $has_condition && $peer_$has_condition && condition.equals($that.condition);
		}
		boolean mute_$equals = true;
		{
			// Primitives compare only when they are flagged present on both sides. For example,
			// mute false flagged on one object and unflagged on the other makes them unequal,
			// while two unflagged sides match whatever mute holds.
			boolean $has_mute = __presence__[0];
			boolean $peer_$has_mute = ($that.__presence__)[0];
			if ($has_mute || $peer_$has_mute)
				mute_$equals = $has_mute && $peer_$has_mute && mute == $that.mute;
		}
		boolean volume_$equals = true;
		{
			boolean $has_volume = __presence__[1];
			boolean $peer_$has_volume = ($that.__presence__)[1];
			// Doubles compare with ==, so NaN never equals itself and 0.0 equals -0.0.
			if ($has_volume || $peer_$has_volume)
				volume_$equals = $has_volume && $peer_$has_volume && volume == $that.volume;
		}
		boolean $result = true;
		$result = $result && state_$equals;
		$result = $result && condition_$equals;
		$result = $result && mute_$equals;
		$result = $result && volume_$equals;
		return ($result);
	}

	@Override
	public final String
	toString()
	{
		StringBuffer $buff = new StringBuffer();
		$buff.append("SimplePlayerStatus(");
		$buff.append("state:");
		if (state == null)
			$buff.append("null");
		else
			$buff.append(state);
		$buff.append(", ");
		$buff.append("condition:");
		if (condition == null)
			$buff.append("null");
		else
			$buff.append(condition);
		// Unflagged primitives are left out of the text entirely, unlike null objects, which print
		// as null.
		if (__presence__[0])
		{
			$buff.append(", ");
			$buff.append("mute:");
			$buff.append(mute);
		}
		if (__presence__[1])
		{
			$buff.append(", ");
			$buff.append("volume:");
			$buff.append(volume);
		}
		$buff.append(")");
		return ($buff.toString());
	}
}
