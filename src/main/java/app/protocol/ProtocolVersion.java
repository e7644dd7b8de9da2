/*
 * An immutable protocol version whose protocol string is always "HTTP". The major and minor
 * numbers pass through o_2.J before they are stored. Equality, hashing and the "HTTP/major.minor"
 * text all use these three fields.
 */
package app.protocol;

import androidx.activity.o_2;

import java.io.Serializable;

public class ProtocolVersion
implements Serializable,
Cloneable {
    private static final long serialVersionUID = 8950662842175091068L;
    public final int major;
    public final int minor;
    public final String protocol;

    public ProtocolVersion(int major, int minor) {
        this.protocol = "HTTP";
        o_2.J(major, "Protocol major version");
        this.major = major;
        o_2.J(minor, "Protocol minor version");
        this.minor = minor;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone succeeds here because the class implements Cloneable, so the exception is
        // never thrown.
        return super.clone();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ProtocolVersion)) {
            return false;
        }
        ProtocolVersion other = (ProtocolVersion) object;
        // Instances of any subclass with the same fields compare equal, so HttpVersion(1, 1)
        // equals ProtocolVersion(1, 1).
        return this.protocol.equals(other.protocol) && this.major == other.major && this.minor == other.minor;
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than XOR, so 1.1 hashes as protocolHash ^ 100000 ^ 1 and
        // 1.0 and 0.1 stay apart.
        return this.protocol.hashCode() ^ this.major * 100000 ^ this.minor;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.protocol);
        stringBuilder.append("/");
        stringBuilder.append(Integer.toString(this.major));
        stringBuilder.append(".");
        stringBuilder.append(Integer.toString(this.minor));
        return stringBuilder.toString();
    }
}
