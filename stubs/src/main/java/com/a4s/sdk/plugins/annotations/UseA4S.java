// Stand-in for the ad4screen (Accengage) SDK (not served): marks the activities that report to A4S.
package com.a4s.sdk.plugins.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UseA4S {
}
