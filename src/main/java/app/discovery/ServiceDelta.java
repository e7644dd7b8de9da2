package app.discovery;

import common.ChangeSets;
import app.protocol.model.Description;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds pending service additions and removals; the constructor and applyChanges hold this
 * object's monitor, and code using the public fields should hold it too.
 */
public final class ServiceDelta {

    public ServiceDelta() {
        synchronized (this) {
            sets = new ChangeSets(1);
            dirty = false;
        }
    }

    // A service whose id is pending removal only cancels that removal; any other service is recorded as added.
    // Returns whether the delta was dirty, clearing the flag.
    public final synchronized boolean applyChanges(ArrayList changes)
    {
label0:
        {
            Iterator iterator1 = changes.iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                Description service = (Description)iterator1.next();
                // Removals are keyed by sid but additions hold whole Description objects, so a
                // service seen again after a pending removal only cancels that removal and is not
                // put into added.
                if(((Set) sets.removed).contains(service.sid))
                {
                    ((Set)sets.removed).remove(service.sid);
                    continue;
                }
                ((Set)sets.added).add(service);
            } while(true);
            // The result reflects only the dirty flag set elsewhere, not whether this call changed
            // anything; an empty list still clears the flag.
            if(dirty)
            {
                dirty = false;
                return true;
            }
            break label0;
        }
        return false;
    }

    public ChangeSets sets;
    public boolean dirty;
}
