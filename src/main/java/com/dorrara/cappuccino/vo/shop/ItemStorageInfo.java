/*
 * Declares an empty type with no fields or methods.
 */
package com.dorrara.cappuccino.vo.shop;

public class ItemStorageInfo {
}
