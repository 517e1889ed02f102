/*
 * Declares an empty package-private class with no members.
 */
package com.sydefen.sdk;

class OWSP_AlarmAction {
}
