/*
 * Checked exception carrying a PlayerError and a text message, both filled from a field stream by
 * read. read walks tagged fields until a stop tag, mapping id 1 (type 8, an int) onto a shared
 * PlayerError constant and id 2 (type 11) onto the message. getMessage returns that field, so the
 * decoded text is what callers see. equals and toString compare and print the same two fields.
 */
package player;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ProtoWriter;

import java.io.IOException;
import java.io.Serializable;

public final class PlayerException
	extends Exception
	implements Serializable
{
	public PlayerError error;
	public String message;

	static
	{
		new FieldTag((byte)8, (short)1);
		new FieldTag((byte)11, (short)2);
	}

	@Override
	public final String
	getMessage()
	{
		return (message);
	}

	@SuppressWarnings("fallthrough")
	public final void
	read(ProtoWriter $in)
		throws ConfigurationException, IOException
	{
		// Reads fields until a stop tag of type 0; unknown ids or mismatched types are skipped
		// through SkipHelper.skip, so extra fields do not abort decoding.
		$in.readStructBegin();
		while (true)
		{
			FieldTag $field_info = $in.readFieldBegin();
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
						// Integers outside 0 to 2 set error to null rather than failing, so a
						// later equals treats the field as absent.
						switch ($in.readInt())
						{
						case 0:
							error = PlayerError.NONE;
							break;
						case 1:
							error = PlayerError.FIRST;
							break;
						case 2:
							error = PlayerError.SECOND;
							break;
						default:
							error = null;
							break;
						}
						break;
					}
					// When the id is right but the wire type is wrong, the value is skipped and
					// the field stays unchanged.
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			case 2:
				{
					if ($field_info.type == 11)
					{
						message = $in.readString();
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			default:
				SkipHelper.skip($in, $field_info.type);
				break;
			}
			// Closes each consumed field before the next readFieldBegin; the stop tag returns
			// before reaching this call.
			$in.readFieldEnd();
		}
	}

	@Override
	public final int
	hashCode()
	{
		return (0);
	}

	@Override
	@SuppressWarnings("fallthrough")
	public final boolean
	equals(Object $peer)
	{
		// A field that is null on both sides matches, and a field that is null on one side only
		// fails. error is compared with equals on the PlayerError objects, so two decoded errors
		// with the same code match because read hands out the same constant.
		if ($peer == null) return (false);
		if (!($peer instanceof PlayerException)) return (false);
		PlayerException $that = (PlayerException)$peer;
		boolean error_$equals = true;
		{
			boolean $has_error = error != null;
			boolean $peer_$has_error = $that.error != null;
			if ($has_error || $peer_$has_error)
				error_$equals = $has_error && $peer_$has_error && error.equals($that.error);
		}
		boolean message_$equals = true;
		{
			boolean $has_message = message != null;
			boolean $peer_$has_message = $that.message != null;
			if ($has_message || $peer_$has_message)
				message_$equals = $has_message && $peer_$has_message && message.equals($that.message);
		}
		boolean $result = true;
		$result = $result && error_$equals;
		$result = $result && message_$equals;
		return ($result);
	}

	@Override
	public final String
	toString()
	{
		StringBuffer $buff = new StringBuffer();
		$buff.append("SimplePlayerException(");
		$buff.append("error:");
		if (error == null)
			$buff.append("null");
		else
			$buff.append(error);
		$buff.append(", ");
		$buff.append("message:");
		if (message == null)
			$buff.append("null");
		else
			$buff.append(message);
		$buff.append(")");
		return ($buff.toString());
	}
}
