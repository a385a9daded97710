/*
 * Keeps the latest gate keepers for each app id, keyed by name. setGateKeepers builds a fresh name
 * map and swaps it in with a single put, and getGateKeepers copies that map's values into a new
 * list. The nested concurrent maps let readers and writers run on different threads.
 */
package app.gate;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GateKeeperStore {

    private final ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> gateKeepers = new ConcurrentHashMap<>();

    public final List<GateKeeper> getGateKeepers(String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        ConcurrentHashMap<String, GateKeeper> appGateKeepers = this.gateKeepers.get(appId);
        ArrayList<GateKeeper> result;
        if (appGateKeepers != null) {
            Collection<GateKeeper> destination = new ArrayList<>(appGateKeepers.size());

            Iterator<Map.Entry<String, GateKeeper>> iterator = appGateKeepers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, GateKeeper> entry = iterator.next();
                GateKeeper gateKeeper = entry.getValue();
                destination.add(gateKeeper);
            }

            // The list is a snapshot in hash-map order, not the order given to setGateKeepers; an
            // id set with an empty list yields an empty list, while an id never set yields null.
            result = (ArrayList<GateKeeper>) destination;
        } else {
            result = null;
        }

        return result;
    }


    public final void setGateKeepers(String appId, List<GateKeeper> gateKeeperList) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(gateKeeperList, "gateKeeperList");
        ConcurrentHashMap<String, GateKeeper> gateKeeperMap = new ConcurrentHashMap<>();
        Iterator<GateKeeper> iterator = gateKeeperList.iterator();

        while (iterator.hasNext()) {
            GateKeeper gateKeeper = iterator.next();
            // A later keeper with the same name replaces an earlier one, so the stored map holds
            // at most one keeper per name.
            gateKeeperMap.put(gateKeeper.getName(), gateKeeper);
        }

        this.gateKeepers.put(appId, gateKeeperMap);
    }
}
