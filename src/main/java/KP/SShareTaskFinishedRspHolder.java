/*
 * Boxes one SShareTaskFinishedRsp in a public, reassignable value field, null by default.
 */
package KP;

public final class SShareTaskFinishedRspHolder {
	public SShareTaskFinishedRspHolder() {
	}

	public SShareTaskFinishedRspHolder(SShareTaskFinishedRsp value) {
		this.value = value;
	}

	public SShareTaskFinishedRsp value;

}
