/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.garsavik.kotlin;

public final class SoarApp_ComponentTreeDeps {
}
