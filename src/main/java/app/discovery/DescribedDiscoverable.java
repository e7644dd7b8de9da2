/*
 * A Discoverable that also exposes its Description through getDescription.
 */
package app.discovery;

import app.protocol.model.Description;

public abstract interface DescribedDiscoverable extends Discoverable {
    public abstract Description getDescription();
}
