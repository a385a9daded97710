/*
 * Immutable value pairing a name with a boolean flag; equality and hashing both use the two
 * fields, so instances with the same name and flag are interchangeable as map values or set
 * members.
 */
package app.gate;

import kotlin.jvm.internal.Intrinsics;

public final class GateKeeper {

    private final String name;
    private final boolean value;

    public GateKeeper(String name, boolean value) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof app.gate.GateKeeper) {
                app.gate.GateKeeper otherKeeper = (app.gate.GateKeeper) other;
                if (Intrinsics.areEqual(this.name, otherKeeper.name) && this.value == otherKeeper.value) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        // The null branch cannot be taken because the constructor rejects a null name; for name
        // "a" and value true the hash is 97 * 31 + 1 = 3008.
        int result = (name != null ? name.hashCode() : 0) * 31;
        int value = this.value ? 1 : 0;
        if (value != 0) {
            value = 1;
        }
        return result + value;
    }

    @Override
    public String toString() {
        return "GateKeeper(name=" + this.name + ", value=" + this.value + ")";
    }
}
