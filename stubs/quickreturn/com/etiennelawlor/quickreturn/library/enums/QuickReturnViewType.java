/*
 * Stand-in for the QuickReturn library (com.etiennelawlor.quickreturn), which no package registry
 * serves: a small replacement with only the members that GLMS calls.
 */
package com.etiennelawlor.quickreturn.library.enums;

/**
 * Only FOOTER exists here; the library also defines HEADER.
 */
public enum QuickReturnViewType {
    FOOTER
}
