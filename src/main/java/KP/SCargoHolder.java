/*
 * Wraps one SCargo in a public field that callers can read or replace.
 */
package KP;

public final class SCargoHolder{
    public SCargo value;

    public SCargoHolder() {
    }

    public SCargoHolder(SCargo value) {
        this.value = value;
    }

}
