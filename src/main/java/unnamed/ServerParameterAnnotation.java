/*
 * Tags a field with the server key it is read from and whether that key is required. It may be
 * placed only on fields and is kept at run time for reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ServerParameterAnnotation {

    public String key();

    // Leaving required out counts as true.
    boolean required() default true;
}
