package app.protocol.model;

import codec.ValueEnum;

import java.io.Serializable;

/**
 * Wraps an int level code. No equals is defined, so a level made with the public constructor is a
 * new object and must be compared by value, not with ==.
 */
public final class SecurityLevel implements ValueEnum, Serializable {

    public static final SecurityLevel NO_ENCRYPTION = new SecurityLevel(0);

    public static final SecurityLevel EXTERNAL_ENCRYPTION = new SecurityLevel(1);

    public static final SecurityLevel SERVICE_ENCRYPTION = new SecurityLevel(2);

    public static final SecurityLevel INTERNAL_ENCRYPTION = new SecurityLevel(4);

    public static final SecurityLevel AUTHENTICATED = new SecurityLevel(8);

    /**
     * 9 is AUTHENTICATED (8) plus EXTERNAL_ENCRYPTION (1). The other nonzero codes are distinct
     * powers of two.
     */
    public static final SecurityLevel AUTHENTICATED_EXTERNAL_ENCRYPTION = new SecurityLevel(9);

    /** Mask: the service needs an encrypted channel (any of the three encryption bits). */
    public static final SecurityLevel ENCRYPTED = new SecurityLevel(1 | 2 | 4);

    /** Mask: a remote connection must use the secure route (encryption or authentication). */
    public static final SecurityLevel SECURE = new SecurityLevel(1 | 2 | 4 | 8);

    public final int value;

    public SecurityLevel(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }

    /** Returns the level with the given name, or null if the name is unknown. */
    public static SecurityLevel fromString(String name) {
        // Matching is exact and case-sensitive. A null name fails every equals and falls through
        // to null.
        if ("NO_ENCRYPTION".equals(name)) {
            return NO_ENCRYPTION;
        } else if ("EXTERNAL_ENCRYPTION".equals(name)) {
            return EXTERNAL_ENCRYPTION;
        } else if ("SERVICE_ENCRYPTION".equals(name)) {
            return SERVICE_ENCRYPTION;
        } else if ("INTERNAL_ENCRYPTION".equals(name)) {
            return INTERNAL_ENCRYPTION;
        } else if ("AUTHENTICATED".equals(name)) {
            return AUTHENTICATED;
        } else if ("AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name)) {
            return AUTHENTICATED_EXTERNAL_ENCRYPTION;
        } else {
            return null;
        }
    }

}
