package com.telsarel.babyting.database.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能: 复合键唯一性标记
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CompositeUnique {
	/**
	 * 用于判断本条约束影响的字段，不包括self
	 */
	public String[] keyNames();
	
	/**
	 * 判断当keyNames内的过滤数据对应的数据发生变化时，
	 * 是否将过滤后数据对应的唯一键内的对象删除
	 * 如果本项设为FALSE，则在过滤数据对应的数据被更新时，
	 * 将不会从表中删除已经存在的和新对象相同主键的项
	 */
	public boolean canClearAfterChange();
}
