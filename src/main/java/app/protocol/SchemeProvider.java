/*
 * A named object that can also supply a Scheme through getScheme.
 */
package app.protocol;

import scheme.Scheme;

public interface SchemeProvider
extends Named {
    public Scheme getScheme();
}
