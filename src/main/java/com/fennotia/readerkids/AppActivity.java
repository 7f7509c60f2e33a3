/*
 * An empty public class with no fields, methods or superclass.
 */
package com.fennotia.readerkids;

public class AppActivity {
}
