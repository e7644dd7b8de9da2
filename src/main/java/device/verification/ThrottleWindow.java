package device.verification;

import app.util2.ErrorMessages;

/**
 * This class creates the throttle window. Once the interval since creation
 * has passed, it allows the execution of next command 
 */
public final class ThrottleWindow
{
    public final long interval;
    public long lastTimestamp;

    /**
     * Create this throttle window object
     * @param timeout window length in milliseconds
     */
    public ThrottleWindow(long timeout)
    {
        // Negative lengths are rejected; a zero length expires once the clock has moved forward at
        // least 1 ms.
        if (timeout < 0L)
        {
            throw new IllegalArgumentException(ErrorMessages.concatLong("Invalid timestamp=", timeout));
        }
        interval = timeout;
        lastTimestamp = System.currentTimeMillis();
    }

    /**
     * Check if next command can be executed
     * @return true if the clock went backwards or the interval has passed
     */
    public synchronized boolean isWindowExpired()
    {
    	long currentTimestamp = System.currentTimeMillis();
        // With interval 30000, the window opens when more than 30000 ms have passed since
        // lastTimestamp.
        long diff = currentTimestamp - lastTimestamp;
        
        boolean isClockReset = false;
        if (diff < 0L)
        {
        	/* Clock has reset to past time: correct the timestamp value */
            isClockReset = true;
        }
        if (isClockReset)
        {
        	// Re-anchoring restarts the window after a backwards clock jump, so the jump does not
        	// hold it shut.
        	lastTimestamp = currentTimestamp;
        }
        
        //true if clock is reset or timestamp expires
        return isClockReset || currentTimestamp - lastTimestamp > interval;
    }
}
