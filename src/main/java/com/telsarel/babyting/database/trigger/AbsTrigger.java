package com.telsarel.babyting.database.trigger;

/**
 * A database trigger listed in TableDesc.getTriggers. TableBuilder.buildTrigger turns it into
 * CREATE TRIGGER "name" BEFORE|AFTER INSERT|DELETE ON "table" WHEN condition BEGIN sql END;
 */
public abstract class AbsTrigger {

	/**
	 * When the trigger runs, relative to the event.
	 */
	public enum TrigTimeType {
		BEFORE, AFTER
	}

	/**
	 * The row event that fires the trigger.
	 */
	public enum EventType {
		INSERT, DELETE
	}

	/**
	 * Unique among the triggers, since upgrades add and drop triggers by this name.
	 */
	public abstract String getTriggerName();

	public abstract TrigTimeType getTrigTimeType();

	public abstract EventType getEventType();

	/**
	 * The table the trigger is attached to.
	 */
	public abstract String getTableName();

	/**
	 * The WHEN condition, as valid SQL.
	 */
	public abstract String getOnCondition();

	/**
	 * The statements between BEGIN and END, each ending with ";".
	 */
	public abstract String getEventSql();
}
