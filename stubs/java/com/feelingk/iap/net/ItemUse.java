package com.feelingk.iap.net;

/**
 * Stand-in for the T store purchase library's item-use answer.
 */
public class ItemUse {
}
