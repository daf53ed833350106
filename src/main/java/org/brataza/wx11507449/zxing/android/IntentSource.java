/*
 * Four constants with no fields or behaviour, compared by identity.
 */
package org.brataza.wx11507449.zxing.android;

public enum IntentSource {

  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
