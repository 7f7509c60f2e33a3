/*
 * Fetches the "getCPPresents" list and mirrors it into the local Present and PresentPlayRule
 * tables inside one write transaction, then hands the kept presents and rules to the listener.
 * Each present of an accepted type is updated or inserted by its id, and rows whose ids the
 * response did not name are deleted afterwards. Rules follow the same pattern, but a rule is kept
 * only when its first present id belongs to a kept present. A missing or empty present vector
 * clears both tables.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SCPPresent;
import KP.SCPPresentRule;
import KP.SGetCPPresentReq;
import KP.SGetCPPresentRsp;

import com.telsarel.babyting.database.entity.Present;
import com.telsarel.babyting.database.entity.PresentPlayRule;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestGetPresent extends AbsStoryMoneyRequest {

	public final static String FUNC_NAME = "getCPPresents";

	public RequestGetPresent() {
		super(FUNC_NAME);

		SGetCPPresentReq req = new SGetCPPresentReq(getSComm1());

		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {

		// Both lists start empty and are returned even when the packet is null or an exception
		// stops the loop part way, so callers get whatever was collected up to that point.
		ArrayList<Present> presentList = new ArrayList<Present>();
		ArrayList<PresentPlayRule> ruleList = new ArrayList<PresentPlayRule>();

		if (aResponsePacket != null) {
			SGetCPPresentRsp rsp = (SGetCPPresentRsp) aResponsePacket.get("rsp");
			try {
				// The transaction opens before any write so the upserts and the deletions below
				// are committed together.
				EntityManager.getInstance().getWriter().beginTransaction();

				if (rsp != null && rsp.vPresents != null && rsp.vPresents.size() > 0) {
					int size = rsp.vPresents.size();
					// presentIdList feeds the rule filter further down, while ids collects the
					// same ids as comma-separated text for the delete clause.
					ArrayList<Long> presentIdList = new ArrayList<Long>();
					String ids = "";

					for (int i = 0; i < size; i++) {
						SCPPresent p = rsp.vPresents.get(i);

						// only the present types the client can show are kept
						if (p.eType == 1 || p.eType == 2
								|| p.eType == 0 || p.eType == 11
								|| p.eType == 10) {
							presentIdList.add(p.uID);

							// For example, ids 5 and 9 build "5,9," here, which is trimmed to
							// "5,9" below and gives the clause "id not in (5,9)".
							ids += p.uID + ",";

							// The row is looked up by the id as a string; a found row has its
							// fields overwritten in place, otherwise a new row is inserted under
							// the server id.
							Present present = EntityManager.getInstance().findByUnique(Present.class, String.valueOf(p.uID));
							if (present != null) {
								present.title = p.sTitle;
								present.iconUrl = p.sPic;
								present.webUrl = p.sUrl;
								present.type = p.eType;
								present.desc = p.sDesc;
								EntityManager.getInstance().update(present);
							} else {
								present = new Present();
								present.id = p.uID;
								present.title = p.sTitle;
								present.iconUrl = p.sPic;
								present.webUrl = p.sUrl;
								present.type = p.eType;
								present.desc = p.sDesc;

								EntityManager.getInstance().insert(present);
							}

							presentList.add(present);
						}
					}
					if (ids.length() > 0 && ids.endsWith(",")) {
						ids = ids.substring(0, ids.length() - 1);
					}

					// If no present had an accepted type, ids stays empty, and every Present row
					// is removed instead of building an empty "not in ()" clause.
					if (ids.length() > 0) {
						String where = "id not in (" + ids + ")";
						EntityManager.getInstance().remove(Present.class, where, null);
					} else {
						EntityManager.getInstance().removeAll(Present.class);
					}

					// A null or empty rule vector removes every PresentPlayRule row in the else
					// branch below.
					if (rsp.vRules != null && rsp.vRules.size() > 0) {
						int rulesSize = rsp.vRules.size();
						ids = "";

						for (int i = 0; i < rulesSize; i++) {
							SCPPresentRule rule = rsp.vRules.get(i);
							if (rule != null && rule.vPresent != null && rule.vPresent.size() > 0) {
								// Only the first entry of vPresent is checked and stored as
								// presentId. A rule whose first present was filtered out is
								// neither saved nor listed, and the cleanup below deletes its
								// stored row.
								Long presentId = rule.vPresent.get(0);
								if (presentIdList.contains(presentId)) {
									ids += rule.uID + ",";

									PresentPlayRule playRule = EntityManager.getInstance().findByUnique(PresentPlayRule.class,
											String.valueOf(rule.uID));
									if (playRule != null) {
										playRule.presentId = presentId;
										playRule.playType = rule.eType;
										playRule.playPercent = (int) rule.uPercent;
										playRule.playCount = (int) rule.uPlay;
										// vRes is joined with commas and no trailing comma, so [3,
										// 4] becomes "3,4", and a null vRes gives an empty string.
										StringBuilder builder = new StringBuilder("");
										if (rule.vRes != null) {
											Iterator<Long> it = rule.vRes.iterator();
											while (it.hasNext()) {
												Long res = it.next();
												builder.append(res);
												if (it.hasNext()) {
													builder.append(",");
												}
											}
										}
										playRule.playIds = builder.toString();
										EntityManager.getInstance().update(playRule);

										ruleList.add(playRule);
									} else {
										playRule = new PresentPlayRule();
										playRule.id = rule.uID;
										playRule.presentId = presentId;
										playRule.playType = rule.eType;
										playRule.playPercent = (int) rule.uPercent;
										playRule.playCount = (int) rule.uPlay;
										StringBuilder builder = new StringBuilder("");
										if (rule.vRes != null) {
											Iterator<Long> it = rule.vRes.iterator();
											while (it.hasNext()) {
												Long res = it.next();
												builder.append(res);
												if (it.hasNext()) {
													builder.append(",");
												}
											}
										}
										playRule.playIds = builder.toString();

										EntityManager.getInstance().insert(playRule);

										ruleList.add(playRule);
									}
								}
							}
						}
						if (ids.length() > 0 && ids.endsWith(",")) {
							ids = ids.substring(0, ids.length() - 1);
						}
						// This is the same cleanup as for presents: rule ids not seen in this
						// response are deleted, and if no rule qualified, all rule rows go.
						if (ids.length() > 0) {
							String where = "id not in (" + ids + ")";
							EntityManager.getInstance().remove(PresentPlayRule.class, where, null);
						} else {
							EntityManager.getInstance().removeAll(PresentPlayRule.class);
						}
					} else {
						EntityManager.getInstance().removeAll(PresentPlayRule.class);
					}
				} else {
					EntityManager.getInstance().removeAll(Present.class);
					EntityManager.getInstance().removeAll(PresentPlayRule.class);
				}

				// This line is reached only when nothing threw. A caught exception skips it, and
				// endTransaction in the finally block then closes the transaction without this
				// mark.
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(presentList, ruleList);
		}

		return new Object[] { presentList, ruleList };
	}

}
