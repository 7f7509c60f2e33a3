/*
 * Field annotation with no members, kept at runtime so reflection can detect it. It marks
 * AttentionAnchor.isFocus and BoutiqueItem.mSubItems.
 */
package com.telsarel.babyting.database.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Notfield {

}
