/*
 * Mutable box around one SWillPayRsp; value stays null unless set.
 */
package KP;

public final class SWillPayRspHolder {

    public SWillPayRsp value;

    public SWillPayRspHolder() {
    }

    public SWillPayRspHolder(SWillPayRsp value) {
        this.value = value;
    }

}
