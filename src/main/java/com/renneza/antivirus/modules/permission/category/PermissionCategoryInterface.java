/*
 * Declares an interface with no methods, so implementing it requires no behaviour.
 */
package com.renneza.antivirus.modules.permission.category;

public interface PermissionCategoryInterface {
}
