/*
 * An ArrayList of PermissionCategoryAdapter items under its own name, adding no behaviour.
 */
package com.renneza.antivirus.modules.permission.category;

import java.util.ArrayList;

class CategoryItemList extends ArrayList<PermissionCategoryAdapter.Item> {
}
