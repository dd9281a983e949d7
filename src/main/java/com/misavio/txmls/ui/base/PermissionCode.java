/*
 * Lists three permission request codes: photo, phone call and file.
 */
package com.misavio.txmls.ui.base;

public enum PermissionCode {
    REQUEST_PHOTO,
    REQUEST_CALL_PHONE,
    REQUEST_FILE
}
