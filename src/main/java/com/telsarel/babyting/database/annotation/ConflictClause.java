/*
 * Enumerates five named strategies for resolving a conflict, as bare constants with no extra data.
 */
package com.telsarel.babyting.database.annotation;

/**
 * 冲突解决策略
 *
 */
public enum ConflictClause {
	
	ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
	
}
