/*
 * Holds three optional strings and gives them null-aware equality and a text form; nothing in this
 * class reads or writes them on the wire.
 */
package player;

import protocol.FieldTag;

import java.io.Serializable;

public final class MediaInfo2
	implements Serializable
{
	public String source;
	public String metadata;
	public String extra;

	static
	{
		new FieldTag((byte)11, (short)1);
		new FieldTag((byte)11, (short)2);
		new FieldTag((byte)11, (short)3);
	}

	/**
	 * Returns 0 for every instance, which stays consistent with equals whatever the field values
	 * are.
	 */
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
		// Each field matches when both sides are null, or when both are non-null and String.equals
		// agrees; a null on one side only makes the objects unequal. For example, source "a"
		// against null gives false, while null against null counts as equal.
		if ($peer == null) return (false);
		if (!($peer instanceof MediaInfo2)) return (false);
		MediaInfo2 $that = (MediaInfo2)$peer;
		boolean source_$equals = true;
		{
			boolean $has_source = source != null;
			boolean $peer_$has_source = $that.source != null;
			if ($has_source || $peer_$has_source)
				source_$equals = $has_source && $peer_$has_source && source.equals($that.source);
		}
		boolean metadata_$equals = true;
		{
			boolean $has_metadata = metadata != null;
			boolean $peer_$has_metadata = $that.metadata != null;
			if ($has_metadata || $peer_$has_metadata)
				metadata_$equals = $has_metadata && $peer_$has_metadata && metadata.equals($that.metadata);
		}
		boolean extra_$equals = true;
		{
			boolean $has_extra = extra != null;
			boolean $peer_$has_extra = $that.extra != null;
			if ($has_extra || $peer_$has_extra)
				extra_$equals = $has_extra && $peer_$has_extra && extra.equals($that.extra);
		}
		boolean $result = true;
		$result = $result && source_$equals;
		$result = $result && metadata_$equals;
		$result = $result && extra_$equals;
		return ($result);
	}

	@Override
	public final String
	toString()
	{
		// Builds text such as SimplePlayerMediaInfo(source:a, metadata:null, extra:b), writing the
		// literal null for each absent field.
		StringBuffer $buff = new StringBuffer();
		$buff.append("SimplePlayerMediaInfo(");
		$buff.append("source:");
		if (source == null)
			$buff.append("null");
		else
			$buff.append(source);
		$buff.append(", ");
		$buff.append("metadata:");
		if (metadata == null)
			$buff.append("null");
		else
			$buff.append(metadata);
		$buff.append(", ");
		$buff.append("extra:");
		if (extra == null)
			$buff.append("null");
		else
			$buff.append(extra);
		$buff.append(")");
		return ($buff.toString());
	}
}
