package com.telsarel.babyting.database.trigger;

/**
 * Keeps the search history short: after a key is stored, only the newest MAX_KEYS rows of
 * SearchKey stay. SearchKeySql stores keys with replace, so a key searched again gets a new rowid
 * and counts as the newest.
 */
public class SearchedKeyTrigger extends AbsTrigger {

	/**
	 * How many searched keys are kept.
	 */
	public static final int MAX_KEYS = 10;

	@Override
	public String getTriggerName() {
		return "SearchedKeyTrigger";
	}

	@Override
	public TrigTimeType getTrigTimeType() {
		return TrigTimeType.AFTER;
	}

	@Override
	public EventType getEventType() {
		return EventType.INSERT;
	}

	@Override
	public String getTableName() {
		return "SearchKey";
	}

	@Override
	public String getOnCondition() {
		return "(SELECT count(*) FROM SearchKey) > " + MAX_KEYS;
	}

	@Override
	public String getEventSql() {
		return "DELETE FROM SearchKey WHERE rowid NOT IN"
				+ " (SELECT rowid FROM SearchKey ORDER BY rowid DESC LIMIT " + MAX_KEYS + ");";
	}
}
