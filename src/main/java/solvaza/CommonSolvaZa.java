package solvaza;

import schema.SchemaEvent;

public final class CommonSolvaZa extends SchemaEvent {

    /**
     * Every instance reports the same fixed type tag.
     */
    @Override
    public final String getType() {
        return "commonSolvaZa";
    }
}
