/*
 * Boxes one SShareTaskFinishedReq in a public, reassignable value field, null by default.
 */
package KP;

public final class SShareTaskFinishedReqHolder {
	public SShareTaskFinishedReqHolder() {
	}

	public SShareTaskFinishedReqHolder(SShareTaskFinishedReq value) {
		this.value = value;
	}

	public SShareTaskFinishedReq value;

}
