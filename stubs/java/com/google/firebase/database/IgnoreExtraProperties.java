// Stand-in for Firebase's @IgnoreExtraProperties: marks a class whose JSON may hold keys it has no
// field for. DataSnapshot.getValue ignores such keys for every class.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
