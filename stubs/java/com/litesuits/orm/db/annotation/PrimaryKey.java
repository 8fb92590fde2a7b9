// Stand-in for LiteOrm's primary-key annotation, written here from the app's callers, not the real
// library: marks the field that is a stored class's key. A numeric key that is 0 (or null) when
// saved is assigned by the database and written back; any other key is the object's own.
// Without the annotation, a field named "id" or "_id" is the key.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
