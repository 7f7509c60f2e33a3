/*
 * Groups a cargo with its deal time, its point, its presenter and two Present records.
 */
package com.telsarel.babyting.ui.common;

import com.telsarel.babyting.database.entity.Cargo;

public class MyCargo {
	public Cargo mCargo;
	public long mDealTime;
	public CargoPoint mPoint;
	public Present mPresent; // 点播券
	public Present mTicket; // 点券
	public long mPresenter;
}
