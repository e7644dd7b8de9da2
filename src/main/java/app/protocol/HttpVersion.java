/*
 * A ProtocolVersion with a public HTTP_1_1 constant; the static block also builds 0.9 and 1.0
 * instances that are never stored.
 */
package app.protocol;

public final class HttpVersion
extends ProtocolVersion {
    private static final long serialVersionUID = -5856653513894415344L;
    public static final HttpVersion HTTP_1_1;

    public HttpVersion(int major, int minor) {
        super(major, minor);
    }

    static {
        new HttpVersion(0, 9);
        new HttpVersion(1, 0);
        HTTP_1_1 = new HttpVersion(1, 1);
    }
}
