// Stand-in for Bugsnag's @ThreadSafe marker annotation: documents a class as safe to share between threads.
package com.bugsnag.android;

import java.lang.annotation.Documented;

@Documented
public @interface ThreadSafe {
}
