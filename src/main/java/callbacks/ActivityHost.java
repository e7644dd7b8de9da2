package callbacks;

/**
 * The screen that hosts the media fragments (MediaActivity); fragments keep it and cast it back to
 * MediaActivity.
 */
public interface ActivityHost {
}
