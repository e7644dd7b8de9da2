/*
 * Delayed retry entry for one device uuid and channel pair, held in a DelayQueue. The constructor
 * checks its inputs and fixes the due time as interval times factor after now. getDelay reports
 * the time left until then, and compareTo orders entries by due time, so the queue hands out the
 * earliest-due entry first. The factor is kept so that a later retry can double it.
 */
package device.verification;

import app.support.ServiceUtils;
import app.util2.ErrorMessages;

import com.onesignal.StringUtil;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public final class DelayedConfirmation implements Delayed {

	public DelayedConfirmation(long confirmInterval, String uuid,
			String channel, int confirmMultiply) {
		if (confirmInterval < 0L) {
			throw new IllegalArgumentException(
					ErrorMessages.concatLong(
							"Invalid confirm interval, interval=",
							confirmInterval));
		}
		/* Reject factors above the maximum multiple */
		if (!(confirmMultiply <= 4)) {
			// Factors up to 4 are accepted, which caps the retry chain that doubles the factor.
			throw new IllegalArgumentException(
					ServiceUtils.joinStringInt(
							"Input multiply factor exceeds maximum allowed multiple factor, factor=",
							confirmMultiply));
		}
		if (StringUtil.isEmpty(uuid)) {
			throw new IllegalArgumentException(
					ErrorMessages.concatStrings("Invalid input uuid, uuid=",
							uuid));
		}
		if (StringUtil.isEmpty(channel)) {
			throw new IllegalArgumentException(
					ErrorMessages.concatStrings(
							"Invalid input channel, channel=", channel));
		}
		// Absolute due time. For example, an interval of 60000 ms with factor 2 is due 120000 ms
		// after construction.
		fireAt = confirmInterval * confirmMultiply + System.currentTimeMillis();
		factor = confirmMultiply;
		interval = confirmInterval;
		this.uuid = uuid;
		this.channel = channel;
	}

	@Override
	public final int compareTo(Delayed obj) {
		DelayedConfirmation taskInstance;
		Delayed delayedTask;

		delayedTask = (Delayed) obj;
		// Only entries of this class can be ordered, so putting any other Delayed type in the same
		// queue throws at the first comparison.
		if (!(delayedTask instanceof DelayedConfirmation)) {
			throw new UnsupportedOperationException();
		}
		taskInstance = (DelayedConfirmation) delayedTask;
		return Long.valueOf(fireAt).compareTo(Long.valueOf(taskInstance.fireAt));
	}

	/**
	 * Returns the remaining delay associated with this object, in the given
	 * time unit.
	 * 
	 * @param timeUnit
	 *            the time unit
	 * @return the remaining delay; zero or negative values indicate that the
	 *         delay has already elapsed
	 */
	@Override
	public final long getDelay(TimeUnit timeUnit) {
		long taskDelay;

		// This is the milliseconds left until fireAt, and it is zero or negative once due, which
		// is when DelayQueue releases the entry.
		taskDelay = fireAt - System.currentTimeMillis();
		return timeUnit.convert(taskDelay, TimeUnit.MILLISECONDS);
	}

	/**
	 * Due time in epoch milliseconds, fixed at construction.
	 */
	public final long fireAt;

	/**
	 * Multiplier that was applied to interval, between the caller's value and 4.
	 */
	public final int factor;

	public final long interval;

	public final String uuid;

	public final String channel;

}
