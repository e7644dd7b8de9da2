package scheme;

/** The scheme a SchemeProvider supplies (its callers use no members). */
public interface Scheme {
}
