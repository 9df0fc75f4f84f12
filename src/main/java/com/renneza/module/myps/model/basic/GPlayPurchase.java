package com.renneza.module.myps.model.basic;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class GPlayPurchase {
}
