/*
 * Decode-only record of a source string, a nested PlayerStatus and a position whose presence is
 * flagged. read walks tagged fields until a stop tag. For id 2 of type 12 it hands off to a fresh
 * PlayerStatus, which reads its own fields and stop tag from the same stream before this loop
 * continues.
 */
package player;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ProtoWriter;

import java.io.IOException;
import java.io.Serializable;

public final class PlayerUpdate
	implements Serializable
{
	// presence flag: [0] position
	public final boolean[] __presence__ = new boolean[1];

	public String source;
	public PlayerStatus status;
	public long position;

	@SuppressWarnings("fallthrough")
	public final void
	read(ProtoWriter $in)
		throws ConfigurationException, IOException
	{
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
					if ($field_info.type == 11)
					{
						source = $in.readString();
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			case 2:
				{
					if ($field_info.type == 12)
					{
						status = new PlayerStatus();
						status.read($in);
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			case 3:
				{
					if ($field_info.type == 10)
					{
						position = $in.readLong();
						// Position is flagged present only after a type 10 long was read;
						// otherwise the flag and the value keep their prior state.
						__presence__[0] = true;
						break;
					}
					SkipHelper.skip($in, $field_info.type);
					break;
				}
			default:
				SkipHelper.skip($in, $field_info.type);
				break;
			}
			$in.readFieldEnd();
		}
	}
}
